/*
 * Shows a scrollable page of content blocks for one navigation channel, fetched from the server
 * and kept in step with the activity lifecycle. requestPage sends request 17, with request 9 sent
 * first on the recommend path. handleResult posts each result code to a ServerResponseTask, which
 * parses the stored response through loadBlocks and draws it with renderBlocks. onStop queues
 * PageLoadHandler to release the blocks and detach the views, and onResume queues it to rebuild
 * them from the stored config. The flags needLoad, loadState and pausedWithData are shared with
 * the helper classes and decide which of these paths runs.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.SearchBlock;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BookMainPageView extends BaseMainView {

	/**
	 * Tag passed to BlockListParser on every parse.
	 */
	private final String pageTag = "BookMainPage";
	String topNavigationView;
	String channelNavigationView;
	String bottomNavigationView;
	/**
	 * Raw list of BaseBlock built by loadBlocks; it is replaced on each parse and may hold null
	 * entries, which every loop here skips.
	 */
	ArrayList blocks = new ArrayList();

	SuperAbstractActivity activity;

	private WindowManager windowManager;

	// 为 true 时, onResume 会重新请求页面
	boolean needLoad = true;

	// 最近一次请求所带的 containCache 参数, 解析板块时使用
	boolean pendingRefresh;

	/**
	 * Set by onStop only when blocks existed; onResume reads it to choose a rebuild from stored
	 * config instead of a network request.
	 */
	private boolean pausedWithData = false;
	// onStop 时页面内容已被卸下, 恢复时需要重新装载

	int loadState = -1;
	// 页面加载状态,如果从未初始化过, 或者初始化过, 但初始化不成功, 都标为 -1,

	private String lastPageId;

	/**
	 * Holds the block views; once the page has loaded, a failure shows the cancel view only if
	 * this layout has no children.
	 */
	LinearLayout contentLayout;
	
	ScrollView scrollView;

	private MenuConfig tokenParams;
	/**
	 * Popup menu opened by the menu key; showTokenView builds a new one from MenuConfig on every
	 * press.
	 */
	MenuPopupView tokenView;
	private WindowManager.LayoutParams tokenViewParams;
	private int menuType;

	private LayoutInflater inflater;

	/**
	 * Navigation map given to the constructor; it supplies the three navigation strings and
	 * travels with every request under the key "key".
	 */
	private HashMap extras;

	private LoadingCancelListener loadingListener = new LoadingCancelListener3(
			this);

	protected View.OnClickListener clickListener = new NavClickListener(this);

	LoginCallback recommendAction = new OpenRecommendTask(this);

	LoginCallback commentAction = new OpenCommentIssueTask2(this);

	EditText searchInput;

	/**
	 * Handles message 0 (rebuild from stored config), sent by onResume, and message 1 (release and
	 * detach), sent by onStop.
	 */
	private Handler loadHandler = new PageLoadHandler(this);

	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

	/**
	 * Keeps the receiver from being registered twice or unregistered when it is not registered;
	 * unregisterReceiver throws IllegalArgumentException for a receiver it does not know.
	 */
	private boolean receiverRegistered;

	/**
	 * Set to the most recently constructed page; getInstance returns null until a page is built.
	 */
	private static BookMainPageView instance;

	public static BookMainPageView getInstance() {
		return instance;
	}

	/**
	 * extras must be stored before initNavigation reads the navigation strings from it;
	 * initNavigation also registers the refresh receiver, and initView then inflates and attaches
	 * the scroll view.
	 */
	public BookMainPageView(SuperAbstractActivity activity, HashMap hashMap) {
		super(activity, activity);
		this.activity = activity;
		extras = hashMap;

		instance = this;
		initNavigation();

		initView();
	}

	/**
	 * Parses the response into blocks for this page, passing flag on to the parser; the response
	 * is released straight after, so callers must not use it again.
	 */
	void loadBlocks(ServerResponse result, Boolean flag) {
		BlockListParser parser = new BlockListParser(this.activity, result,
				ScreenType.BOOK_MAIN_PAGE, topNavigationView,
				channelNavigationView, "bookmainpage.action.refresh");
		blocks = parser.loadBlocksWithFlag(pageTag, flag);
		result.release();
	}

	private void loadPage(boolean containCache) {
		requestPage(containCache, false);
	}

	/**
	 * containCache is kept in pendingRefresh so that the later code-17 handler parses with the
	 * same flag. Offline, it shows the message for "-2" and shows the cancel view if the page
	 * never loaded or is empty. Online, needLoad is cleared before sending so the response is
	 * accepted. When isRecommended is true, request 9, which carries the stored PageId, goes out
	 * before request 17 for the catalog page of topNavigationView.
	 */
	void requestPage(boolean containCache, boolean isRecommended) {
		pendingRefresh = containCache;
		boolean con_flag = NetworkUtil.isNetworkUnavailable(activity);

		if (con_flag) {
			Toast.makeText(activity, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			hideLoadingHint();

			if (loadState != 0) {
				showCancelView();
			} else if (contentLayout.getChildCount() == 0) {
				showCancelView();
			}
		} else {
			showLoadingHint(loadingListener);

			needLoad = false;
			// 按点取消的时候可以重新加载
			Bundle extra = new Bundle();
			extra.putSerializable("key", extras);
			if (isRecommended) {
				CM_Utility
						.sendRequestWithBundle(
								9,
								ApiRequestBuilder
										.getInstance()
										.buildModifyUserInfoXml(
												1,
												new String[] { "PageId" },
												new String[] { ReaderPreferences2
														.getLocalPageId() }),
								ScreenType.BOOK_MAIN_PAGE, extra);
			}

			CM_Utility
					.sendRequestWithExtras(
							17,
							ApiRequestBuilder
									.getInstance()
									.buildCatalogPageUrl(
											topNavigationView,
											ReaderPreferences2.getLocalPageId()),
							ScreenType.BOOK_MAIN_PAGE, containCache,
							topNavigationView, extra);
		}
	}

	private void initNavigation() {

		channelNavigationView = (String) extras.get("CHANNEL_NAVIGATION_VIEW");
		topNavigationView = (String) extras.get("TOP_NAVIGATION_VIEW");
		bottomNavigationView = (String) extras.get("BOTTOM_NAVIGATION_VIEW");
		// Remembered so onResume can tell whether the stored PageId changed while the page was
		// away.
		lastPageId = ReaderPreferences2.getLocalPageId();

		IntentFilter intentFilter = new IntentFilter(
				"bookmainpage.action.refresh");

		// Registered here because the constructor runs before the view is attached;
		// onAttachedToWindow registers again only after a detach has cleared the flag.
		activity
				.registerReceiver(
						refreshReceiver,
						intentFilter);
		receiverRegistered = true;
	}

	private void initView() {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scrollView = (ScrollView) inflater.inflate(R.layout.book_main_page, null);
		contentLayout = (LinearLayout) scrollView
				.findViewById(R.id.book_main_page_layout);
		addView(scrollView);
	}

	/**
	 * Replaces all block views with the current blocks in list order. It keeps the keyword edit of
	 * any SearchBlock in searchInput, where the last one wins. It also records the PageId the page
	 * was drawn for, which onResume compares against.
	 */
	final void renderBlocks() {
		contentLayout.removeAllViews();
		if (blocks != null) {
			for (BaseBlock _block : (ArrayList<BaseBlock>) blocks) {
				if (_block != null) {
					contentLayout.addView(_block.getContentView());

					if (_block instanceof SearchBlock) {
						if (((SearchBlock) _block).getKeyWordEdit() != null) {
							searchInput = ((SearchBlock) _block)
									.getKeyWordEdit();
						}
					}
				}
			}
		}
		lastPageId = ReaderPreferences2.getLocalPageId();
		// Content is now present, so any cancel view left by an earlier failure is hidden.
		hideCancelView();
	}

	/**
	 * Asks every block to refresh itself without a new page request; called on resume after a
	 * successful load and for result code 30.
	 */
	final void notifyBlocks() {
		if (blocks != null) {
			for (BaseBlock _block : (ArrayList<BaseBlock>) blocks) {
				if (_block != null) {
					_block.onRefresh();
				}
			}
		}
	}

	/* package */final void showPaymentDialog() {
		// Asks the user to pay: the positive button opens the payment screen, and the negative one
		// adds nothing beyond the dialog closing itself.
		View alert = LayoutInflater.from(activity).inflate(
				R.layout.alert_dialog_no_title, null);
		TextView message = (TextView) alert.findViewById(R.id.alert_text);
		message
				.setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
		ImageView alertImage = (ImageView) alert.findViewById(R.id.alert_icon);
		alertImage.setImageResource(R.drawable.cmcc_dialog_question);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(alert);
		builder
				.setPositiveButton(
						R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
						new PayDialogListener(this));
		builder.setNegativeButton(R.string.boutique_reserve_cancel,
				new CancelDialogListener3(this));
		builder.show();
	}

	/* package */final void startPaymentActivity() {
		// Passes the page's refresh action name, the same one RefreshReceiver listens for.
		Intent intent = new Intent(activity, BSView.class);
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		intent.putExtra("CHANGE_TITLE", "bookmainpage.action.refresh");
		activity.startActivity(intent);
	}

	/**
	 * Builds a new popup on every call. menuType is 0 for OPTION_LOGIN and 39 for OPTION_LOGOUT;
	 * any other option keeps the previous value, which is 0 before the first call. The layout
	 * params take the popup's screen-size width, wrap-content height and centre gravity, and the
	 * caller adds the view to the window manager.
	 */
	private void showTokenView() {
		if (tokenView != null) {
			tokenView = null;
		}

		if (tokenView == null) {

			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				menuType = 0;
				break;
			case OPTION_LOGOUT:
				menuType = 39;
				break;
			default:
				break;

			}

			tokenParams = new MenuConfig();
			tokenParams.loadMenu(menuType);
			tokenView = new MenuPopupView(activity, tokenParams.getIcons(),
					tokenParams.getTitles(), tokenParams.getCodes());
			tokenView.setVisibility(View.VISIBLE);

			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				tokenView.enableItem(0);
				break;
			case OPTION_LOGOUT:
				tokenView.enableItem(0);
				break;
			default:
				break;

			}
		}
		windowManager = activity.getWindowManager();
		tokenView.setWindowManager(windowManager);

		tokenViewParams = new WindowManager.LayoutParams(tokenView
				.getScreenSize(activity), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
				WindowManager.LayoutParams.FLAG_DITHER
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				PixelFormat.TRANSPARENT);

		tokenViewParams.gravity = Gravity.CENTER;
		tokenView.setItemClickListener(clickListener);

	}

	final void applyNetworkSettings() {
		// 听书频道: 非WiFi时首次进入提示一次
		if ("5".equals(channelNavigationView)) {
			// On WiFi the flag is set with no toast, so a later entry off WiFi stays silent too;
			// the toast shows once, only when an entry off WiFi finds the flag false.
			ProxyType idx = (CM_Utility.getProxyType());
			if (idx == ProxyType.PROXY_WIFI) {
				ReaderPreferences2.setFirstInListenbookChannel(true);
				ReaderPreferences2.commitReader();
			} else {

				if (!ReaderPreferences2.isFirstInListenbookChannel()) {
					Toast.makeText(activity,
							R.string.toast_first_in_listenbook_channel,
							Toast.LENGTH_LONG).show();
					ReaderPreferences2.setFirstInListenbookChannel(true);
					ReaderPreferences2.commitReader();
				}
			}
		}
	}

	/**
	 * Releases each non-null block before emptying the list, so old blocks free their resources
	 * before a new parse replaces them.
	 */
	final void clearBlocks() {
		if (!(blocks == null || blocks.isEmpty())) {
			for (int i = 0; i < blocks.size(); i++) {
				if (blocks.get(i) != null) {
					((BaseBlock) blocks.get(i)).release();
				}
			}
			blocks.clear();
		}
	}

	public void refreshBlockStates() {

		boolean caller = false;
		// 搜索板块之前的板块恢复, 之后的板块暂停

		for (int i = 0; i < blocks.size(); i++) {
			// The SearchBlock itself is neither paused nor resumed; for example [A, search, B, C]
			// resumes A and pauses B and C.
			if (blocks.get(i) != null
					&& (blocks.get(i) instanceof SearchBlock)) {
				caller = true;
			} else {
				if (blocks.get(i) != null) {
					if (caller) {
						((BaseBlock) blocks.get(i)).onPause();
					} else {
						((BaseBlock) blocks.get(i)).onResume();
					}
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Moving up out of a CMGallery asks the content to lay out again.
		if (activity.getCurrentFocus() instanceof CMGallery
				&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			contentLayout.requestLayout();
		}

		// A menu key press rebuilds the popup, adds it only when it is not already attached, and
		// consumes the event; every other key goes to the superclass.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			showTokenView();
			if (tokenView.getParent() == null) {
				windowManager.addView(tokenView, tokenViewParams);
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	/**
	 * Posts the work to the scroll view's queue instead of running it here, so the result is
	 * applied later on the UI thread; the result is always reported as handled.
	 */
	@Override
	public synchronized boolean handleResult(final int code) {
		scrollView.postDelayed(new ServerResponseTask(this, code), 0);

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Closes the soft keyboard, then makes each search keyword box unfocusable while the page
		// is paused.
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		if (blocks != null) {
			for (int i = 0; i < blocks.size(); i++) {
				if (blocks.get(i) != null) {
					if (blocks.get(i) instanceof SearchBlock) {
						if (((SearchBlock) blocks.get(i)).getKeyWordEdit() != null) {
							((SearchBlock) blocks.get(i)).getKeyWordEdit()
									.setFocusable(false);
						}
					}

				}
			}
		}

	}

	/**
	 * Chooses one of three paths. On the recommend tab, a changed PageId requests the page again
	 * from the network. A page unloaded by onStop is rebuilt from stored config through handler
	 * message 0. Otherwise needLoad starts a cached network load, and if none applies the existing
	 * content stays.
	 */
	@Override
	public void onResume() {
		super.onResume();
		applyNetworkSettings();

		if (contentLayout != null) {
			contentLayout.requestLayout();
		}

		// Only a page that loaded successfully has blocks worth refreshing.
		if (loadState == 0) {
			notifyBlocks();
		}
		// 推荐页在 PageId 改变后重新加载

		if ("1".equals(channelNavigationView)
				&& "TAB_TAG_RECOMMEND".equals(bottomNavigationView)) {
			// lastPageId comes from construction or the last render; when it differs, requestPage
			// also sends the PageId update. This path skips handler message 0, so the scroll view
			// detached by onStop is put back here.
			if (!(lastPageId.equals(ReaderPreferences2.getLocalPageId()))) {
				requestPage(false, true);
				if (pausedWithData) {
					this.addView(scrollView);
					pausedWithData = false;
				}
				return;
			}
		}

		if (pausedWithData) {
			// needLoad is cleared so a later resume does not also start a network load.
			needLoad = false;
			pausedWithData = false;
			showLoadingHint(loadingListener);
			loadHandler.sendEmptyMessage(0);
		} else if (needLoad) {
			loadPage(true);
		}
	}

	@Override
	public void onStop() {
		// Only a page holding blocks is unloaded, and the release and detach happen in handler
		// message 1 after this call returns.
		if (blocks != null) {
			if (blocks.size() > 0) {
				// 如果初始化过了
				pausedWithData = true;
				loadHandler.sendEmptyMessage(1);
				// Handler 中处理分离操作
			}
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		sendRequest();
	}

	@Override
	public void sendRequest() {
		loadPage(false);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!receiverRegistered) {
			activity.registerReceiver(refreshReceiver, new IntentFilter(
					"bookmainpage.action.refresh"));
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering on detach keeps the receiver from outliving the view, and clearing the
		// flag lets onAttachedToWindow register it again.
		if (receiverRegistered) {
			activity.unregisterReceiver(refreshReceiver);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}
}
