/*
 * A FrameLayout that inflates listen_sound_image into itself, anchors itself to the bottom-right
 * with wrap-content size, and wires the image's clicks to SoundImageClickListener. Only the
 * two-argument constructor inflates; the one-argument form gives an empty frame.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VerticalSoundImage extends FrameLayout {

	public android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
					| Gravity.RIGHT);

	private ImageView soundImage;
	/**
	 * Created during field initialization with this view as argument, before either constructor
	 * body runs.
	 */
	private OnClickListener clickListener = new SoundImageClickListener(this);

	public VerticalSoundImage(Context context) {
		super(context);
	}

	public VerticalSoundImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(layoutParams);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.listen_sound_image,
				this, true);
		soundImage = (ImageView) view.findViewById(R.id.soundimage);
		soundImage.setOnClickListener(clickListener);

	}
}
