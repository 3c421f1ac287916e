/*
 * Confirm button of the sale dialog: once a proxy is available, it shows a progress or loading
 * dialog and sends the type 52 promotion request for the product with no chapter title. Otherwise
 * it hands off to the login flow with the common-catalog type string.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.WlanAuthManager;

class SaleConfirmListener implements DialogInterface.OnClickListener {
	final SaleCatalogClickListener owner;

	SaleConfirmListener(SaleCatalogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//代理不可用，去登陆
		if (!WlanAuthManager.isProxyAvailable()) {
			// This type string matches ChapterRequestCallback's requestIsFromCommonCatalog branch,
			// which rebuilds this exact request.
			ChapterProductInfo.handleLoginRequired(owner.activity,"requestIsFromCommonCatalog");
			return;
		}else {
			// The download manager's progress dialog comes first; otherwise the loading dialog is
			// shown, but only if it is present and not already showing.
			if (owner.activity.readerType.equals(ScreenType.DOWNLOADINGNEWTEST) && BookDownloadManager.getInstance((Context) null) != null) {
				BookDownloadManager.getInstance((Context) null).showProgressDialog();
			}else if(owner.activity.loadingDialog != null && !owner.activity.loadingDialog.isShowing()){
				owner.activity.loadingDialog.show();
			}
		}
		//商品请求
		if (Authenticator.getInstance() != null&&Authenticator.getInstance().getLoginType() == 2) {
			// The shared counter is incremented before the counter and token are computed, so both
			// carry the new value.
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
											null),
					ScreenType.CHAPTER_PRODUCTINFO);
		} else {
			// Without login type 2, the request sends counter 0, no hash or token, and a null last
			// argument, as in the branch above.
			CM_Utility.sendRequestNoCache(
					52,
					ApiRequestBuilder.getInstance().appendPromotion(
							owner.activity.productInfo.getProductId(), 0,
							null, null, null),
					ScreenType.CHAPTER_PRODUCTINFO);
		}
	}
}
