/*
 * Confirm button of the reservation dialog: it shows a progress or loading dialog and then sends
 * the type 52 promotion request for the product with the activity's chapterTitle. Without a proxy,
 * it defers to the login flow with the prepay type string.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.WlanAuthManager;

class PrepayConfirmListener implements DialogInterface.OnClickListener {
	final PrepayCatalogClickListener owner;

	PrepayConfirmListener(PrepayCatalogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//代理不可用，去登陆
		if (!WlanAuthManager.isProxyAvailable()) {
			// This type string matches ChapterRequestCallback's prepay branch, which builds this
			// same request.
			ChapterProductInfo.handleLoginRequired(owner.activity,"requestIsFromPrepayCatalog");
			return;
		}else {
			// The download manager's progress dialog takes precedence; loadingDialog is shown only
			// if it exists and is not already showing.
			if (owner.activity.readerType.equals(ScreenType.DOWNLOADINGNEWTEST) && BookDownloadManager.getInstance((Context) null) != null) {
				BookDownloadManager.getInstance((Context) null).showProgressDialog();
			}else if(owner.activity.loadingDialog != null && !owner.activity.loadingDialog.isShowing()){
				owner.activity.loadingDialog.show();
			}
		}
		//商品请求
		if (Authenticator.getInstance() != null&&Authenticator.getInstance().getLoginType() == 2) {
			// The counter goes up before use, so the counter sent and its token match.
			++WlanAuthManager.counter;
			CM_Utility.sendRequestNoCache(
					52,
					ApiRequestBuilder
							.getInstance()
							.appendPromotion(
									owner.activity.productInfo.getProductId(),
									WlanAuthManager.counter,
									WlanAuthManager.getInstance(owner.activity.activityContext)
											.getImsiHash(),
									WlanAuthManager.computeStoken(
											WlanAuthManager.getInstance(owner.activity.activityContext)
													.getDecryptedKey(),
											WlanAuthManager.counter),
									owner.activity.chapterTitle),
					ScreenType.CHAPTER_PRODUCTINFO);
		} else {
			CM_Utility.sendRequestNoCache(
					52,
					ApiRequestBuilder.getInstance().appendPromotion(
							owner.activity.productInfo.getProductId(), 0,
							null, null, owner.activity.chapterTitle),
					ScreenType.CHAPTER_PRODUCTINFO);
		}
	}
}
