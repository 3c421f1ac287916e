/*
 * Touch handling shared by the title bar buttons. Pressing auto-play marks a pending touch and
 * applies the read speed when auto-play is off, and pressing the bookmark button swaps its image.
 * Every release lets the bar flip its auto-play flag.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class ReaderTitleTouchListener implements View.OnTouchListener{

	final ReaderTitleBar titleBar;
	ReaderTitleTouchListener(ReaderTitleBar titleBar){
		this.titleBar = titleBar;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.equals(titleBar.autoPlayButton)) {
				titleBar.touchPending = true;
				//未在自动阅读时按下,先应用阅读速度设置
				if (!titleBar.autoPlayEnabled && !titleBar.autoPlayEnabled) {
					titleBar.reader.applyReadSpeed();
				}
			}else if (v.equals(titleBar.bookmarkButton)) {
				titleBar.bookmarkButton.setImageResource(R.drawable.reader_toolbar_bookmark);
			} 
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP) {
			titleBar.onTouchRelease();
		} 
		// Returning false leaves each event to the button, so its click listener still runs after
		// the flag flip.
		return false;
	}

}
