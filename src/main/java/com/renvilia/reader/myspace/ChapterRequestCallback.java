/*
 * Resumes a chapter product action once a state check reports back: on failure it closes the
 * screen with result 1, and on success it re-issues the request named by the type string. The type
 * strings match the ones that the click listeners and FascicleSubscribeTask pass to
 * ChapterProductInfo.handleLoginRequired. Each branch rebuilds the same request that those classes
 * send directly. Under login type 2, each request adds the shared WlanAuthManager counter, the
 * IMSI hash and a token computed from the decrypted key and that counter; other login states send
 * 0 and nulls.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.StateCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

class ChapterRequestCallback implements StateCallback {

	final ChapterProductInfo activity;
	final String type;

	ChapterRequestCallback(ChapterProductInfo activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onResult(boolean result) {
		// A false result ends the flow: result code 1 is set before finish() so the caller
		// receives it.
		if (!result) {
			activity.setResult(1);
			activity.finish();
		} else {
			// Same request as PrepayConfirmListener: type 52 carrying chapterTitle, which
			// PrepayCatalogClickListener set from the product version.
			if (type.equals("requestIsFromPrepayCatalog")) {
				if (Authenticator.getInstance() != null&&Authenticator.getInstance().getLoginType() == 2) {
					// The static counter is bumped before use, so the counter sent and the token
					// derived from it both carry the new value; every login-type-2 request in
					// these listeners increments this same counter.
					++WlanAuthManager.counter;
					CM_Utility
							.sendRequestNoCache(
									52,
									ApiRequestBuilder
											.getInstance()
											.appendPromotion(
													activity.productInfo
															.getProductId(),
													WlanAuthManager.counter,
													WlanAuthManager
															.getInstance(
																	activity.activityContext)
															.getImsiHash(),
													WlanAuthManager
															.computeStoken(
																	WlanAuthManager
																			.getInstance(
																					activity.activityContext)
																			.getDecryptedKey(),
																	WlanAuthManager.counter),
													activity.chapterTitle),
									ScreenType.CHAPTER_PRODUCTINFO);
				} else {
					// Without login type 2, counter 0 and a null hash and token are sent, but
					// chapterTitle still goes with the request.
					CM_Utility.sendRequestNoCache(
							52,
							ApiRequestBuilder.getInstance().appendPromotion(
									activity.productInfo.getProductId(), 0,
									null, null, activity.chapterTitle),
							ScreenType.CHAPTER_PRODUCTINFO);
				}
			}
			 else if (type.equals("requestIsFromCommonCatalog")) {
				// Same as SaleConfirmListener: type 52 with a null last argument, because no
				// chapter title is passed on the common catalog path.
				if (Authenticator.getInstance() != null&&Authenticator.getInstance().getLoginType() == 2) {
					++WlanAuthManager.counter;
					CM_Utility.sendRequestNoCache(
							52,
							ApiRequestBuilder
									.getInstance()
									.appendPromotion(
											activity.productInfo.getProductId(),
											WlanAuthManager.counter,
											WlanAuthManager
													.getInstance(
															activity.activityContext)
													.getImsiHash(),
											WlanAuthManager
													.computeStoken(
															WlanAuthManager
																	.getInstance(
																			activity.activityContext)
																	.getDecryptedKey(),
															WlanAuthManager.counter),
											null),
							ScreenType.CHAPTER_PRODUCTINFO);
				} else {
					CM_Utility.sendRequestNoCache(
							52,
							ApiRequestBuilder.getInstance().appendPromotion(
									activity.productInfo.getProductId(), 0,
									null, null, null),
							ScreenType.CHAPTER_PRODUCTINFO);
				}
			} else if (type
					.equals("requestIsFromFascicleSubscribeContent")) {
				// Mirrors FascicleSubscribeTask: a type 51 download URL for the content and
				// catalog, with a null third argument and -1 in the sixth.
				if (Authenticator.getInstance() != null&&Authenticator.getInstance().getLoginType() == 2) {
					++WlanAuthManager.counter;
					CM_Utility.sendRequestNoCache(
							51,
							ApiRequestBuilder
									.getInstance()
									.buildDownloadUrl(
											activity.productInfo.getUpdateTime(),
											activity.contentId,
											null,
											activity.productInfo
													.getPublisher(),
											activity.catalogId, -1,
											WlanAuthManager.counter,
											WlanAuthManager
													.getInstance(
															activity.activityContext)
													.getImsiHash(),
											WlanAuthManager
													.computeStoken(
															WlanAuthManager
																	.getInstance(
																			activity.activityContext)
																	.getDecryptedKey(),
															WlanAuthManager.counter)),
							ScreenType.CHAPTER_PRODUCTINFO);
				} else {
					CM_Utility.sendRequestNoCache(
							51,
							ApiRequestBuilder.getInstance().buildDownloadUrl(
									activity.productInfo.getUpdateTime(),
									activity.contentId, null,
									activity.productInfo.getPublisher(),
									activity.catalogId, -1, 0, null, null),
							ScreenType.CHAPTER_PRODUCTINFO);
				}
			} else if (type.equals("requestIsGetContentProductInfo")) {
				// A null chapterId is sent as the string "-1", so the chapter URL always receives
				// a chapter argument.
				if (activity.chapterId == null) {
					CM_Utility
							.sendRequestNoCache(
									50,
									ApiRequestBuilder.getInstance()
											.buildChapterUrl2(
													activity.contentId, "-1"),
									ScreenType.CHAPTER_PRODUCTINFO);
				} else {
					CM_Utility.sendRequestNoCache(
							50,
							ApiRequestBuilder.getInstance().buildChapterUrl2(
									activity.contentId, activity.chapterId),
							ScreenType.CHAPTER_PRODUCTINFO);
				}
			} else {
				// Any other type, including requestIsFromProduct from ProductClickListener, runs
				// the activity's button action, just as that listener does when the proxy is
				// available.
				activity.dispatchButtonAction();
			}
		}
	}
}
