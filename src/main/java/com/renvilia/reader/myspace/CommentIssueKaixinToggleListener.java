/*
 * Click handler for the Kaixin share toggle on the comment issue screen. Turning it on sets
 * shareName to "4", shows the active logo and appends the Kaixin hint to the input hint. Turning
 * it off clears shareName and restores the plain hint. Either way the Sina, Tencent and Renren
 * toggles are switched off, so at most one share target stays selected.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class CommentIssueKaixinToggleListener implements View.OnClickListener {

	final CommentIssue issue;

	CommentIssueKaixinToggleListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(View view) {
		issue.sharedToKaixin = !issue.sharedToKaixin;
		if (issue.sharedToKaixin) {
			issue.shareName = "4";
			issue.kaixinLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_kaixin));
			issue.inputEdit.setHint(issue.getString(R.string.comment_issue_hint) + issue.getString(R.string.comment_issue_kaixin_hint));
		} else {
			issue.shareName = "";
			issue.kaixinLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_kaixin_unclick));
			issue.inputEdit.setHint(issue.getString(R.string.comment_issue_hint));
		}
		/** 去掉sina、tencent和renren的勾 */
		issue.sinaLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
		issue.sharedToSina = false;
		issue.tencentLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
		issue.sharedToTencent = false;
		issue.renrenLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
		issue.sharedToRenren = false;
	}
}
