/*
 * Toggles Kaixin as the share target on the note issue screen and keeps the targets exclusive.
 * Turning it on shows the selected logo and appends a Kaixin hint to the edit text; turning it off
 * restores the plain hint. Any Sina, Tencent or Renren selection is cleared and its logo is reset.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class NoteIssueKaixinClickListener implements View.OnClickListener {
	final NoteIssue issue;

	NoteIssueKaixinClickListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(View v) {
		// The platform code is set on every click, so it stays "4" even when this click turns
		// Kaixin off.
		issue.weiboPlatform = "4";

		issue.kaixinSelected = !issue.kaixinSelected;

		if (issue.kaixinSelected)
		{
			issue.kaixinLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_kaixin));
			issue.noteInfoEdit.setHint(issue.getString(R.string.comment_issue_hint) + issue.getString(R.string.comment_issue_kaixin_hint));
		}
		else
		{
			issue.kaixinLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_kaixin_unclick));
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

		if (issue.renrenSelected) {
			issue.renrenLogo.setBackgroundDrawable(issue.getResources().getDrawable(
					R.drawable.share_weibo_renren_unclick));

			issue.renrenSelected = false;
		}
	}
}
