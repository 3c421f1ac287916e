/*
 * Login callback that sends the "2" action for the comment on a detail screen, or shows a network
 * error toast when offline. Nothing is sent while detail.progressDialog is non-null.
 */
package com.renvilia.reader.myspace;

import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class CommentDetailUnpraiseTask extends LoginCallback {

	final CommentDetail detail;

	CommentDetailUnpraiseTask(final CommentDetail detail) {
		this.detail = detail;
	}

	@Override
	public void execute() {
		if (!NetworkUtil.isNetworkAvailable(detail.mContext)) {
			Toast.makeText(detail.mContext, detail.mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
		}
		else if (detail.progressDialog == null) {
			// Physical books use request type 131 built by joinParts3, and other content uses type
			// 66 built by joinParts2. The praise task sends "1" on the same paths.
			if(detail.isPhyBook)
			{
				CM_Utility.sendRequest(131, ApiRequestBuilder.getInstance().joinParts3(detail.commentId, "2"), ScreenType.COMMENT_DETAIL);
			}
			else
			{
				CM_Utility.sendRequest(66, ApiRequestBuilder.getInstance().joinParts2(detail.commentId, "2"), ScreenType.COMMENT_DETAIL);
			}
			// Set false here and true by the praise task, so it records which of the two tasks
			// sent the request.
			detail.sendingFlower = false;
			detail.showProgress();
		}
	}
}
