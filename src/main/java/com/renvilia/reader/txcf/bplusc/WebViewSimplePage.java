/*
 * Shows a single web page in an embedded JSWebView, with a progress dialog that stays up while it
 * loads, and adds comment and share actions to that page. Intent extras supply the address and the
 * share and comment data, and onCreate reads them before it builds the view. initView then
 * attaches the web view and its client, creates the dialog and starts the first load, in that
 * order. The mIsFirstIn flag is shared by the dialog cancel listener and loadUrl: until the first
 * page has loaded, cancelling or being offline closes the activity. Reloads come from the menu key
 * popup, from link taps and from a refresh broadcast that is registered for the activity's
 * lifetime.
 */
package com.renvilia.reader.txcf.bplusc;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.DialogCancelListener;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.myspace.mnpaper.MnPaperCommentBar;
import com.renvilia.reader.myspace.mnpaper.MnPaperReaderToolbar;
import com.renvilia.reader.myspace.mnpaper.MnPaperScrollWebView;
import com.renvilia.reader.myspace.mnpaper.MnPaperUrlUtil;

import java.util.ArrayList;

//----------------------------------------------------------------------------------------------
//
// WebViewSimplePage
//
// 这是一个简单浏览器
// @ 简单显示一个网页
// @ 不支持浏览器功能
// @ 加载等待框
//
//----------------------------------------------------------------------------------------------

public class WebViewSimplePage extends ScreenManager {
	// ------------------------------------------------------------------
	// 变量申明
	// ------------------------------------------------------------------
	private boolean mIsKeyDown = false;

	// 消失对话框
	final void dismissDialog() {
		// The null check covers calls made before initDialog has run and calls made after
		// onDestroy has set the dialog to null.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	// 得到传递过来的参数
	private void getIntentData() {
		// A missing or empty URL extra finishes the activity, and then none of the other extras
		// are read.
		if (getIntent().getStringExtra("URL") != null
				&& getIntent().getStringExtra(
						"URL").length() > 0) {
			mUrl = getIntent().getStringExtra(
							"URL");
			// isShare is overwritten on every call, defaulting to false. The optional extras below
			// are assigned only when they are non-empty, so on onNewIntent an absent extra keeps
			// the value from the earlier intent.
			isShare = getIntent().getBooleanExtra("isShare", false);
			if (getIntent().getStringExtra(
					"SHARE_CONTENT_SHARE_URL") != null
					&& getIntent().getStringExtra(
							"SHARE_CONTENT_SHARE_URL")
							.length() > 0) {
				mShareUrl = getIntent().getStringExtra(
						"SHARE_CONTENT_SHARE_URL");
			}
			if (getIntent().getStringExtra(
					"SHARE_CONTENT_PIC_URL") != null
					&& getIntent().getStringExtra(
							"SHARE_CONTENT_PIC_URL")
							.length() > 0) {
				mPicUrl = getIntent().getStringExtra(
						"SHARE_CONTENT_PIC_URL");
			}
			if (getIntent().getStringExtra(
					"SHARE_CONTENT_SR") != null
					&& getIntent().getStringExtra(
							"SHARE_CONTENT_SR")
							.length() > 0) {
				mSR = getIntent().getStringExtra(
						"SHARE_CONTENT_SR");
			}
			if (getIntent().getStringExtra(
					"SET_COMMENT_IDS") != null
					&& getIntent().getStringExtra(
							"SET_COMMENT_IDS")
							.length() > 0) {
				mIds = getIntent().getStringExtra(
						"SET_COMMENT_IDS");
			}
			if (getIntent().getStringExtra(
					"SIMPLE_PAGE_CLOSE_TAG") != null
					&& getIntent().getStringExtra(
							"SIMPLE_PAGE_CLOSE_TAG")
							.length() > 0) {
				// Boolean.valueOf yields true only for "true" in any letter case. Any other
				// non-empty text, such as "1", gives false.
				mClose = Boolean
						.valueOf(getIntent().getStringExtra(
								"SIMPLE_PAGE_CLOSE_TAG"));
			}
		} else {
			finish();
		}
	}

	// 初始化对话框
	private void initDialog() {
		mProgressDialog = new ProgressDialogHelper(this, false);
		mProgressDialog.reset();
		mProgressDialog.setCancelListener(new DialogCancelListener() {
			@Override
			public void cancel() {
				// Before the first page has loaded there is nothing to show behind the dialog, so
				// cancelling closes the page. After that, cancelling only stops the current load
				// and the earlier page stays.
				if (mIsFirstIn) {
					finish();
				} else {
					mWebView.stopLoading();
				}
			}
		});
	}

	// 初始化界面
	private void initView() {
		mReadonlineLayout = (RelativeLayout) findViewById(R.id.readonline_layout);
		toolBarLayout = (MnPaperReaderToolbar) mReadonlineLayout
				.findViewById(R.id.readerToolbar);
		 mCommentBar = (MnPaperCommentBar) toolBarLayout
				.findViewById(R.id.bottomtoolbar);
		// The toolbar is hidden when the page is not a share page. dispatchTouchEvent only toggles
		// it when isShare is true, so in that case it stays hidden.
		if(!isShare){
			toolBarLayout.setVisibility(View.INVISIBLE);
		}
		setCommentBarListener();
		// 设置WebView参数
		mCurrentLayout = (FrameLayout) mReadonlineLayout
				.findViewById(R.id.current_webview_layout);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mWebView = new JSWebView(this);
		mCurrentLayout.addView(mWebView, params);
		mWebView.requestFocus();
		// The client must be set before the first loadUrl so that the first page's callbacks close
		// the dialog.
		setWebView();
		// 对话框
		initDialog();
		loadUrl(mUrl, false);
	}

	// 加载网址
	final void loadUrl(String url, boolean clear) {
		// 加载网址
		if (mWebView != null) {
			// 检测网络状况
			if (NetworkUtil.isNetworkUnavailable(mContext)) {
				Toast.makeText(this, CM_Utility.getErrorString("-2"), Toast.LENGTH_SHORT)
						.show();
				// Once a page has loaded, an offline load is dropped after the toast. On the first
				// load the activity is asked to finish, and the code then falls through to show
				// the dialog and start the load.
				if (!mIsFirstIn) {
					return;
				} else {
					finish();
				}
			}
			// 对话框显示
			showDialog();
			mUrl = url;
			// refresh and the session-out reload pass true, so cache and cookies are cleared
			// first. Link taps and new intents pass false.
			if (clear) {
				mWebView.clearCache(true);
				mWebView.clearCookies(mContext);
			}
			mWebView.loadUrl(url);
		}
	}

	// 设置中心菜单选项
		private void setCenterMenuPanel() {
			// The panel is rebuilt on every menu key press, because any earlier one is discarded
			// first. wm and lp are set here for dispatchKeyEvent to use.
			if (mCenterMenuPanel != null) {
				mCenterMenuPanel = null;
			}

			if (mCenterMenuPanel == null) {
				mCenterMenuItem = new MenuConfig();
				mCenterMenuItem.loadMenu(77);
				mCenterMenuPanel = new MenuPopupView(this,
						mCenterMenuItem.getIcons(), mCenterMenuItem.getTitles(),
						mCenterMenuItem.getCodes());
				mCenterMenuPanel.setVisibility(View.VISIBLE);
				wm = getWindowManager();
				mCenterMenuPanel.setWindowManager(wm);
				// The width comes from the panel's getScreenSize and the height wraps the content.
				// The window is a sub-window centred on screen.
				lp = new WindowManager.LayoutParams(
						mCenterMenuPanel.getScreenSize(this),
						WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
						WindowManager.LayoutParams.FIRST_SUB_WINDOW,
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
								| WindowManager.LayoutParams.FLAG_DITHER,
						WindowManager.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
			}
		}
		
		// 设置工具条监听
				private void setCommentBarListener() {
					// Both buttons do nothing while mUrl is empty. Otherwise they hand the
					// matching LoginCallback to LoginManager.loginOrExecute.
					mCommentBar.setCommentClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (mUrl != null && !"".equals(mUrl)) {
								LoginManager.loginOrExecute(WebViewSimplePage.this,
										mCommentAgent);
							}
						}
					});
					mCommentBar.setShareClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (mUrl != null && !"".equals(mUrl)) {
								LoginManager.loginOrExecute(WebViewSimplePage.this,
										mShareAgent);
							}
						}
					});
				}

	// 设置网页WebView参数
	private void setWebView() {
		// 设置可见
		mWebView.setVisibility(View.VISIBLE);
		// 设置WebViewClient
		mWebView.setWebViewClient(new WebViewClient() {
			// -----------------------------------------------------
			// 短信链接交给系统处理，其他网址在本页加载
			// -----------------------------------------------------
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A url starting with "sms:" is handed to the system as an smsto: send
				// intent, built from the text after "sms:". For example, "sms:10086"
				// becomes "smsto:10086".
				if (url.startsWith("sms:")) {
					Uri uri = Uri.parse("smsto:"
							+ url.substring(url.indexOf("sms:") + 4));
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					try {
						mContext.startActivity(it);
					} catch (ActivityNotFoundException e) {
						// No messaging app can handle the link; stay on the page.
					}
				} else {
					// Every link except sms: goes back through loadUrl, so it gets the network
					// check and the dialog. Returning true stops the WebView from also loading the
					// link itself.
					loadUrl(url, false);
				}
				return true;
			}

			// -----------------------------------------------------
			// 特定资源加载时消失对话框
			// -----------------------------------------------------
			@Override
			public void onLoadResource(WebView view, String url) {
				// The dialog can close before the page finishes once a resource matching
				// PriceFormatter.isPageLoadedUrl loads. Clearing mIsFirstIn means a later cancel
				// only stops loading.
				if (PriceFormatter.isPageLoadedUrl(url)) {
					dismissDialog();
					mIsFirstIn = false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			// -----------------------------------------------------
			// 消失对话框
			// -----------------------------------------------------
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissDialog();
				mIsFirstIn = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On any load error the page content is replaced with the HTML from
				// CM_Utility.getErrorPageHtml.
				view.loadDataWithBaseURL(null, CM_Utility.getErrorPageHtml(mContext),
						"text/html", "utf-8", null);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling refuses the page that has the certificate error, and the dialog is
				// closed so it is not left showing.
				handler.cancel();
				dismissDialog();
			}
		});
	}

	// 显示对话框
	private void showDialog() {
		// The dialog is shown only if it is not already up, so back-to-back loadUrl calls do not
		// stack dialogs.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	// -----------------------------------------------------------
	// Overrided protected method
	// -----------------------------------------------------------

	// Returns true if it handles the event
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Menu key down is consumed. A fresh panel is built, and if it has no parent it is added
		// to the window with the parameters built in setCenterMenuPanel.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			setCenterMenuPanel();
			if (mCenterMenuPanel.getParent() == null) {
				wm.addView(mCenterMenuPanel, lp);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// 触摸屏 Returns true if it handles the event
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The start Y is recorded on down. On up, a drag farther than flipDistince toggles the
		// toolbar: a downward drag shows it and an upward drag hides it. For example, with
		// flipDistince 100, a drag from y=200 down to y=350 moves 150, so a hidden toolbar
		// appears.
		if(isShare){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				savedY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getY() - savedY > flipDistince
						&& toolBarLayout.getVisibility() != View.VISIBLE) {
						toolBarLayout.toggleToolbar();
				} else if (savedY - event.getY() > flipDistince
						&& toolBarLayout.getVisibility() == View.VISIBLE) {
					toolBarLayout.toggleToolbar();
				}
			}
		}
		// savedY is reset on every up, even for pages that are not share pages. The event is
		// always passed on, so the WebView still scrolls.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			savedY = 0;
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<String> contact = null;

		// Request codes 1 and 2 are handled alike. On RESULT_OK the picked name and number are
		// sent, in that order, as a two-item list with the addContact action.
		switch (requestCode) {
		case 1:
		case 2:
			switch (resultCode) {
			case RESULT_OK:
				contact = new ArrayList<String>();
				contact.add(data
						.getStringExtra("PICKER_CONTACT_NAME"));
				contact.add(data
						.getStringExtra("PICKER_CONTACT_NUMBER"));
				mWebView.submitToServer(BPlusCWebView.Actions.addContact, contact);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	// 去掉标题栏，读取参数，初始化界面并注册刷新广播
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// get screen size
		flipDistince = (int) (CM_Utility.getDisplayMetrics(WebViewSimplePage.this).widthPixels * MnPaperScrollWebView.widthRatio);
		// read intent data
		getIntentData();
		// setting about the view
		setContentView(R.layout.mn_paper_readonline);// 设置页面置
		// getIntentData must run before initView, which reads isShare and mUrl.
		initView();
		// register receiver
		IntentFilter filter = new IntentFilter(
				"WEB_VIEW_REFRESH_ACTION");
		registerReceiver(mBroadcastReceiver, filter);
	}

	// 注销广播，清理WebView和对话框
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered before mWebView is set to null, because its onReceive uses
		// mWebView.
		unregisterReceiver(mBroadcastReceiver);
		// Cache, cookies and the WebView database are cleared on every exit.
		mWebView.clearCache(true);
		mWebView.clearCookies(mContext);
		mWebView.clearWebViewDB();
		mWebView = null;
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key down only sets a flag and is consumed. The action waits for key up, so an up
		// without a matching down seen here is ignored.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mIsKeyDown = true;
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (mIsKeyDown) {
					mIsKeyDown = false;
					// When offline, finish is requested but the history check below still runs.
					if (NetworkUtil.isNetworkUnavailable(mContext)) {
						finish();
					}
					// When the close tag is true, back closes the page at once instead of stepping
					// back through the WebView history.
					if (!mClose && mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						finish();
					}
				}
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so that getIntentData reads the new intent rather than the old one.
		setIntent(intent);
		getIntentData();
		// For a share intent, a hidden toolbar is shown again.
		if(isShare){
			if(toolBarLayout!=null && toolBarLayout.getVisibility()!=View.VISIBLE){
				toolBarLayout.toggleToolbar();
			}
		}
		loadUrl(mUrl, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 禁用平台通知服务
		WebView.disablePlatformNotifications();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 平台通 知服务
		WebView.enablePlatformNotifications();
	}

	public void refresh() {
		// refresh clears cache and cookies before it reloads the current address.
		loadUrl(mUrl, true);
	}

	// -----------------------------------------------------------------
	// Inner Class
	// -----------------------------------------------------------------

	// -----------------------------------------------------------------
	// 刷新Broadcast
	// -----------------------------------------------------------------
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("WEB_VIEW_REFRESH_ACTION"
					.equals(intent.getAction())) {
				// 是否登陆 不加载页面
				if (mWebView.mLoginB) {
					mWebView.mLoginB = false;
				} else if (mWebView.sessionOut) {
					mWebView.sessionOut = false;
					if (mWebView.getSuccessUrl() != null
							&& !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
						loadUrl(mWebView.getSuccessUrl(), true);
					}
				} else {
					refresh();
				}
			}
		}
	};

	// -----------------------------------------------------------------
	// 菜单动作
	// -----------------------------------------------------------------
	// 菜单按钮监听：刷新
	protected OnClickListener mPopupMenuClickListener = new OnClickListener() {

		public void onClick(View v) {
			// Each menu item's tag must be numeric text. Only tag 0 is acted on: it closes the
			// panel and refreshes.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 0:
				mCenterMenuPanel.dismiss();
				refresh();
				break;
			default:
				break;
			}
		}
	};

	// -----------------------------------------------------------------
	// 如果登录直接进行评论
	// -----------------------------------------------------------------
	LoginCallback mCommentAgent = new LoginCallback() {
		@Override
		public void execute() {
			// Comments open another instance of this activity, at the address that
			// MnPaperUrlUtil.buildUrl builds from mIds. That intent carries no isShare extra, so
			// its toolbar starts hidden.
			Intent intent = new Intent(WebViewSimplePage.this,WebViewSimplePage.class);
			intent.putExtra("URL",MnPaperUrlUtil.buildUrl(mIds));
			startActivity(intent);
		}
	};

	// -----------------------------------------------------------------
	// 如果登陆直接进行分享
	// -----------------------------------------------------------------
	LoginCallback mShareAgent = new LoginCallback() {
		@Override
		public void execute() {
			// Sharing passes the current address, and each optional share extra only when it is
			// non-empty.
			Intent intent = new Intent(WebViewSimplePage.this,WebViewShareContent.class);
			intent.putExtra("URL",mUrl);
			if (mShareUrl!=null && mShareUrl.length()>0) {
				intent.putExtra("SHARE_CONTENT_SHARE_URL",mShareUrl);
			}
			if (mPicUrl!=null && mPicUrl.length()>0) {
				intent.putExtra("SHARE_CONTENT_PIC_URL",mPicUrl);
			}
			if (mSR!=null && mSR.length()>0) {
				intent.putExtra("SHARE_CONTENT_SR",mSR);
			}
			startActivity(intent);
		}
	};
	
	// 工具栏
	private MnPaperReaderToolbar toolBarLayout;
	
	// 工具栏
	private MnPaperCommentBar mCommentBar;
	
	/**
	 * savedY is the Y of the last ACTION_DOWN on a share page and is reset to 0 on every
	 * ACTION_UP.
	 */
	private float savedY;
	/**
	 * flipDistince is the vertical drag distance, in pixels, needed to toggle the toolbar. It is
	 * set in onCreate.
	 */
	private int flipDistince;
	

	// 当前网页显示布局
	private FrameLayout mCurrentLayout;
	// 显示对话框
	private ProgressDialogHelper mProgressDialog;

	// WebView
	JSWebView mWebView;
	// 中心弹出层菜单
	MenuPopupView mCenterMenuPanel;
	// 网址
	String mUrl;
	// 分享网址
	String mShareUrl;
	// 图片网址
	String mPicUrl;
	// SR
	String mSR;
	// 评论ID
	String mIds;
	// 菜单
	private MenuConfig mCenterMenuItem;
	// 窗口管理器
	private WindowManager wm;
	/**
	 * lp is built in setCenterMenuPanel and used with wm when the panel is added in
	 * dispatchKeyEvent.
	 */
	private WindowManager.LayoutParams lp;
	
	//在线阅读界面，包括ToolBar 和 背景
	private RelativeLayout mReadonlineLayout;
	
	// 对话框第一次显示
	boolean mIsFirstIn = true;
	/**
	 * isShare comes from the "isShare" extra and decides whether the toolbar is shown and whether
	 * swipes toggle it.
	 */
	private boolean isShare;
	/**
	 * mClose comes from the SIMPLE_PAGE_CLOSE_TAG extra. When it is true, the back key closes the
	 * page instead of going back.
	 */
	private boolean mClose = false;
}
