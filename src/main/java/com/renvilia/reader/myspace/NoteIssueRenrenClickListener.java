/*
 * Toggles Renren as the share target and keeps the targets exclusive. Turning it on shows the
 * selected logo and a Renren hint on the edit text; turning it off restores the plain hint. Any
 * Sina, Tencent or Kaixin selection is cleared and its logo is reset.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class NoteIssueRenrenClickListener implements View.OnClickListener {
	final NoteIssue issue;

	NoteIssueRenrenClickListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(View v) {
		// The platform code is written on every click, so it stays "5" even when this click turns
		// Renren off.
		issue.weiboPlatform = "5";

		issue.renrenSelected = !issue.renrenSelected;

		if (issue.renrenSelected)
		{
			issue.renrenLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_renren));
			issue.noteInfoEdit.setHint(issue.getString(R.string.comment_issue_hint) + issue.getString(R.string.comment_issue_renren_hint));
		}
		else
		{
			issue.renrenLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_renren_unclick));
			issue.noteInfoEdit.setHint(issue.getString(R.string.comment_issue_hint));
		}

		if (issue.sinaSelected) {
			issue.sinaLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_sina_unclick));

			issue.sinaSelected = false;
		}

		if (issue.tencentSelected) {
			issue.tencentLogo.setBackgroundDrawable(issue.getResources()
					.getDrawable(
							R.drawable.share_weibo_tencent_unclick));

			issue.tencentSelected = false;
		}

		if (issue.kaixinSelected) {
			issue.kaixinLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_kaixin_unclick));

			issue.kaixinSelected = false;
		}
	}
}
