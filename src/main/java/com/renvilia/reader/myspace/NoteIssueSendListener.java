/*
 * Shares the note text. Text of 100 or more characters is cut to its first 99, e.g. 250 becomes 99
 * and 99 passes unchanged. It then shows the wait dialog and sends request 98 with the content id,
 * the text and the chosen platform code.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class NoteIssueSendListener implements DialogInterface.OnClickListener {
	final NoteIssue issue;

	NoteIssueSendListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String shareContent = issue.content;

		if (shareContent.length() >= 100) {
			shareContent = shareContent.substring(0, 99);
		}
		issue.showWaitDialog();
		CM_Utility.sendRequest(98, ApiRequestBuilder
				.getInstance().buildShareXml(issue.contentId,
						shareContent, issue.weiboPlatform),
				ScreenType.NOTE_ISSUE);

	}
}
