/*
 * Login callback that, when run, opens the CommentIssue screen for the reader's current content.
 */
package com.renvilia.reader.txcf.book;

import android.content.Intent;

import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueTask extends LoginCallback {

    CommentIssueTask(BookReader bookReader) {
        reader = bookReader;
    }

    /**
     * The content id is read from the reader when execute runs, not when this task is built.
     */
    @Override
    public void execute() {
        Intent intent = new Intent(reader.mContext, CommentIssue.class);
        intent.putExtra("CONTENTID", reader.contentId);
        reader.startActivity(intent);
    }

    final BookReader reader;
}
