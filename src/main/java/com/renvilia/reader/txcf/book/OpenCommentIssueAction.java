/*
 * Login callback that, when executed, starts the CommentIssue screen from the reader with no
 * extras.
 */
package com.renvilia.reader.txcf.book;

import android.content.Intent;

import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.txcf.login.LoginCallback;

class OpenCommentIssueAction extends LoginCallback {
    final BookReader reader;

    OpenCommentIssueAction(BookReader reader) {
        this.reader = reader;
    }

	@Override
	public void execute() {
		Intent intent = new Intent(reader.mContext,CommentIssue.class);
		reader.startActivity(intent);
	}
}
