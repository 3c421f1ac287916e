/*
 * Toggles Sina as the share target on the note issue screen and keeps the targets exclusive.
 * Turning it on shows the selected logo and a Sina hint; turning it off restores the plain hint.
 * Any Tencent, Renren or Kaixin selection is cleared and its logo is reset.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class NoteIssueSinaWeiboClickListener implements View.OnClickListener {
	final NoteIssue issue;

	NoteIssueSinaWeiboClickListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(View v) {
		// Set on every click, so the code stays "2" even when this click turns Sina off.
		issue.weiboPlatform = "2";

		issue.sinaSelected = !issue.sinaSelected;

		if (issue.sinaSelected)
		{
			issue.sinaLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_sina));
			issue.noteInfoEdit.setHint(issue.getString(R.string.comment_issue_hint) + issue.getString(R.string.comment_issue_sina_hint));
		}
		else
		{
			issue.sinaLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_sina_unclick));
			issue.noteInfoEdit.setHint(issue.getString(R.string.comment_issue_hint));
		}

		if (issue.tencentSelected) {
			issue.tencentLogo.setBackgroundDrawable(issue.getResources()
					.getDrawable(
							R.drawable.share_weibo_tencent_unclick));

			issue.tencentSelected = false;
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
