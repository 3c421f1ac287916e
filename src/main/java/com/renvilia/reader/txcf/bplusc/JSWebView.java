/*
 * Turns a WebView into a bridge that page scripts drive through named actions. At construction it
 * sets a device-specific user agent, cache-first loading, no visible scrollbars and no long-press
 * handling. onCallBack sends each action and its string parameters to one handler, which shows a
 * dialog, toast or popup, sends a broadcast, stores a session value, launches another screen, or
 * moves back through history. loadUrl adds the current session id to URLs on the configured server
 * host before loading them. The submitToServer methods send data back to the page as javascript:
 * URLs through that same loadUrl. Shared state is small: notifyPopup stores the popup that
 * dispatchTouchEvent later dismisses, and authenticate stores the URL that its login callback
 * loads.
 */
package com.renvilia.reader.txcf.bplusc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.neusoft.contacts.PickContactsNew;
import com.android.neusoft.contacts.PickContactsNew20;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.myspace.mnpaper.MnPaperPicture;
import com.renvilia.reader.myspace.mnpaper.MnPaperPictureNew;
import com.renvilia.reader.myspace.mnpaper.MnPaperReader;
import com.renvilia.reader.myspace.mnpaper.MnPaperRichReader;
import com.renvilia.reader.myspace.mnpaper.MnPaperUrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSWebView extends BPlusCWebView {

	private static final String TAG = "JSWebView";

	/**
	 * startContact uses this request code when SDK_INT equals exactly 4, so the result handler can
	 * tell which contact picker replied.
	 */
	public static final int REQUEST_CODE_SDK_FOUR = 1;

	/**
	 * startContact uses this request code for every SDK level other than 4.
	 */
	public static final int REQUEST_CODE_SDK_OTHER = 2;

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes. clearHTTPCache compares the recursive size of the cache
	 * directory against it.
	 */
	private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

	private float savedY = 0;

	private float scrollY = 0;

	private boolean mIsTop = false;

	/**
	 * Set to true only inside the login callback, just before the success URL is loaded.
	 */
	public boolean mLoginB = false;

	/**
	 * Set to true when authenticate takes the ErrorDialog path instead of the login screen.
	 */
	public boolean sessionOut = false;

	/**
	 * Several handlers cast this to Activity to finish it or to start an activity for a result, so
	 * those paths need an Activity context.
	 */
	private Context mContext;

	/**
	 * Holds the most recent popup from notifyPopup. dispatchTouchEvent dismisses it on the next
	 * touch while it is showing.
	 */
	private PopupWindow mPopupWindow;

	/**
	 * Is an empty string when the page gives no successAction, and the login callback only loads
	 * it when it is non-empty.
	 */
	String mSuccessUrl;

	/**
	 * Written by the page through setPaperUpdateCount and read by other code through
	 * getmUpdateCount.
	 */
	private String mUpdateCount;

	public JSWebView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public JSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * Stores the success URL first because the login callback reads it later, after the user
	 * finishes logging in.
	 */
	private void authenticate(HashMap<String, String> parameters) {
		if (parameters.get("successAction") != null
				&& parameters.get("successAction").length() > 0) {
			mSuccessUrl = parameters.get("successAction");
		} else {
			mSuccessUrl = "";
		}
		
		if (parameters.get("background") != null
				&& parameters.get("background").length() > 0) {
			if (parameters.get("background").equalsIgnoreCase("true")) {
			}
		}
		boolean mb = false;
		// Only a login type of exactly 4 opens the login screen; any other value falls through to
		// the auth request.
		if (CM_Utility.getInstance().getLoginType() == 4)
			mb = true;
		else
			mb = false;
		if (mb) {
			LoginManager.launchLoginWith(mContext,
				LoginManager.getLoginOption(), new LoginCallback() {
		
		
					@Override
					public void execute() {
						// The load goes through the overridden loadUrl, so the new session id can
						// be added to the success URL.
						if (mSuccessUrl != null
						&& !mSuccessUrl.equalsIgnoreCase("")) {
							mLoginB = true;
							loadUrl(mSuccessUrl);
						
						}
					}
		
				});
		} else {
			sessionOut = true;
				ErrorDialog dlg = new ErrorDialog(mContext);
				// The static flag is set before sendAuthRequest is called on the new dialog
				// instance.
				ErrorDialog.setDialogAllowed(false);
				dlg.sendAuthRequest();
		
		}
	}

	/**
	 * 静态方法：清除WebCache
	 */
	public static void clearHTTPCache() {

		// Returns without doing anything if the base directory is missing or is not a directory.
		// This also keeps dirSize from being called on a path it cannot list.
		File cacheFileBaseDir = CacheManager.getCacheFileBaseDir();

		// 判断缓存路径是否存在并且可访问
		if (cacheFileBaseDir == null || !cacheFileBaseDir.exists()
				|| !cacheFileBaseDir.isDirectory()) {

			return;
		}
		// 如果文件尺寸达到MAX_CACHE_SIZE，将其删除
		Long fileSize = dirSize(cacheFileBaseDir);

		// Nothing is removed below the limit. For example, a 60 MB tree (62,914,560 bytes) is
		// cleared, while a 49 MB tree is left alone.
		if (fileSize >= MAX_CACHE_SIZE) {
			// 已经大于50M的缓存了，提示需要清除
			NLog.info(TAG, "JSWebView.clearHTTPCache(), cache size > "
					+ (MAX_CACHE_SIZE / (1024 * 1024)) + "M, clearing...");

			// Only the top-level entries are passed to File.delete, which removes a directory only
			// when it is empty.
			File[] fileArray = cacheFileBaseDir.listFiles();

			// 如果存在，则进行删除
			for (File tempFile : fileArray) {
				// 删除文件
				tempFile.delete();
			}
			// 删除文件之后，删除文件夹
			cacheFileBaseDir.delete();
		}
	}

	/**
	 * The page cannot close a SuperAbstractActivity host; any other host Activity is finished.
	 */
	private void closePage() {
		if (!(mContext instanceof SuperAbstractActivity)) {
			((Activity) mContext).finish();
		}
	}

	/**
	 * Adds up file lengths recursively, so directories count only through their contents. The
	 * argument must be a listable directory, because listFiles gives null otherwise.
	 */
	private static long dirSize(File file) {
		long size = 0;
		File[] list = file.listFiles();
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) {
				size += dirSize(list[i]);
			} else {
				size += list[i].length();
			}
		}
		return size;
	}

	/**
	 * Reads the list as alternating name and number. For example, ["A","123","B","456"] builds an
	 * object at i=1 and i=3, giving
	 * [{"name":"A","phoneNumber":"123"},{"name":"B","phoneNumber":"456"}]. If the list has an odd
	 * length, the trailing name is dropped.
	 */
	private String generateContact(ArrayList<String> list) {
		JSONArray array;
		try {
			array = new JSONArray();

			for (int i = 0; i < list.size(); i++) {
				if (i % 2 != 0) {
					JSONObject object = new JSONObject();

					object.put("name", list.get(i - 1));
					object.put("phoneNumber", list.get(i));

					array.put(object);
				}
			}
			NLog.info(TAG, "contact" + array.toString());
			return array.toString();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// Reached only when a JSONException is thrown, so the caller gets an empty string in that
		// case.
		return "";
	}

	/**
	 * The paper reader hosts close directly, whatever their WebView history holds. Other hosts
	 * step back in history first, and only finish when there is no history and the host is not a
	 * SuperAbstractActivity.
	 */
	private void goBackHistory() {
		if (mContext instanceof MnPaperReader
				|| (mContext instanceof MnPaperRichReader)) {
			((Activity) mContext).finish();
		} else {
			if (canGoBack()) {
				goBack();
			} else {
				if (!(mContext instanceof SuperAbstractActivity))
					((Activity) mContext).finish();
			}
		}
	}

	private void initView() {

		WebSettings settings = this.getSettings();
		String model = Build.MANUFACTURER;
		String modelName = Build.MODEL;
		String firmVer = Build.VERSION.RELEASE;

		String pixel = CM_Utility.getResolution();

		String version = CM_Utility.getClientVersion();

		// The Android release is cut to at most three characters, so "4.0.4" becomes "4.0" and "9"
		// stays "9". The cut value appears both in the prefix and inside the parentheses.
		String userAgent = "CMREADBC_Android" + firmVer.substring(0, Math.min(3, firmVer.length())) + "_"
				+ pixel + "_" + version + "(" + pixel + ";" + model + ";"
				+ modelName + ";Android" + firmVer.substring(0, Math.min(3, firmVer.length())) + ";cn;);";

		NLog.info(TAG, "UA is : " + userAgent);
		settings.setUserAgentString(userAgent);
		// 优先使用缓存
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// 禁止保存密码
		settings.setSavePassword(false);

		// 去掉系统自带滚动条
		this.setHorizontalScrollBarEnabled(false);
		this.setScrollbarFadingEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 屏蔽长时间按键
		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});
	}

	/**
	 * Any parameter that is missing or empty is put into the Bundle as null.
	 */
	private void jumpCatalog(HashMap<String, String> parameters) {

		String URL = null;
		String ChannelID = null;
		String CatalogID = null;
		if (parameters.get("jumpURL") != null
				&& parameters.get("jumpURL").length() > 0) {
			URL = parameters.get("jumpURL");
		}
		if (parameters.get("ChannelID") != null
				&& parameters.get("ChannelID").length() > 0) {
			ChannelID = parameters.get("ChannelID");
		}
		if (parameters.get("CatalogID") != null
				&& parameters.get("CatalogID").length() > 0) {
			CatalogID = parameters.get("CatalogID");
		}
		// If Loading has no instance, the method returns here and the host is not finished.
		if (Loading.getInstance() == null)
			return;
		Bundle b = new Bundle();
		b.putString("ChannelID", ChannelID);
		b.putString("CatalogID", CatalogID);
		b.putString("jumpURL", URL);
		Message m = new Message();
		m.setData(b);

		if (!(mContext instanceof SuperAbstractActivity)) {
			((Activity) mContext).finish();
		}

	}

	/**
	 * Uses responseInfo as the dialog title. The dialog is only built and shown when buttonText is
	 * present, and its button just dismisses it.
	 */
	private void notifyAlert(HashMap<String, String> parameters) {

		String responseInfo = "";
		String buttonText = "";
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		if (parameters.get("responseInfo") != null
				&& parameters.get("responseInfo").length() > 0) {
			responseInfo = parameters.get("responseInfo");
			builder.setTitle(responseInfo);
		}

		builder.setIcon(android.R.drawable.ic_dialog_alert);
		if (parameters.get("buttonText") != null
				&& parameters.get("buttonText").length() > 0) {
			buttonText = parameters.get("buttonText");

			builder.setPositiveButton(buttonText, null).show();

		}
		// The closeSelf step runs right after show returns, without waiting for the button, and it
		// follows the same back-or-finish rule as goBackHistory.
		if (parameters.get("closeSelf") != null
				&& parameters.get("closeSelf").length() > 0
				&& parameters.get("closeSelf").equalsIgnoreCase("true")) {
			if (canGoBack()) {
				goBack();
			} else {
				if (!(mContext instanceof SuperAbstractActivity))
					((Activity) mContext).finish();
			}
		}

	}

	/**
	 * @Description : <li>jscmd: notifyConfirm</li>
	 * @param parameters
	 */
	private void notifyConfirm(final HashMap<String, String> parameters) {

		String responseInfo = "";
		// 确定button 文字
		String positiveText = "";
		// 取消button 文字
		String nagativeText = "";

		// The dialog is shown even when neither button text is given, and in that case it has only
		// a message.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		if (parameters.get("responseInfo") != null
				&& parameters.get("responseInfo").length() > 0)
		{
			responseInfo = parameters.get("responseInfo");
			builder.setMessage(responseInfo);
		}

		if (parameters.get("positiveText") != null
				&& parameters.get("positiveText").length() > 0)
		{
			positiveText = parameters.get("positiveText");
			builder.setPositiveButton(positiveText,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							// confirmAction is read when the button is clicked, from the map
							// captured as final. It is loaded through loadUrl, so the session id
							// can be added.
							if (parameters
									.get("confirmAction") != null
									&& parameters
											.get("confirmAction")
											.length() > 0) {
								String URL = parameters
										.get("confirmAction");
								loadUrl(URL);
							}

						}
					});

		}

		if (parameters.get("nagativeText") != null
				&& parameters.get("nagativeText").length() > 0)
		{
			nagativeText = parameters
					.get("nagativeText");
			// The negative button has an empty listener, so pressing it only dismisses the dialog.
			builder.setNegativeButton(nagativeText,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 点取消按钮逻辑

						}
					});
		}
		builder.create().show();
	}

	private void notifyFromPage(HashMap<String, String> parameters) {
		// Gesture matching ignores case. A missing gesture or any value other than the two below
		// sends nothing.
		String gesture = parameters.get("gesture");
		if (gesture != null) {
			if (gesture.equalsIgnoreCase("touchstart")) {
				mContext.sendBroadcast(new Intent(
						"MAIN_SCREEN_ABANDON_INTERCEPT_ACTION"));
			} else if (gesture.equalsIgnoreCase("touchend")) {
				mContext.sendBroadcast(new Intent(
						"MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));
			}
		}
	}

	/**
	 * @Description : <li>jscmd: NotifyPopup</li>
	 * @param parameters
	 */
	private void notifyPopup(HashMap<String, String> parameters) {
		// popup

		String responseInfo = "";
		// An empty or missing responseInfo still opens the popup, just with blank text.
		if (parameters.get("responseInfo") != null
				&& parameters.get("responseInfo").length() > 0)
		{
			responseInfo = parameters.get("responseInfo");
		}

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.newspaper_popup_layout,
				null);
		TextView popupTextView = (TextView) popupView
				.findViewById(R.id.pop_content);

		popupTextView.setText(responseInfo);
		// The popup is 300 by 200 pixels and not focusable, and it replaces the reference to any
		// earlier popup.
		mPopupWindow = new PopupWindow(popupView, 300, 200, false);

		mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
		mPopupWindow.setOutsideTouchable(true);
		// 如果字段closeSelf=true,则返回上一页或关闭页面
		if (parameters.get("closeSelf") != null
				&& parameters.get("closeSelf").length() > 0
				&& parameters.get("closeSelf").equalsIgnoreCase("true")) {
			// This runs straight after the popup opens, so the history step happens while the
			// popup is still on screen.
			if (canGoBack()) {
				goBack();
			} else {
				if (!(mContext instanceof SuperAbstractActivity))
					((Activity) mContext).finish();
			}
		}

	}

	/**
	 * @Description : <li>反馈提示语</li>
	 * @param parameters
	 */
	private void notifyResultToast(HashMap<String, String> parameters) {

		// The toast appears only for a non-empty responseInfo. closeSelf is handled on its own, so
		// a page can close without showing a toast.
		String TostInf = "";

		if (parameters.get("responseInfo") != null
				&& parameters.get("responseInfo").length() > 0)
		{
			TostInf = parameters.get("responseInfo");
			Toast.makeText(mContext, TostInf, Toast.LENGTH_SHORT).show();
		}

		if (parameters.get("closeSelf") != null
				&& parameters.get("closeSelf").length() > 0
				&& parameters.get("closeSelf").equalsIgnoreCase("true")) {
			if (canGoBack()) {
				goBack();
			} else {
				if (!(mContext instanceof SuperAbstractActivity)) {
					((Activity) mContext).finish();
				}
			}
		}
	}

	private void refresh() {

		// Handles the cityRefresh action; any parameters sent with it are ignored.
		mContext.sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTION"));
	}

	/**
	 * Ignores a missing or empty count and keeps the previous value.
	 */
	private void setPaperUpdateCount(HashMap<String, String> parameters) {
		if (parameters.get("updateCount") != null
				&& parameters.get("updateCount").length() > 0) {
			setmUpdateCount(parameters.get("updateCount"));
		}
	}

	/**
	 * A non-empty token replaces the session id that loadUrl adds to later URLs and that
	 * addContact passes to the page.
	 */
	private void setToken(HashMap<String, String> parameters) {
		if (parameters.get("token") != null
				&& parameters.get("token").length() > 0) {
			CM_Utility.setSessionId(parameters.get("token"));
		}
	}

	/**
	 * The parameters are not used; only the SDK level decides which picker and request code are
	 * used.
	 */
	private void startContact(HashMap<String, String> parameters) {

		int version = Build.VERSION.SDK_INT;

		if (version == 4) {

			Intent intent = new Intent(mContext, PickContactsNew.class);
			((Activity) mContext).startActivityForResult(intent,
					REQUEST_CODE_SDK_FOUR);

		} else {
			Intent intent = new Intent(mContext, PickContactsNew20.class);
			((Activity) mContext).startActivityForResult(intent,
					REQUEST_CODE_SDK_OTHER);
		}

	}

	/**
	 * Nothing is launched without contentID. The offset must be a decimal integer, because
	 * Integer.parseInt throws NumberFormatException for anything else.
	 */
	private void startMagazineReader(HashMap<String, String> parameters) {
		String URL = "";
		String contentName = "";
		int offSet = 0;
		String bigLogo = "";
		if (parameters.get("contentID") != null
				&& parameters.get("contentID").length() > 0) {
			URL = parameters.get("contentID");
			Intent intent = new Intent(mContext, MagzineReader.class);

			intent.putExtra("CONTENT_ID_TAG", URL);
			if (parameters.get("offset") != null
					&& parameters.get("offset").length() > 0) {
				offSet = Integer.parseInt(parameters.get("offset"));
				intent.putExtra("CHAPTER_NUM_TAG", offSet);
			}
			if (parameters.get("contentName") != null
					&& parameters.get("contentName").length() > 0) {
				contentName = parameters.get("contentName");
				intent.putExtra("BOOKNAME_TAG", contentName);

			}
			if (parameters.get("bigLogo") != null
					&& parameters.get("bigLogo").length() > 0) {
				bigLogo = parameters.get("bigLogo");
				intent.putExtra("BIG_LOGO_TAG", bigLogo);
			}
			mContext.startActivity(intent);
		}
	}

	private void startNewsReader(HashMap<String, String> parameters) {
		String URL = "";
		if (parameters.get("URL") != null
				&& parameters.get("URL").length() > 0) {
			URL = parameters.get("URL");
			Intent intent = new Intent(mContext, MnPaperReader.class);
			// REORDER_TO_FRONT brings an existing MnPaperReader in the task to the front instead
			// of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("URL", URL);

			if (parameters.get("shareUrl") != null
					&& parameters.get("shareUrl").length() > 0)
				intent.putExtra("SHARE_CONTENT_SHARE_URL",
						parameters.get("shareUrl"));
			if (parameters.get("picUrl") != null
					&& parameters.get("picUrl").length() > 0)
				intent.putExtra("SHARE_CONTENT_PIC_URL",
						parameters.get("picUrl"));
			if (parameters.get("sr") != null
					&& parameters.get("sr").length() > 0)
				intent.putExtra("SHARE_CONTENT_SR",
						parameters.get("sr"));
			if (parameters.get("ids") != null
					&& parameters.get("ids").length() > 0)
				intent.putExtra("SET_COMMENT_IDS",
						parameters.get("ids"));

			mContext.startActivity(intent);
		}

	}

	private void startPaperCoverAndCatalogue(HashMap<String, String> parameters) {
		String URL = "";
		if (parameters.get("URL") != null
				&& parameters.get("URL").length() > 0) {
			URL = parameters.get("URL");
			// As in startNewsReader, an existing MnPaperRichReader is brought forward rather than
			// duplicated.
			Intent intent = new Intent(mContext, MnPaperRichReader.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("URL", URL);

			mContext.startActivity(intent);
		}

	}

	private void startPic(HashMap<String, String> parameters) {

		String PICURL = "";
		if (parameters.get("PICURL") != null
				&& parameters.get("PICURL").length() > 0) {

			PICURL = parameters.get("PICURL");
			NLog.debug("ZM", "mContext = " + mContext);
			// prevPICURL and nextPICURL are optional, and each is forwarded only when non-empty.
			Intent intent = new Intent(mContext, MnPaperPictureNew.class);
			intent.putExtra("PICURL", PICURL);

			if (parameters.get("prevPICURL") != null
					&& parameters.get("prevPICURL").length() > 0) {
				intent.putExtra("prevPICURL", parameters.get("prevPICURL"));
			}

			if (parameters.get("nextPICURL") != null
					&& parameters.get("nextPICURL").length() > 0) {
				intent.putExtra("nextPICURL", parameters.get("nextPICURL"));
			}

			mContext.startActivity(intent);
		}

	}

	private void startPicReader(HashMap<String, String> parameters) {

		String URL = "";
		if (parameters.get("URL") != null
				&& parameters.get("URL").length() > 0) {
			URL = parameters.get("URL");
			Intent intent = new Intent(mContext, MnPaperPicture.class);
			intent.putExtra("URL", URL);
			mContext.startActivity(intent);
		}

	}

	private void startSimplePage(HashMap<String, String> parameters) {

		String URL = "";
		String isShare = "";
		if (parameters.get("URL") != null
				&& parameters.get("URL").length() > 0) {
			URL = parameters.get("URL");
			isShare = parameters.get("isShare");
			Intent intent = new Intent(mContext, WebViewSimplePage.class);
			intent.putExtra("URL", URL);
			// isShare is true only for the exact lowercase "true". closeSelf is forwarded as the
			// raw string for the new page to interpret.
			intent.putExtra("isShare", "true".equals(isShare));
			if (parameters.get("shareUrl") != null
					&& parameters.get("shareUrl").length() > 0)
				intent.putExtra("SHARE_CONTENT_SHARE_URL",
						parameters.get("shareUrl"));
			if (parameters.get("picUrl") != null
					&& parameters.get("picUrl").length() > 0)
				intent.putExtra("SHARE_CONTENT_PIC_URL",
						parameters.get("picUrl"));
			if (parameters.get("sr") != null
					&& parameters.get("sr").length() > 0)
				intent.putExtra("SHARE_CONTENT_SR",
						parameters.get("sr"));
			if (parameters.get("ids") != null
					&& parameters.get("ids").length() > 0)
				intent.putExtra("SET_COMMENT_IDS",
						parameters.get("ids"));
			if (parameters.get("closeSelf") != null
					&& parameters.get("closeSelf").length() > 0)
				intent.putExtra("SIMPLE_PAGE_CLOSE_TAG",
						parameters.get("closeSelf"));
			mContext.startActivity(intent);
		}

	}

	private void startVideoPlayer(HashMap<String, String> parameters) {
		// Passes the whole parameter map unchanged; all checks and confirmation happen in
		// CM_Utility.
		CM_Utility.playVideoWithConfirm(mContext, parameters);
	}

	private String updateURLWithToken(String url) {


		if ((CM_Utility.getSessionId() != null)
				&& !CM_Utility.getSessionId().equalsIgnoreCase("")) {
			if (url.contains("?")) {
				if (!url.endsWith("?")) {
					url += "&";
				}
			} else
				url += "?";

			url += "tokenid" + "=" + CM_Utility.getSessionId();

		}

		return url;
	}

	public void clearCookies(Context context) {
		// Removes cookies through the process-wide CookieManager, so every WebView in the app is
		// affected; the context argument is not used.
		CookieManager.getInstance().removeAllCookie();
	}

	public void clearWebViewDB() {
	}

	/**
	 * While a popup is showing, only the event that dismisses it is consumed. For example, a
	 * touch-down closes the popup and never reaches the page, but the later move and up events do,
	 * because isShowing is false by then.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result;
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			result = true;
		} else {

			result = super.dispatchTouchEvent(event);
		}
		return result;

	}

	public String getSuccessUrl() {

		// Returns null until authenticate has run at least once.
		return mSuccessUrl;
	}

	public String getmUpdateCount() {
		return mUpdateCount;
	}

	/**
	 * The token is added only for a non-empty URL that is not javascript:, has no "tokenid"
	 * anywhere, and either has an authority equal (ignoring case) to the server host or starts
	 * with the paper base URL. The "tokenid" check keeps a second token from being added when the
	 * URL is loaded again.
	 */
	@Override
	public void loadUrl(String url) {

		if (!url.equalsIgnoreCase("") && !url.startsWith("javascript:")
				&& !url.contains("tokenid")
				&& (CM_Utility.getServerHost().equalsIgnoreCase(Uri.parse(url).getEncodedAuthority())
						|| url.startsWith(MnPaperUrlUtil.buildUrl(null))))
			url = updateURLWithToken(url);

		// 日志中隐藏token
		NLog.info(TAG, "url with token is : "
				+ url.replaceAll("tokenid=[^&']*", "tokenid=***"));

		super.loadUrl(url);
	}

	@Override
	public void onCallBack(Actions actionType,
			HashMap<String, String> parameters) {
		// Each action uses a single handler. goBack, cityRefresh and closePage ignore the
		// parameters, and any action not listed here does nothing.
		switch (actionType) {
		case authenticate:
			authenticate(parameters);
			break;
		case notifyResultToast:
			notifyResultToast(parameters);
			break;
		case notifyPopup:
			notifyPopup(parameters);
			break;
		case notifyAlert:
			notifyAlert(parameters);
			break;
		case notifyConfirm:
			notifyConfirm(parameters);
			break;
		case notifyFromPage:
			notifyFromPage(parameters);
			break;
		case jumpCatalog:
			jumpCatalog(parameters);
			break;
		case setToken:
			setToken(parameters);
			break;
		case goBack:
			goBackHistory();
			break;
		case cityRefresh:
			refresh();
			break;
		case closePage:
			closePage();
			break;
		case startSimplePage:
			startSimplePage(parameters);
			break;

		case startContact:
			startContact(parameters);
			break;
		case startNewsReader:
			startNewsReader(parameters);
			break;
		case startVideoPlayer:
			startVideoPlayer(parameters);
			break;

		case startPicReader:
			startPicReader(parameters);
			break;
		case startMagazineReader:
			startMagazineReader(parameters);
			break;
		case setPaperUpdateCount:
			setPaperUpdateCount(parameters);
			break;
		case startPaperCoverAndCatalogue:
			startPaperCoverAndCatalogue(parameters);
			break;
		case startPic:
			startPic(parameters);
			break;
		default:
			break;
		}

	}

	@Override
	public void reload() {
		super.reload();
	}


	public void setmUpdateCount(String mUpdateCount) {
		this.mUpdateCount = mUpdateCount;
	}

	public void submitToServer(Actions actionType) {
		switch (actionType) {
		case refreshWebView:
			// Builds "javascript:refreshWebView('<token>')" using the base class's getTokenId.
			// Because the URL starts with javascript:, loadUrl does not add tokenid to it. Other
			// action types do nothing.
			StringBuffer url = new StringBuffer();
			url.append("javascript:refreshWebView(");
			url.append("'");
			url.append(getTokenId());
			url.append("'");
			url.append(")");
		    loadUrl(url.toString());
			break;

		}
	}

	public void submitToServer(Actions actionType, ArrayList<String> list) {
		switch (actionType) {

		case addContact:
			String contact = generateContact(list);
			// 转义以便放入单引号的JS字符串
			contact = contact.replace("\\", "\\\\").replace("'", "\\'");

			// Produces "javascript:addContact('<sessionId>','<json array>')", and loadUrl passes
			// it through without adding a token because of the javascript: prefix.
			StringBuffer urlContact = new StringBuffer();
			urlContact.append("javascript:addContact(");
			urlContact.append("'");
			urlContact.append(CM_Utility.getSessionId());
			urlContact.append("'");
			urlContact.append(",");
			urlContact.append("'");
			urlContact.append(contact);
			urlContact.append("'");
			urlContact.append(")");
			loadUrl(urlContact.toString());

			break;
		}
	}
}
