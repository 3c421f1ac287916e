/*
 * Click handler for the Tencent share toggle on the comment issue screen. Turning it on sets
 * shareName to "3", shows the active logo and appends the Tencent hint to the input hint. Turning
 * it off clears shareName and restores the plain hint. Either way the Sina, Renren and Kaixin
 * toggles are switched off, so at most one share target stays selected.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class CommentIssueTencentToggleListener implements View.OnClickListener {

	final CommentIssue issue;

	CommentIssueTencentToggleListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(View view) {
		issue.sharedToTencent = !issue.sharedToTencent;
		if (issue.sharedToTencent) {
			issue.shareName = "3";
			issue.tencentLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_tencent));
			issue.inputEdit.setHint(issue.getString(R.string.comment_issue_hint) + issue.getString(R.string.comment_issue_tencent_hint));
		} else {
			issue.shareName = "";
			issue.tencentLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
			issue.inputEdit.setHint(issue.getString(R.string.comment_issue_hint));
		}
		/** 去掉sina和renren和kaixin的勾 */
		issue.sinaLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
		issue.sharedToSina = false;
		issue.renrenLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
		issue.sharedToRenren = false;
		issue.kaixinLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_kaixin_unclick));
		issue.sharedToKaixin = false;
	}
}
