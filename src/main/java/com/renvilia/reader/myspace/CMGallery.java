/*
 * A Gallery that shares touches with an enclosing list by broadcasting intents. A touch down asks
 * the list to stop intercepting, and a fling, touch up or cancel asks it to resume. Each fling
 * becomes one left or right D-pad press, so the gallery steps one item instead of scrolling with
 * momentum. The last dispatched key event is kept so that layout can restore focus after left or
 * right key navigation.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CMGallery extends Gallery {

	private KeyEvent lastKeyEvent = null;
	private Context context;

	public CMGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * True when the second event lies to the right of the first, e.g. from x=100 to x=300, which
	 * onFling maps to the left key.
	 */
	private boolean isLeftFling(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		lastKeyEvent = event;
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// 广播通知上层的listview放弃对触摸事件的拦截
		Intent intent = new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION");
		context.sendBroadcast(intent);
		return super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// 广播通知上层的listview恢复拦截，再以方向键事件滚动到相邻的子view
		Intent intent = new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION");
		context.sendBroadcast(intent);
		
		// super.onFling is not called and true is returned, so only this key step moves the
		// gallery.
		onKeyDown(isLeftFling(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 最近一次按键为左右方向键时重新获取焦点
		if (lastKeyEvent != null
				&& lastKeyEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN
				&& lastKeyEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) {
			if (lastKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || lastKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				requestFocus();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Gestures that end without a fling restore list interception here.
		if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
			Intent i = new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION");
			context.sendBroadcast(i);
		}
		return super.onTouchEvent(event);
	}
}
