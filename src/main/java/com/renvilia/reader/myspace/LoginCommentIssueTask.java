/*
 * A login callback whose execute step opens the comment-issue activity, started from the search
 * result's host context.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class LoginCommentIssueTask extends LoginCallback {

    final SearchResult _this;

    LoginCommentIssueTask(SearchResult aThis) {
        _this = aThis;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(_this.hostContext, CommentIssue.class);
        _this.hostContext.startActivity(intent);
    }

}
