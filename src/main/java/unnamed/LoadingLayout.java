/*
 * RelativeLayout that stacks three children in this order: a black full-size background ImageView,
 * a centred 100x100 ProgressBar, and a content ImageView built by the owning PagerController.
 * Later children draw above earlier ones, so the content view lies over the spinner and the
 * background. The getters hand the three views to callers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingLayout extends RelativeLayout {

	private ImageView imageView;

	private ProgressBar progressBar;

	private ImageView contentView;

	private PagerController owner;
	
	public LoadingLayout(Context context, PagerController owner) {
		super(context);
		this.owner = owner;

		initViews(context);
	}

	private void initViews(Context context) {

		imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams imgLp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		imgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(imgLp);
		addView(imageView);

		progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams pLp = new LayoutParams(100, 100);
		pLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(pLp);
		addView(progressBar);
		
		// The owner must already be set here, which is why the constructor assigns it before
		// calling initViews.
		contentView = owner.createContentView(context);
		addView(contentView);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public ImageView getContentView() {
		return contentView;
	}

}
