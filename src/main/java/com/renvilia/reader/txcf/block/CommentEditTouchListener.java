/*
 * While a finger is on the comment edit field, its parent is told not to intercept touches, so the
 * field keeps the gesture. On ACTION_UP interception is allowed again. Returning false lets the
 * field handle the event too.
 */
package com.renvilia.reader.txcf.block;

import android.view.MotionEvent;
import android.view.View;

import com.renvilia.reader.myspace.R;

class CommentEditTouchListener implements View.OnTouchListener {
	final BookAbstractCommentEntry entry;
	
	CommentEditTouchListener(BookAbstractCommentEntry ba) {
		entry = ba;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.abstract_comment_enter_edit) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		
		return false;
	}
}
