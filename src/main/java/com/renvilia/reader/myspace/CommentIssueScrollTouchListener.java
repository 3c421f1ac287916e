/*
 * Touch handler that scrolls the comment input box by hand. It keeps the scroll between the top
 * and one line past the end of the text.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class CommentIssueScrollTouchListener implements View.OnTouchListener {

	final CommentIssue issue;

	CommentIssueScrollTouchListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int lineHeight = issue.inputEdit.getLineHeight();
		// Text height is estimated as line count times line height; for example, 10 lines of 20 px
		// give 200.
		int textHeight = issue.inputEdit.getLineCount() * lineHeight;
		int boxHeight = issue.inputEdit.getHeight();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The Y of the down event is kept in lastTouchX, and the later Y is kept in
			// lastTouchY. dis is the first minus the second.
			issue.lastTouchX = event.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
			issue.lastTouchY = event.getY();
			issue.pendingCount = issue.inputEdit.getScrollY();
			int dis = (int)(issue.lastTouchX - issue.lastTouchY);
			// Scrolls only when the text is taller than the box minus one line.
			if (textHeight > boxHeight - lineHeight) {
				// If the box is scrolled above the top, or a downward drag would pass it, the box
				// snaps to the top.
				if (issue.inputEdit.getScrollY() < 0 ||
					(issue.lastTouchY > issue.lastTouchX && issue.inputEdit.getScrollY() < issue.lastTouchY - issue.lastTouchX))
				{
					issue.inputEdit.scrollTo(0, 0);
				} else if (issue.pendingCount + boxHeight > textHeight + lineHeight
						|| (issue.lastTouchX > issue.lastTouchY && issue.inputEdit
						.getScrollY()
						+ boxHeight + dis > textHeight))
				{
					issue.inputEdit.scrollTo(
								0, textHeight - boxHeight
								+ lineHeight);
				} else {
					issue.inputEdit.scrollBy(0, dis);
				}
			}
		// The scrolling case falls through to here. Every path returns false, so the event is not
		// consumed and the input box still receives it.
		default:
			return false;
		}
		return false;
	}

}
