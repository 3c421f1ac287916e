/*
 * Toggles Tencent as the share target and keeps the targets exclusive. Turning it on shows the
 * selected logo and a Tencent hint; turning it off restores the plain hint. Any Sina, Renren or
 * Kaixin selection is cleared and its logo is reset.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class NoteIssueTencentClickListener implements View.OnClickListener {
	final NoteIssue issue;

	NoteIssueTencentClickListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(View v) {
		// Written on every click, so the platform code remains "3" even when this click turns
		// Tencent off.
		issue.weiboPlatform = "3";

		issue.tencentSelected = !issue.tencentSelected;

		if (issue.tencentSelected)
		{
			issue.tencentLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_tencent));
			issue.noteInfoEdit.setHint(issue.getString(R.string.comment_issue_hint) + issue.getString(R.string.comment_issue_tencent_hint));
		}
		else
		{
			issue.tencentLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_tencent_unclick));
			issue.noteInfoEdit.setHint(issue.getString(R.string.comment_issue_hint));
		}

		if (issue.sinaSelected) {
			issue.sinaLogo.setBackgroundDrawable(issue.getResources()
					.getDrawable(
							R.drawable.share_weibo_sina_unclick));

			issue.sinaSelected = false;
		}

		if (issue.renrenSelected) {
			issue.renrenLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_renren_unclick));

			issue.renrenSelected = false;
		}

		if (issue.kaixinSelected) {
			issue.kaixinLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_kaixin_unclick));

			issue.kaixinSelected = false;
		}
	}
}
