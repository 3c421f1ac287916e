/*
 * Login callback that subscribes to the current fascicle. After the network and proxy checks pass,
 * it marks the result intent as subscribed and sends a type 51 download request for the content.
 * If the proxy is unavailable, it hands off to ChapterProductInfo.handleLoginRequired with the
 * fascicle type string, whose matching branch in ChapterRequestCallback builds the same request.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

class FascicleSubscribeTask extends LoginCallback {

	final ChapterProductInfo activity;

	FascicleSubscribeTask(ChapterProductInfo activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		// 网络检测
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), 0)
					.show();
			activity.setResult(3);
			activity.finish();
			return;
		}

		// 代理不可用，去登陆
		if (!WlanAuthManager.isProxyAvailable()) {
			// Returns before any result is set, so nothing is marked subscribed until the proxy
			// check passes.
			ChapterProductInfo.handleLoginRequired(activity,
					"requestIsFromFascicleSubscribeContent");
			return;
		} else {
			// 标记期刊已经领取
			activity.resultIntent.putExtra("SUBSCRIBED_FASCICLE", true);
			// Result 2 with SUBSCRIBED_FASCICLE true is set before the request goes out, so the
			// caller gets it whenever the activity finishes, unless a later call sets another
			// result.
			activity.setResult(2, activity.resultIntent);

			if (activity.readerType.equals(ScreenType.DOWNLOADINGNEWTEST)
					&& BookDownloadManager.getInstance((Context) null) != null) {
				BookDownloadManager.getInstance(activity.activityContext)
						.showProgressDialog();
			}
		}
		if (Authenticator.getInstance() != null&&Authenticator.getInstance().getLoginType() == 2) {
			// The counter is incremented first, so the value sent and the token computed from it
			// agree.
			++WlanAuthManager.counter;
			CM_Utility.sendRequestNoCache(51,
					ApiRequestBuilder.getInstance().buildDownloadUrl(
							activity.productInfo.getUpdateTime(),
							activity.contentId, null,
							activity.productInfo.getPublisher(),
							activity.catalogId, -1, WlanAuthManager.counter,
							WlanAuthManager.getInstance(activity.activityContext)
									.getImsiHash(),
							WlanAuthManager.computeStoken(
									WlanAuthManager.getInstance(activity.activityContext)
											.getDecryptedKey(),
									WlanAuthManager.counter)),
					ScreenType.CHAPTER_PRODUCTINFO);
		} else {
			// Other login states send counter 0 with no hash or token.
			CM_Utility.sendRequestNoCache(51,
					ApiRequestBuilder.getInstance().buildDownloadUrl(
							activity.productInfo.getUpdateTime(),
							activity.contentId, null,
							activity.productInfo.getPublisher(),
							activity.catalogId, -1, 0, null, null),
					ScreenType.CHAPTER_PRODUCTINFO);
		}

	}

}
