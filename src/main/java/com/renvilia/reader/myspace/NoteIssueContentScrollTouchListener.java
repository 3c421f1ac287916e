/*
 * Scrolls the note edit text vertically by hand, using touch positions stored on the NoteIssue
 * screen: the down position is saved, and on ACTION_CANCEL the drag distance is applied, pinned to
 * the top or to the bottom of the text.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class NoteIssueContentScrollTouchListener implements View.OnTouchListener {
	final NoteIssue issue;

	NoteIssueContentScrollTouchListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		if (issue.noteInfoEdit != null) {
			int mLineHeight = issue.noteInfoEdit.getLineHeight();
			int mLineCount = issue.noteInfoEdit.getLineCount();
			// Text height is estimated as line count times line height, e.g. 10 lines of 40 px
			// give 400 px.
			int mContentHeight = mLineCount * mLineHeight;
			int mToolBarHeight = issue.noteInfoEdit.getHeight();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				issue.touchX = event.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
				issue.touchY = event.getY();
				issue.mode = issue.noteInfoEdit.getScrollY();
				// Down minus current position: positive when the finger moved up, which scrolls
				// further into the text.
				int length = (int) (issue.touchX - issue.touchY);
				// Scrolls only when the text is taller than the view less one line, e.g. a 300 px
				// view with 40 px lines needs more than 260 px of text.
				if (mContentHeight > mToolBarHeight - mLineHeight) {
					if (issue.noteInfoEdit.getScrollY() < 0
							|| (issue.touchY > issue.touchX && issue.noteInfoEdit.getScrollY() < issue.touchY - issue.touchX)) {
						issue.noteInfoEdit.scrollTo(0, 0);
					} else if (issue.mode + mToolBarHeight > mContentHeight + mLineHeight
							|| (issue.touchX > issue.touchY && issue.noteInfoEdit.getScrollY()
									+ mToolBarHeight + length > mContentHeight)) {
						// The bottom stop leaves one spare line: with 400 px of text, a 300 px
						// view and 40 px lines the scroll goes to 140.
						issue.noteInfoEdit.scrollTo(0, mLineHeight
								+ (mContentHeight - mToolBarHeight));
					} else {
						issue.noteInfoEdit.scrollBy(0, length);
					}
				}
				break;
			default:
				break;
			}
		}
		// Always false, so the edit text still gets and handles the touch itself.
		return ret;
	}
}
