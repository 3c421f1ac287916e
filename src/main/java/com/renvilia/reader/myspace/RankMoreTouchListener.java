/*
 * Touch listener that blocks new taps on RankMore for one second after each finger lift.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

//手势识别
class RankMoreTouchListener implements View.OnTouchListener {
	final RankMore owner;
	RankMoreTouchListener(RankMore  owner){this.owner=owner;};
	
    public boolean onTouch(View v, MotionEvent event) {
		// A new handler is made on every touch event, but only the one for an ACTION_UP gets a
		// message.
		Handler timerHandler = new RankMoreTouchHandler(this);

    	if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.enabled = false;
			
			// 1秒后才重置为true，防止频繁操作
			timerHandler.sendEmptyMessageDelayed(0, 1000);
		}
		// While enabled nothing is consumed; inside the one-second window only ACTION_DOWN is
		// consumed, so taps cannot start.
		return owner.enabled ? false : event.getAction() == MotionEvent.ACTION_DOWN;
	}
};
