/*
 * Login callback that opens CommentIssue from the activity held in RankMore.instance once login is
 * done.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * 实现批注的登录回调类。
 */
class RankMoreCommentAction extends LoginCallback
{
	final RankMore owner;
	RankMoreCommentAction (RankMore o){owner=o;};
	
    @Override
    public void execute() {
        Intent intent = new Intent(RankMore.instance, CommentIssue.class);
        RankMore.instance.startActivity(intent);
    }

}
