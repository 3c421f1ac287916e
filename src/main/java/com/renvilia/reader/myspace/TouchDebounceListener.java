/*
 * Touch listener that blocks new taps on RankMainCp for one second after each finger lift, using
 * TouchResetHandler to clear the block.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

// 手势识别
class TouchDebounceListener implements View.OnTouchListener {
	final RankMainCp owner;
TouchDebounceListener(RankMainCp o){owner=o;};
    public boolean onTouch(View v, MotionEvent event) {
		// Each event builds its own handler, and only an ACTION_UP posts the delayed reset.
		Handler timerHandler = new TouchResetHandler(this);

    	if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.active = false;
			
			// 1秒后才重置为true，防止频繁操作
			timerHandler.sendEmptyMessageDelayed(0, 1000);
		}
		// Once active is false, ACTION_DOWN is consumed and so swallowed until the reset runs;
		// other actions pass.
		return owner.active ? false : event.getAction() == MotionEvent.ACTION_DOWN;
	}
};
