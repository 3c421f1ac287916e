/*
 * Dialog button handler that sends the share request for the comment issue screen.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.ScreenType;

class CommentIssueSubmitClickListener implements DialogInterface.OnClickListener {

	final CommentIssue issue;

	CommentIssueSubmitClickListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Caps the text at 100 characters. A 120-character entry becomes its first 100 characters,
		// and shorter entries pass unchanged.
		if (issue.userAccount.length() >= 100) {
			issue.userAccount = issue.userAccount.substring(0, 100);
		}
		issue.showProgressDialog();
		// Request type 98 carries the content id, the capped text and the selected share target.
		// The progress dialog is shown first.
		CM_Utility.sendRequest(98, ApiRequestBuilder.getInstance().buildShareXml(issue.contentId, issue.userAccount, issue.shareName), ScreenType.COMMENT_ISSUE);
	}
}
