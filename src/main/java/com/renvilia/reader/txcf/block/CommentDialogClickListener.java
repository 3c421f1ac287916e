/*
 * Dialog button handler that moves focus back to the comment edit field, whichever button was
 * pressed.
 */
package com.renvilia.reader.txcf.block;

import android.content.DialogInterface;

class CommentDialogClickListener implements DialogInterface.OnClickListener {
	final BookAbstractCommentEntry entry;
	CommentDialogClickListener(BookAbstractCommentEntry ba) {
		entry = ba;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		entry.commentEdit.requestFocus();
	}
}
