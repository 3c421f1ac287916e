/*
 * Opens BSView to go on sharing the note, passing the platform code, the content id and the note
 * text cut to 99 characters when it is 100 or longer.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.Intent;

class NoteIssueShareListener implements DialogInterface.OnClickListener {
	final NoteIssue issue;

	NoteIssueShareListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String shareContent = issue.content;

		if (shareContent.length() >= 100) {
			shareContent = shareContent.substring(0, 99);
		}

		Intent intent = new Intent(issue, BSView.class);
		intent.putExtra("CONTINUE_SHARE_TAG",
				"CONTINUE_SHARE_TAG");
		intent.putExtra("WEIBO_LIST_TAG", issue.weiboPlatform);
		intent.putExtra("CONTENT_TAG", shareContent);
		intent.putExtra("CONTENT_ID_TAG", issue.contentId);
		// putExtra replaces the earlier value stored under this key, so the started intent carries
		// "noteIssue".
		intent.putExtra("CONTINUE_SHARE_TAG", "noteIssue");

		issue.startActivity(intent);
	}
}
