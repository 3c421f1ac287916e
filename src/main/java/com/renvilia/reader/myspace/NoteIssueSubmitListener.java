/*
 * Submits the note as a share. It logs the full text length and cuts text of 100 or more
 * characters to 99. It then shows the wait dialog and sends request 98, with a body built from the
 * content id, the text and the platform code.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class NoteIssueSubmitListener implements DialogInterface.OnClickListener {
	final NoteIssue issue;

	NoteIssueSubmitListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String shareContent = issue.content;

		Logger.logInfo("NoteIssue", "" + issue.content.length());

		// For example, 120 characters are sent as 99, while 80 characters go unchanged.
		if (shareContent.length() >= 100) {
			shareContent = shareContent.substring(0, 99);
		}

		issue.showWaitDialog();

		String ss = ApiRequestBuilder.getInstance().buildShareXml(
				issue.contentId, shareContent,
				issue.weiboPlatform);
		CM_Utility.sendRequest(98, ss, ScreenType.NOTE_ISSUE);

	}
}
