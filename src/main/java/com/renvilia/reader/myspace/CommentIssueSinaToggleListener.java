/*
 * Click handler for the Sina share toggle on the comment issue screen. Turning it on sets
 * shareName to "2", shows the active logo and appends the Sina hint to the input hint. Turning it
 * off clears shareName and restores the plain hint. Either way the Tencent, Renren and Kaixin
 * toggles are switched off, so at most one share target stays selected.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class CommentIssueSinaToggleListener implements View.OnClickListener {

	final CommentIssue issue;

	CommentIssueSinaToggleListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(View view) {
		issue.sharedToSina = !issue.sharedToSina;
		if (issue.sharedToSina) {
			issue.shareName = "2";
			issue.sinaLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_sina));
			issue.inputEdit.setHint(issue.getString(R.string.comment_issue_hint) + issue.getString(R.string.comment_issue_sina_hint));
		} else {
			issue.shareName = "";
			issue.sinaLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
			issue.inputEdit.setHint(issue.getString(R.string.comment_issue_hint));
		}
		/** 去掉tencent、renren和kaixin的勾 */
		issue.tencentLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
		issue.sharedToTencent = false;
		issue.renrenLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
		issue.sharedToRenren = false;
		issue.kaixinLogo.setBackgroundDrawable(issue.getResources().getDrawable(R.drawable.share_weibo_kaixin_unclick));
		issue.sharedToKaixin = false;
	}
}
