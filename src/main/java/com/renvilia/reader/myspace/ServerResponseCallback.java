/*
 * Reacts to the result of a state check for one of four request codes, 26, 35, 77 and 52, by
 * resending that request or cleaning up. On success, 26, 77 and 52 hide the progress view and
 * resend their request without cache for the listening book screen, while 35 dismisses progress
 * and reloads content. On failure, 35 dismisses progress and shows a short toast, and the other
 * three close all dialogs. Requests 77 and 52 add a WLAN token, hash and signature when an
 * Authenticator exists with login type 2.
 */
package com.renvilia.reader.myspace;

import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.StateCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

class ServerResponseCallback implements StateCallback {
	final ListeningBookActivity owner;

	/**
	 * The request to repeat; any code other than 26, 35, 77 or 52 makes onResult do nothing.
	 */
	final int requestCode;

	ServerResponseCallback(ListeningBookActivity activity, int code) {
		owner = activity;
		requestCode = code;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			if (requestCode == 26) {
				owner.progressView.hideProgress();
				// Integer.parseInt throws NumberFormatException if blockId is null or not a
				// decimal number, in which case the request is never sent.
				CM_Utility
						.sendRequestNoCache(
								26,
								ApiRequestBuilder
										.getInstance()
										.buildPageUrl(
												null,
												owner.contentId,
												owner.chapterId,
												owner.pageId,
												Integer.parseInt(owner.blockId)),
								ScreenType.LISTENING_BOOK);
			} else if (requestCode == 35) {
				owner.dismissProgress();
				owner.loadContent();
			} else if (requestCode == 77) {
				owner.progressView.hideProgress();
				// A null Authenticator or any login type other than 2 builds the plain URL with
				// token 0 and a null hash and signature; type 2 adds WLAN credentials instead.
				if (Authenticator.getInstance() == null
						|| Authenticator.getInstance().getLoginType() != 2) {
					CM_Utility.sendRequestNoCache(77, ApiRequestBuilder
							.getInstance().buildPartContentUrl(
									owner.catalogId,
									owner.chapterInfo.getCover(),
									owner.contentId, owner.chapterId, null,
									owner.chapterInfo.getPublisher(), 0,
									0, null, null), ScreenType.LISTENING_BOOK);
				} else {
					// The shared static counter is incremented before it is read, so each signed
					// request carries the next value; for example, a counter of 4 becomes 5, and 5
					// is both sent and signed with the decrypted key.
					WlanAuthManager.counter++;
					int token = WlanAuthManager.counter;
					CM_Utility
							.sendRequestNoCache(
									77,
									ApiRequestBuilder
											.getInstance()
											.buildPartContentUrl(
													owner.catalogId,
													owner.chapterInfo
															.getCover(),
													owner.contentId,
													owner.chapterId,
													null,
													owner.chapterInfo
															.getPublisher(),
													0,
													token,
													WlanAuthManager
															.getInstance(
																	owner.mContext)
															.getImsiHash(),
													WlanAuthManager
															.computeStoken(
																	WlanAuthManager
																			.getInstance(
																					owner.mContext)
																			.getDecryptedKey(),
																	token)),
									ScreenType.LISTENING_BOOK);
				}
			} else if (requestCode == 52) {
				owner.progressView.hideProgress();
				// Nothing is sent when the static orderCache is null, though the progress view has
				// already been hidden.
				if (ListeningBookActivity.orderCache != null) {
					// Only a priceCache equal to "3", ignoring case, is passed as the last
					// promotion argument; any other value, or null, sends null there.
					if (ListeningBookActivity.priceCache != null
							&& ListeningBookActivity.priceCache.equalsIgnoreCase("3")) {
						if (Authenticator.getInstance() == null
								|| Authenticator.getInstance().getLoginType() != 2) {
							CM_Utility.sendRequestNoCache(
									52,
									ApiRequestBuilder.getInstance()
											.appendPromotion(ListeningBookActivity.orderCache,
													0, null, null,
													ListeningBookActivity.priceCache),
									ScreenType.LISTENING_BOOK);
						} else {
							WlanAuthManager.counter++;
							int token = WlanAuthManager.counter;
							CM_Utility
									.sendRequestNoCache(
											52,
											ApiRequestBuilder
													.getInstance()
													.appendPromotion(
															ListeningBookActivity.orderCache,
															token,
															WlanAuthManager
																	.getInstance(
																			owner.mContext)
																	.getImsiHash(),
															WlanAuthManager
																	.computeStoken(
																			WlanAuthManager
																					.getInstance(
																							owner.mContext)
																					.getDecryptedKey(),
																			token),
															ListeningBookActivity.priceCache),
											ScreenType.LISTENING_BOOK);
						}
					} else if (Authenticator.getInstance() == null
							|| Authenticator.getInstance().getLoginType() != 2) {
						CM_Utility.sendRequestNoCache(52, ApiRequestBuilder
								.getInstance().appendPromotion(
										ListeningBookActivity.orderCache, 0, null, null, null),
								ScreenType.LISTENING_BOOK);
					} else {
						WlanAuthManager.counter++;
						int token = WlanAuthManager.counter;
						CM_Utility.sendRequestNoCache(
								52,
								ApiRequestBuilder.getInstance().appendPromotion(
										ListeningBookActivity.orderCache,
										token,
										WlanAuthManager.getInstance(
												owner.mContext).getImsiHash(),
										WlanAuthManager
												.computeStoken(
														WlanAuthManager
																.getInstance(
																		owner.mContext)
																.getDecryptedKey(),
														token), null),
								ScreenType.LISTENING_BOOK);
					}
				}
			}
		} else if (requestCode == 26)
			owner.dismissAllDialogs();
		else if (requestCode == 35) {
			// On failure, only request 35 gives the user feedback, a short toast; the other codes
			// just close dialogs.
			owner.dismissProgress();
			Toast.makeText(owner.mContext,
					owner.getString(R.string.server_response_3123), Toast.LENGTH_SHORT)
					.show();
		} else if (requestCode == 77) {
			owner.dismissAllDialogs();
		} else if (requestCode == 52) {
			owner.dismissAllDialogs();
		}
	}
}
