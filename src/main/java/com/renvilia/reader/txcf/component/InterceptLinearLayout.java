/*
 * Tracks the vertical drag direction of touches passing through this layout but never intercepts
 * them, so children still receive every event.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.R;

public class InterceptLinearLayout extends LinearLayout {
	private int downY = 0;
    private int direction = -1; // -1：缺省；1：往上滑动；2：往底滑动

	public InterceptLinearLayout(Context context) {
		super(context);
	}

	public InterceptLinearLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			direction = -1;
			break;

		// Cancel falls through to up, so both clear the direction.
		case MotionEvent.ACTION_CANCEL:

		case MotionEvent.ACTION_UP:
			direction = -1;
			break;

		case MotionEvent.ACTION_MOVE:
			float currentY = ev.getY();
			// For example, with a touch_up_down_gap of 20 pixels, a press at y 300 moved to y 270
			// gives 30 > 20 and direction 1. Moves within the gap reset the direction to -1.
			if (downY - currentY > getResources().getDimension(R.dimen.touch_up_down_gap)) {
				direction = 1;
			} else if (downY - currentY < -getResources().getDimension(R.dimen.touch_up_down_gap)) {
				direction = 2;
			} else {
				direction = -1;
			}
			break;

		default:
			break;
		}

		if (direction == 2) {
		} else if (direction == 1) {
		}

		return false;
	}
}
