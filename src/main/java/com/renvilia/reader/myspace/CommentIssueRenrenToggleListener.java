/*
 * Click handler for the Renren share toggle on the comment issue screen. Turning it on sets
 * shareName to "5", shows the active logo and appends the Renren hint to the input hint. Turning
 * it off clears shareName and restores the plain hint. Either way the Sina, Tencent and Kaixin
 * toggles are switched off, so at most one share target stays selected.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class CommentIssueRenrenToggleListener implements View.OnClickListener {

	final CommentIssue issue;

	CommentIssueRenrenToggleListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(View view) {
		issue.sharedToRenren = !issue.sharedToRenren;
		if (issue.sharedToRenren) {
			issue.shareName = "5";
			issue.renrenLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_renren));
			issue.inputEdit.setHint(issue.getString(R.string.comment_issue_hint) + issue.getString(R.string.comment_issue_renren_hint));
		} else {
			issue.shareName = "";
			issue.renrenLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
			issue.inputEdit.setHint(issue.getString(R.string.comment_issue_hint));
		}
		/** 去掉sina、tencent和kaixin的勾 */
		issue.sinaLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
		issue.sharedToSina = false;
		issue.tencentLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
		issue.sharedToTencent = false;
		issue.kaixinLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_kaixin_unclick));
		issue.sharedToKaixin = false;
	}
}
