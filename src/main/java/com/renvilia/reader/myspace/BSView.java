/*
 * Shows a web page inside a header, a progress bar and a web view, where the page URL either comes
 * straight from the intent or is first fetched from the server. onCreate reads the intent extras
 * into fields, then either builds the blocks at once or calls loadContent, which picks one request
 * by which extra is present. handleResult switches on the same request ids, parses the reply,
 * finds the URL and calls setupBlocks, or shows an error and finishes. A static field holds one
 * instance at a time. A back-key press followed by its release finishes the screen, after
 * optionally reopening a share screen, sending a request or broadcasting a refresh action.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.WebNavigationBar;
import com.renvilia.reader.txcf.block.WebProgressBar;
import com.renvilia.reader.txcf.block.WebViewBlock;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.component.LoadingHintDialog;
import com.renvilia.reader.txcf.model.BindWeiboParser;
import com.renvilia.reader.txcf.model.LinkInfo;
import com.renvilia.reader.txcf.model.LinksParser;
import com.renvilia.reader.txcf.model.PersonalLink;
import com.renvilia.reader.txcf.model.PersonalLinkListParser;
import com.renvilia.reader.txcf.model.TextHolder;

import java.util.ArrayList;

public class BSView extends ScreenManager {

	/**
	 * Most recent instance; onCreate finishes any other instance before replacing it, and
	 * getInstance returns it.
	 */
	private static BSView sInstance;// Saved instance

	private ProgressDialogHelper mPDHelper;// Progress dialog for waiting user.
	private ErrorDialog mRequestHelper;// Helper class for error messages

	/**
	 * While true, handleResult ignores every result; loadContent resets it to false before sending
	 * its request.
	 */
	private boolean mLoading = false;
	/**
	 * 1 from onCreate until onDestroy resets it to 0; read through getPageState.
	 */
	private int mPageState = 0;

	/**
	 * Set by a back-key press and cleared on release, so only a press that began in this screen
	 * finishes it in onKeyUp.
	 */
	private boolean mBackKeyDown = false;
	private WebViewBlock contentView;
	private WebNavigationBar headerView;
	private WebProgressBar footerView;
	private LoadingHintDialog mProgressDialog;

	private LinearLayout mContentLayout;

	/**
	 * PersonalLink entries parsed from the request-148 reply, scanned by findLinkUrl.
	 */
	private ArrayList mWeiboItems;
	/**
	 * Overwritten in readIntentExtras with the WEIBO_LIST_TAG extra, which is null when absent; a
	 * non-null value selects request 141 in loadContent.
	 */
	private String mWeiboListTag = "2";
	/**
	 * When present, loadContent sends request 148 and findLinkUrl matches entries by this type.
	 */
	private String mPersonalLinkType;
	private String mPersonalLinkDescription;

	private String mContinueShareTag;
	private String mContentTag;
	private String mContentId;
	private String mBookName;
	/**
	 * When true, onCreate loads LOADING_URL_TAG directly and no request is sent.
	 */
	private boolean mDirectTag = false;
	private int mStyle;

	private String mBlockId;
	/**
	 * -1 means the LINK_TYPE extra was absent; the same holds for mPaymentLinkType, whose non -1
	 * value also makes the request-150 result set activity result 2 or 3.
	 */
	private int mLinkType;
	private int mPaymentLinkType;

	/**
	 * Wraps the URL in a WebViewBlock and binds a navigation bar and a progress bar to the same
	 * WebView; the order of the addView calls sets their order in the layout: header, progress
	 * bar, then page. Called from onCreate in direct mode or from handleResult.
	 */
	private void setupBlocks(String url) {

		contentView = new WebViewBlock(this, url);
		 headerView = new WebNavigationBar(this,contentView.getWebView());
		 footerView = new WebProgressBar(this,contentView.getWebView());
		mContentLayout.addView(headerView.getView());
		mContentLayout.addView(footerView.getView());
		mContentLayout.addView(contentView.getView());
	}

	public static BSView getInstance() {
		return sInstance;
	}

	/**
	 * Builds both waiting dialogs; mPDHelper is the one loadContent shows, and cancelling it goes
	 * to BSViewCancelListener. dismissLoading closes whichever of the two is showing.
	 */
	private void initLoadingDialog() {
		mProgressDialog = LoadingDialogs.createLoadingDialog(this);
		mProgressDialog.setMessage(getString(R.string.modify_to_server));
		mProgressDialog.setCancelable(false);

		mPDHelper = new ProgressDialogHelper(this, false);
		mPDHelper.reset();
		mPDHelper.setCancelListener(new BSViewCancelListener(this));
	}

	/**
	 * Copies each extra into a field; absent string extras become null and absent int extras -1,
	 * except style, which defaults to 0. Must run before loadContent, whose choice of branch
	 * depends on these fields.
	 */
	private void readIntentExtras() {
		mBlockId = getIntent().getStringExtra("blockID");
		mLinkType = getIntent().getIntExtra("LINK_TYPE", -1);

		mWeiboListTag = getIntent().getStringExtra("WEIBO_LIST_TAG");
		mPersonalLinkType = getIntent().getStringExtra("PERSONAL_LINK_TYPE");
		mPersonalLinkDescription = getIntent().getStringExtra(
				"PERSONAL_LINK_DESCRIPTION");
		mContinueShareTag = getIntent().getStringExtra("CONTINUE_SHARE_TAG");
		mContentTag = getIntent().getStringExtra("CONTENT_TAG");
		mContentId = getIntent().getStringExtra("CONTENT_ID_TAG");
		mBookName = getIntent().getStringExtra("BOOKNAME_TAG");
		mPaymentLinkType = getIntent().getIntExtra("PAYMENT_LINK_TYPE", -1);
		mStyle = getIntent().getIntExtra("style", 0);
		mDirectTag = getIntent().getBooleanExtra("DIRECT_LOADING_TAG", false);
		changeTitle = getIntent().getStringExtra("CHANGE_TITLE");
	}

	/**
	 * Sends one request, chosen in priority order: weibo list tag (141), personal link type (148),
	 * link type (150 with the block id), then payment link type (150 with no block id). For
	 * example, LINK_TYPE 3 with no weibo or personal-link extra sends 150 for buildTypeUrl(3,
	 * mBlockId). With none of these present it closes the dialogs and finishes.
	 */
	final void loadContent() {
		mLoading = false;
		mPDHelper.show();

		if (mWeiboListTag != null) {

			CM_Utility.sendRequestNoCache(141,
					ApiRequestBuilder.getInstance().buildTypeUrl3(mWeiboListTag),
					ScreenType.BS_VIEW);
		} else if (mPersonalLinkType != null) {

			// No URL is passed for this request.
			CM_Utility.sendRequestNoCache(148,
					null, ScreenType.BS_VIEW);
		} else if (mLinkType != -1) {

			CM_Utility.sendRequestNoCache(150,
					ApiRequestBuilder.getInstance().buildTypeUrl(mLinkType, mBlockId),
					ScreenType.BS_VIEW);
		} else if (mPaymentLinkType != -1) {

			CM_Utility.sendRequestNoCache(150,
					ApiRequestBuilder.getInstance().buildTypeUrl(
							mPaymentLinkType, null), ScreenType.BS_VIEW);
		} else {
			dismissLoading();
			finish();
		}
	}

	/**
	 * Scans every entry and keeps the URL of the last one whose type equals mPersonalLinkType,
	 * ignoring case; for type "0" the entry's description must also contain
	 * mPersonalLinkDescription, so that extra must be non-null there. Returns "" when nothing
	 * matches. Example: entry types 1, 0, 1 with type "1" return the third entry's URL.
	 */
	private String findLinkUrl() {
		String url = "";
		for (int i = 0; i < mWeiboItems.size(); i++) {
			if (((PersonalLink) mWeiboItems.get(i)).getType().equalsIgnoreCase(
					mPersonalLinkType)) {
				if (mPersonalLinkType.equalsIgnoreCase("0")) {
					if (((PersonalLink) mWeiboItems.get(i)).getDescription()
							.contains(mPersonalLinkDescription)) {
						url = ((PersonalLink) mWeiboItems.get(i)).getUrl();
					}
				} else {
					url = ((PersonalLink) mWeiboItems.get(i)).getUrl();
				}
			}
		}
		return url;
	}

	/**
	 * The null checks allow this to be called before initLoadingDialog has run.
	 */
	private void dismissLoading() {
		if (mPDHelper != null) {
			if (mPDHelper.isShowing())
				mPDHelper.dismiss();
		}
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}
	}

	/**
	 * Returns true when there is no network, after showing the "-2" error message as a toast;
	 * onCreate treats true as the signal to finish.
	 */
	private boolean checkNetwork() {
		boolean pass = false;
		if (NetworkUtil.isNoNetwork(this)) {
			Toast.makeText(BSView.this,
					CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT)
					.show();
			pass = true;
		}
		return pass;
	}

	public WebNavigationBar getHeaderView() {
		return headerView;
	}

	/**
	 * Routes a finished request by id and always returns true. Id 0, and anything arriving while
	 * mLoading is set, is ignored. A null response code only closes the dialogs. For any id, codes
	 * "-1" and "7071" open a login error dialog and "-2" shows a toast and finishes; other codes
	 * go to the per-id handling below, where "0" means the reply can be parsed.
	 */
	public boolean handleResult(int taskId) {
		if (mLoading)
			return true;

		if (taskId != 0) {
			final String result = CM_Utility.readResponseCode(taskId);
			if (result == null) {
				dismissLoading();
				return true;
			} else if (result != null) {
				if (result.equalsIgnoreCase("-1")
						|| result.equalsIgnoreCase("7071")) {
					if (mPDHelper != null) {
						mPDHelper.dismiss();
					}
					// A new login error dialog is built only when dismissDialogs returns false.
					if (!ErrorDialog.dismissDialogs(BSView.this)) {
						ErrorDialog helper = new ErrorDialog(this);
						helper.onLoginError(true, result,
								new BSViewWlanListener(this));
					}
					return true;
				} else if (result != null && result.equals("-2")) {
					if (mPDHelper != null) {
						mPDHelper.dismiss();
					}
					String resultTmp = CM_Utility.getErrorMessage(result);
					if (resultTmp != null && !resultTmp.equals("")) {
						Toast.makeText(BSView.this, resultTmp,
								Toast.LENGTH_SHORT).show();
					}
					finish();
					return true;
				}
			}

			switch (taskId) {
			// Request 141: the parsed text is used directly as the page URL.
			case 141: {

				dismissLoading();
				// handle bindweibo
				if (result.equalsIgnoreCase("0")) {

					// A parse exception shows an ErrorDialog error message and leaves the screen
					// open; a null response or null parse result adds no page either.
					try {
						ServerResponse s = CM_Utility.loadConfig(taskId,
								"null");
						if (null != s) {
							BindWeiboParser weiboParser = new BindWeiboParser(s);
							TextHolder th = weiboParser.parse();
							if (null != th) {
								Logger.logInfo("sn",
										"BindWeiboActivity handleResult BIND_WEIBO here !");
								setupBlocks(th.getText());
							}

						}
					} catch (Exception e) {
						mRequestHelper = new ErrorDialog(this);
						mRequestHelper.showErrorMessage(false);
						e.printStackTrace();
					}
				} else {
					// 2051 shows its own message, marks the personal space screen's bind as
					// pending if that screen exists, and finishes.
					if (result.equalsIgnoreCase("2051")) {
						Toast.makeText(this,
								getString(R.string.server_response_2051),
								Toast.LENGTH_LONG).show();

						if (MySpacePersonalView.getInstance() != null) {
							MySpacePersonalView.getInstance().setBindPending(
									true);
						}
						finish();
						break;
					}

					// Empty, blank or literal "null" messages are not shown; the screen finishes
					// either way.
					String errorMessage = CM_Utility.getErrorMessage(result);
					if (errorMessage != null
							&& !"".equals(errorMessage.trim())
							&& !"null".equalsIgnoreCase(errorMessage)) {
						Toast.makeText(BSView.this, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
					finish();
				}
				break;
			}
			case 148: {

				dismissLoading();
				// handle personal_link_list
				if (result.equalsIgnoreCase("0")) {

					try {
						ServerResponse s = CM_Utility.loadConfig(taskId,
								"null");
						if (null != s) {
							PersonalLinkListParser plListParser = new PersonalLinkListParser();

							// Kept in a field because findLinkUrl reads it.
							mWeiboItems = plListParser.parsePersonalLinks(s);

							if (mWeiboItems != null) {
								String url = findLinkUrl();

								// findLinkUrl returns "" when no entry matches, which ends the
								// screen with a failure toast.
								if (!url.equalsIgnoreCase("")) {

									setupBlocks(url);
								} else {

									Toast.makeText(
											BSView.this,
											getString(R.string.webview_get_url_fail),
											Toast.LENGTH_LONG).show();
									finish();
								}
							}
						}
					} catch (Exception e) {
						mRequestHelper = new ErrorDialog(this);
						mRequestHelper.showErrorMessage(false);
						e.printStackTrace();
					}
				} else {

					String errorMessage = CM_Utility.getErrorMessage(result);
					if (errorMessage != null
							&& !"".equals(errorMessage.trim())
							&& !"null".equalsIgnoreCase(errorMessage)) {
						Toast.makeText(BSView.this, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
					finish();
				}

				break;
			}

			// Request 150 serves both link types; a set mPaymentLinkType makes this set activity
			// result 2 when the page loads, and 3 when the URL is null or the server returns an
			// error code.
			case 150: {

				dismissLoading();
				// handle event_book_link_detail
				if (result.equalsIgnoreCase("0")) {

					try {
						ServerResponse s = CM_Utility.loadConfig(taskId,
								"null");
						if (null != s) {
							LinkInfo linkInfo = new LinksParser(s).parseLink();

							if (linkInfo != null) {
								String url = linkInfo.getUrl();
								if (url != null) {
									setupBlocks(url);
									if (mPaymentLinkType != -1) {
										setResult(2);
									}
								} else {

									Toast.makeText(
											BSView.this,
											getString(R.string.webview_get_url_fail),
											Toast.LENGTH_LONG).show();
									if (mPaymentLinkType != -1) {
										setResult(3);
									}
									finish();
								}
							}
						}
					} catch (Exception e) {
						mRequestHelper = new ErrorDialog(this);
						mRequestHelper.showErrorMessage(false);
						e.printStackTrace();
					}
				} else {

					String errorMessage = CM_Utility.getErrorMessage(result);
					if (errorMessage != null
							&& !"".equals(errorMessage.trim())
							&& !"null".equalsIgnoreCase(errorMessage)) {
						Toast.makeText(BSView.this, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
					if (mPaymentLinkType != -1) {
						setResult(3);
					}
					finish();
				}

				break;
			}
			}
		}
		return true;
	}

	public int getPageState() {
		return mPageState;
	}

	public String getWeiboListTag() {
		return mWeiboListTag;
	}

	public String getContinueShareTag() {
		return mContinueShareTag;
	}
	
	public String getRefreshAction(){
		return changeTitle;
	}

	public String getContentTag() {
		return mContentTag;
	}

	public String getContentId() {
		return mContentId;
	}

	public String getBookName() {
		return mBookName;
	}

	public int getStyle() {
		return mStyle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_view);

		// Ensure unique instance
		if (sInstance != null && sInstance != this) {
			// The result set here is this activity's own, set before the older instance is
			// finished.
			setResult(1);
			sInstance.finish();
			sInstance = null;
		}
		sInstance = this;

		if (this.checkNetwork()) {
			setResult(1);
			finish();
		}

		mPageState = 1;

		initLoadingDialog();
		mContentLayout = (LinearLayout) findViewById(R.id.bs_view_layout);
		// Extras must be read before the mode check below, which depends on mDirectTag.
		readIntentExtras();

		if (mDirectTag) {
			// A null or empty LOADING_URL_TAG ends the screen with a failure toast.
			if (getIntent().getStringExtra("LOADING_URL_TAG") != null
					&& !getIntent().getStringExtra("LOADING_URL_TAG")
							.equalsIgnoreCase("")) {
				setupBlocks(getIntent().getStringExtra("LOADING_URL_TAG"));
			} else {
				Toast.makeText(this, getString(R.string.webview_get_url_fail),
						Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			loadContent();
		}
	}

	/**
	 * Clears the web view's memory cache, cookies and disk cache; contentView is null if
	 * setupBlocks never ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clear cache
		if (contentView != null) {
			contentView.clearCache();
			contentView.clearCookies(this.mContext);
			contentView.clearDiskCache();
			contentView = null;
		}

		mPageState = 0;
	}

	/**
	 * Back presses are consumed and only recorded here; the work happens on release in onKeyUp.
	 * Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				mBackKeyDown = true;
			}
			break;
		}
		default: {
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return handled;
	}

	private String changeTitle;
	/**
	 * On a back release that follows a recorded press, at most one of these runs, checked in
	 * order: reopen the share screen with the saved share extras and send request 8, send request
	 * 8 for the personal space screen, or broadcast the action named by changeTitle when it is one
	 * of the six listed. Then a payment link sets result 2 and the screen finishes. A release with
	 * no recorded press is consumed and ignored.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (mBackKeyDown) {
				mBackKeyDown = false;
				Logger.logVerbose("sn",
						"BindWeiboActivity onKeyUp() mReturnBackActivity is: "
								+ mContinueShareTag);
				
				if ("CONTINUE_SHARE_TAG".equals(mContinueShareTag)) {
					Intent intent = new Intent(this, ShareWeiboActivity.class);
					intent.putExtra("WEIBO_LIST_TAG", mWeiboListTag);
					intent.putExtra("CONTENT_TAG", mContentTag);
					intent.putExtra("CONTENT_ID_TAG", mContentId);
					intent.putExtra("BOOKNAME_TAG", mBookName);
					intent.putExtra("style", mStyle);
					startActivity(intent);
					CM_Utility
							.sendRequestNoCache(
									8, null,
									ScreenType.SHARE_CONTENT_WIBO);
				} else if (ScreenType.MYSPACE_PERSONAL.toString().equals(
						mContinueShareTag)) {
					CM_Utility.sendRequestUncached(
							8, null,
							ScreenType.MYSPACE_PERSONAL, false);
				}else if("bookmainpage.action.refresh".equals(changeTitle)){
					// The broadcast action string is the same as changeTitle.
					Intent rankPage = new Intent("bookmainpage.action.refresh");
					sendBroadcast(rankPage);
				}
				else if("boutiquemainpage.action.refresh".equals(changeTitle)){
					Intent rankPage = new Intent("boutiquemainpage.action.refresh");
					sendBroadcast(rankPage);
				}
				else if("boutiquemaindetail_new.action.refresh".equals(changeTitle)){
					Intent rankPage = new Intent("boutiquemaindetail_new.action.refresh");
					sendBroadcast(rankPage);
				}
				else if("boutiquesalesdetail.action.refresh".equals(changeTitle)){
					Intent rankPage = new Intent("boutiquesalesdetail.action.refresh");
					sendBroadcast(rankPage);
				}
				else if("rankotherpage.action.refresh".equals(changeTitle)){
					Intent rankPage = new Intent("rankotherpage.action.refresh");
					sendBroadcast(rankPage);
				}
				else if("memberzonepage.action.refresh".equals(changeTitle)){
					Intent rankPage = new Intent("memberzonepage.action.refresh");
					sendBroadcast(rankPage);
				}
				if (mPaymentLinkType != -1) {
					setResult(2);
				}
				finish();
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	/**
	 * WebView platform notifications are off while paused and turned back on in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		WebView.disablePlatformNotifications();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebView.enablePlatformNotifications();
	}
}
