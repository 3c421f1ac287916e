/*
 * Starts the CommentIssue screen from the sales detail screen's context when the login flow calls
 * execute, the same action CommentIssueLoginCallback performs for the newsletter screen.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class SalesDetailCommentIssueCallback extends LoginCallback
{
    final BoutiqueSalesDetail detail;

    SalesDetailCommentIssueCallback(BoutiqueSalesDetail activity)
    {
        detail = activity;
    }

    @Override
    public void execute()
    {
        Intent intent = new Intent(detail.context, CommentIssue.class);
        detail.context.startActivity(intent);
    }
}
