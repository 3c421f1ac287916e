/*
 * Login callback whose execute opens the CommentIssue screen from the owner's context. The intent
 * carries no extras, so no book identifier is passed on this path.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;

import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueTask2 extends LoginCallback {
    final BookAbstract owner;

    CommentIssueTask2(BookAbstract owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        Intent commentIntent = new Intent(owner.context, CommentIssue.class);
        owner.context.startActivity(commentIntent);
    }
}
