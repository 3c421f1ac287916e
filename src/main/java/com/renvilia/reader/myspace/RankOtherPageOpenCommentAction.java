/*
 * Login callback that, when executed, opens the CommentIssue screen from the RankOtherPage's
 * context, with no extras attached.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class RankOtherPageOpenCommentAction extends LoginCallback {

	RankOtherPage page;

	RankOtherPageOpenCommentAction(RankOtherPage context) {
		this.page = context;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(page.mContext, CommentIssue.class);
		page.mContext.startActivity(intent);
	}

}
