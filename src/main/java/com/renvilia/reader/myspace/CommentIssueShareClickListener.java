/*
 * Dialog button handler that caps the comment text at 100 characters. It then opens BSView with a
 * continue-share marker, the share target, the text and the content id, and finishes the comment
 * issue screen.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.Intent;

class CommentIssueShareClickListener implements DialogInterface.OnClickListener {

	final CommentIssue issue;

	CommentIssueShareClickListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (issue.userAccount.length() >= 100) {
			issue.userAccount = issue.userAccount.substring(0, 100);
		}
		Intent intent = new Intent(issue, com.renvilia.reader.myspace.BSView.class);
		intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
		intent.putExtra("WEIBO_LIST_TAG", issue.shareName);
		intent.putExtra("CONTENT_TAG", issue.userAccount);
		intent.putExtra("CONTENT_ID_TAG", issue.contentId);
		issue.startActivity(intent);
		issue.finish();
	}
}
