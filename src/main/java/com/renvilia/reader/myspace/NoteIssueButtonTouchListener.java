/*
 * Gives the note delete icon a pressed background while it is touched; on release it restores the
 * normal background and asks the user to confirm the deletion.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class NoteIssueButtonTouchListener implements View.OnTouchListener {
	final NoteIssue issue;

	NoteIssueButtonTouchListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			issue.deleteIcon.setBackgroundResource(R.drawable.shoppingcart_remove_button_press);
			break;
		case MotionEvent.ACTION_UP:
			issue.deleteIcon.setBackgroundResource(R.drawable.shoppingcart_remove_button);
			issue.showDeleteConfirm();
			break;
		default:
			break;
		}
		// Returning true consumes every touch, so the view's own click handling never runs and the
		// confirm step happens only here, on ACTION_UP.
		return true;
	}
}
