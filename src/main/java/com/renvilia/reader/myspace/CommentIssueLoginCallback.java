/*
 * Starts the CommentIssue screen from the newsletter screen's context when the login flow calls
 * execute.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueLoginCallback extends LoginCallback
{
    final BoutiqueNewsletterMore newsletter;

    CommentIssueLoginCallback(BoutiqueNewsletterMore activity)
    {
        newsletter = activity;
    }

    @Override
    public void execute()
    {
        Intent intent = new Intent(newsletter.context, CommentIssue.class);
        newsletter.context.startActivity(intent);
    }
}
