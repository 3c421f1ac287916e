/*
 * Login callback that sends a praise request for the comment on a detail screen, or shows a
 * network error toast when offline. Nothing is sent while detail.progressDialog is non-null.
 */
package com.renvilia.reader.myspace;

import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * 点赞逻辑
 *
 */
class CommentDetailPraiseTask extends LoginCallback {

	final CommentDetail detail;

	CommentDetailPraiseTask(final CommentDetail detail) {
		this.detail = detail;
	}

	@Override
	public void execute() {
		if (!NetworkUtil.isNetworkAvailable(detail.mContext)) {
			Toast.makeText(detail.mContext, detail.mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
		}
		else if (detail.progressDialog == null) {
			// Physical books use request type 131 built by joinParts3, and other content uses type
			// 66 built by joinParts2. This task passes "1" where the unpraise task passes "2".
			if(detail.isPhyBook)
			{
				CM_Utility.sendRequest(131, ApiRequestBuilder.getInstance().joinParts3(detail.commentId, "1"), ScreenType.COMMENT_DETAIL);
			}
			else
			{
				CM_Utility.sendRequest(66, ApiRequestBuilder.getInstance().joinParts2(detail.commentId, "1"), ScreenType.COMMENT_DETAIL);
			}
			// Set true here and false by the unpraise task, so it records which of the two tasks
			// sent the request.
			detail.sendingFlower = true;
			detail.showProgress();
		}
	}
}
