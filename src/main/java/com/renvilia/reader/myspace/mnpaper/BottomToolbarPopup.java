/*
 * A popup toolbar with four image buttons that change font size and light level. setup finds the
 * buttons in the content view and gives each one a small click listener. That listener passes the
 * press, as a ToolbarAction, to the listener given through setListener. The owner reports back
 * through updateButtonState, which enables or dims a button. setup must run before
 * updateButtonState, and setListener before any click, because both read fields that those calls
 * fill.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvilia.reader.myspace.R;

public class BottomToolbarPopup extends PopupWindow {
	
	Context context;
	ImageView increaseButton;
	ImageView decreaseButton;
	ImageView lightUpButton;
	ImageView lightDownButton;
	private View contentView;
	/**
	 * When true, the light buttons show a tip instead of passing on their action; any LIGHT_UP or
	 * LIGHT_DOWN state update clears it.
	 */
	boolean lightTipsShown = false;

	ToolbarActionListener listener;
	
	public BottomToolbarPopup(View contentView, int width, int height) {
		super(contentView, width, height);
		this.contentView = contentView;
	}
	
	public void setup(Context context, View.OnClickListener listener,
			View.OnTouchListener touchListener, View.OnKeyListener keyListener){
		this.context = context;
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// Lets the content view take focus, so the key listener set below receives key events.
		contentView.setFocusableInTouchMode(true);
		this.setTouchInterceptor(touchListener);
		contentView.setOnKeyListener(keyListener);

		decreaseButton = (ImageView) contentView.findViewById(R.id.bottom_toolbar_decrease_font);
		increaseButton = (ImageView) contentView.findViewById(R.id.bottom_toolbar_increase_font);
		lightDownButton = (ImageView) contentView.findViewById(R.id.bottom_toolbar_down_light);
		lightUpButton = (ImageView) contentView.findViewById(R.id.bottom_toolbar_up_light);
		increaseButton.setOnClickListener(new FontIncreaseClickListener(this));
		decreaseButton.setOnClickListener(new FontDecreaseClickListener(this));
		lightUpButton.setOnClickListener(new LightUpClickListener(this));
		lightDownButton.setOnClickListener(new LightDownClickListener(this));
	}

	public void setListener(ToolbarActionListener listener) {
		this.listener = listener;
	}

	/**
	 * An enabled button is drawn at full alpha 255 and a disabled one is dimmed to 62 of 255.
	 * NIGHT_MODE falls to default and changes nothing.
	 */
	public void updateButtonState(ToolbarAction action, boolean enabled) {
		switch (action) {
		case FONT_INCREASE:
			increaseButton.setEnabled(enabled);
			if (enabled)
				increaseButton.getDrawable().setAlpha(255);
			else
				increaseButton.getDrawable().setAlpha(62);
			break;
		case FONT_DECREASE:
			decreaseButton.setEnabled(enabled);
			if (enabled)
				decreaseButton.getDrawable().setAlpha(255);
			else
				decreaseButton.getDrawable().setAlpha(62);
			break;
		case LIGHT_UP:
			lightTipsShown=false;
			lightUpButton.setEnabled(enabled);
			if (enabled)
				lightUpButton.getDrawable().setAlpha(255);
			else
				lightUpButton.getDrawable().setAlpha(62);
			break;
		case LIGHT_DOWN:
			lightTipsShown=false;
			lightDownButton.setEnabled(enabled);
			if (enabled)
				lightDownButton.getDrawable().setAlpha(255);
			else
				lightDownButton.getDrawable().setAlpha(62);
			break;
		default:
			break;
		}
	}


	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
		this.contentView = contentView;
	}
}
