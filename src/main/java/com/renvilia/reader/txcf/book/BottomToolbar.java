/*
 * Bottom bar of the reader with font size, night mode and brightness buttons. When inflation
 * finishes, bindViews finds the five buttons and gives each its own listener object built with
 * this bar; setListener only stores toolbarListener. setButtonEnabled greys a button out by
 * setting its drawable alpha to 62 of 255 and restores 255 when enabled. setNightMode swaps the
 * night-mode icon.
 */
package com.renvilia.reader.txcf.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renvilia.reader.myspace.R;

public class BottomToolbar extends RelativeLayout {

	// 增大字体
	private ImageButton increaseFontButton;
	// 减小字体
	private ImageButton decreaseFontButton;
	// 夜间模式
	private ImageButton nightModeButton;
	//亮度增大
	public ImageButton lightUpButton;
	//亮度减小
	public ImageButton lightDownButton;
	
	/**
	 * Set to false whenever either brightness button's enabled state is changed through
	 * setButtonEnabled.
	 */
	boolean lightChanging = false;

	BottomToolListener	toolbarListener;
	
	public BottomToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
	}
	
	Context context;

	private void bindViews() {
		
		this.increaseFontButton = (ImageButton) findViewById(R.id.bottom_toolbar_increase_font);
		this.decreaseFontButton = (ImageButton) findViewById(R.id.bottom_toolbar_decrease_font);
		this.nightModeButton = (ImageButton) findViewById(R.id.bottom_toolbar_setting_nightmode);
		this.lightUpButton=(ImageButton)findViewById(R.id.bottom_toolbar_up_light);
		this.lightDownButton=(ImageButton)findViewById(R.id.bottom_toolbar_down_light);

		/* 控制按钮响应 */
		this.increaseFontButton.setOnClickListener(new FontIncreaseClickListener(this));
		this.decreaseFontButton.setOnClickListener(new FontDecreaseClickListener(this));
		this.nightModeButton.setOnClickListener(new NightModeClickListener(this));
		this.lightUpButton.setOnClickListener(new LightUpClickListener(this));
		this.lightDownButton.setOnClickListener(new LightDownClickListener(this));
	}

	/**
	 * 设置按钮的点击事件 <br>
	 * 
	 * @param listener
	 */
	public void setListener(final BottomToolListener listener) {
		this.toolbarListener = listener;
	}

	/**
	 * 设置按钮是否可用.
	 * 
	 * @param buttonType
	 * @param enabled
	 */
	public void setButtonEnabled(BottomToolItem buttonType, boolean enabled) {
		// A null buttonType throws from the switch; each case touches only the button it names.
		switch (buttonType) {
		case FONT_INCREASE:
			this.increaseFontButton.setEnabled(enabled);
			if (enabled) {
				this.increaseFontButton.getDrawable().setAlpha(255);
			} else {
				this.increaseFontButton.getDrawable().setAlpha(62);
			}
			break;
		case FONT_DECREASE:
			this.decreaseFontButton.setEnabled(enabled);
			if (enabled) {
				this.decreaseFontButton.getDrawable().setAlpha(255);
			} else {
				this.decreaseFontButton.getDrawable().setAlpha(62);
			}
			break;
		case NIGHT_MODE:
			this.nightModeButton.setEnabled(enabled);
			if (enabled) {
				this.nightModeButton.getDrawable().setAlpha(255);
				// The night-mode case also swaps the icon: daylight when enabled, night when
				// disabled.
				this.nightModeButton.setImageResource(R.drawable.reader_toolbar_daylight);
			} else {
				this.nightModeButton.getDrawable().setAlpha(62);
				this.nightModeButton.setImageResource(R.drawable.reader_toolbar_night);
			}
			break;
		case LIGHT_UP:
			// Both brightness cases reset lightChanging before updating their button.
			lightChanging = false;
			this.lightUpButton.setEnabled(enabled);
			if (enabled) {
				this.lightUpButton.getDrawable().setAlpha(255);
			} else {
				this.lightUpButton.getDrawable().setAlpha(62);
			}
			break;
		case LIGHT_DOWN:
			lightChanging = false;
			this.lightDownButton.setEnabled(enabled);
			if (enabled) {
				this.lightDownButton.getDrawable().setAlpha(255);
			} else {
				this.lightDownButton.getDrawable().setAlpha(62);
			}
			break;
		}
	}

	/**
	 * 设置是否为夜晚模式
	 * 
	 * @param isNightMode
	 */
	public void setNightMode(boolean isNightMode) {
		// Night mode shows the daylight icon and day mode the night icon; the button's alpha is
		// left as it is.
		if (isNightMode) {
			this.nightModeButton.setImageResource(R.drawable.reader_toolbar_daylight);
		} else {
			this.nightModeButton.setImageResource(R.drawable.reader_toolbar_night);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// bindViews needs the inflated children, so it runs here rather than in the constructor.
		this.bindViews();
	}


}
