/*
 * A LoginCallback whose execute step opens the CommentIssue screen from the owner's activity, with
 * no extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

class OpenCommentAction extends com.renvilia.reader.txcf.login.LoginCallback {

    OpenCommentAction(RankMainView rankmainview) {
        super();
        owner = rankmainview;
    }

    public void execute() {
        Intent intent = new Intent(owner.activity, CommentIssue.class);
        owner.activity.startActivity(intent);
    }

    final RankMainView owner;
}
