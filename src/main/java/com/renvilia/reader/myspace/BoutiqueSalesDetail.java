/*
 * Shows a catalog detail page built from server-supplied blocks. onCreate reads the catalog ids
 * and title from the launching Intent, registers two broadcast receivers and marks the page for
 * loading. onResume then calls reload, which shows a LoadingDialog and sends request 17 through
 * CM_Utility. The reply comes back in handleResult, which turns the response into BaseBlock
 * objects through BlockListParser and stacks their views in the main layout. Request 52 reports
 * the result of a reserve call, and request 30 asks every block to refresh. The static instance
 * lets dialogs and listeners reach the live screen, and onDestroy releases the blocks, menu and
 * receivers and clears it.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.BoutiqueTwoButtonBlock;
import com.renvilia.reader.txcf.block.ReserveBlock;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;

import java.util.ArrayList;

public class BoutiqueSalesDetail extends ScreenManager {
	
	/**
	 * Set in onCreate and cleared in onDestroy. openBoutiqueSubscribe and the 2053 dialog use it
	 * as their Context, so they only work while this screen is alive.
	 */
	private static BoutiqueSalesDetail instance = null;

	private String tag = "BoutiqueSalesDetail";

	private String catalogTagId = null;
	private String pageTitle = null;
	private String catalogId = null;

	Context context;

	/**
	 * True from onCreate until reload sends the request. onResume reloads only while it is set, so
	 * returning to the screen does not fetch again unless retryPending is set.
	 */
	boolean needsReload = false;

	/**
	 * Consumed once by onResume, which clears it before forcing another reload; onCreate resets it
	 * to false.
	 */
	boolean retryPending = false;
	/** Set when the user cancels the loading dialog before anything was shown. */
	boolean finishRequested = false;
	LoadingDialog loader;

	/**
	 * Raw list of BaseBlock that loadData replaces wholesale. Null entries are skipped wherever
	 * the list is walked, and onDestroy releases each block and then sets the list to null.
	 */
	private ArrayList blocks = new ArrayList();

	/**
	 * 1 between onCreate and onDestroy, 0 otherwise; read through getState.
	 */
	private int state = 0;

	/**
	 * Set true once a request-17 response is parsed, and false when that response loads as null.
	 */
	boolean hasContent = false;
	/**
	 * One-shot flag: addBlockViews clears it after scrolling, but only while cancelled is false.
	 */
	boolean scrollToTop = false;
	/**
	 * While true, handleResult swallows exactly one result with a non-zero request code and then
	 * resets the flag.
	 */
	boolean cancelled = false;

	private LinearLayout mainPageLayout;
	private TextView titleView;

	private int menuType;

	MenuPopupView progressDialog;
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuLayoutParams;

	private MenuConfig menuData;

	private ScrollView scrollView;


	public static BoutiqueSalesDetail getInstance() {
		return instance;
	}

	/**
	 * The refresh action string passed here is the same one the refresh receiver filters on and
	 * the subscribe screen receives as CHANGE_TITLE.
	 */
	private void loadData(ServerResponse response) {
		blocks = new BlockListParser(this, response, ScreenType.BOUTIQUE_SALES_DETAIL, catalogTagId, catalogId, "boutiquesalesdetail.action.refresh").loadBlocks(this.tag);
	}

	/**
	 * Must run before reload, because reload shows the loader created here.
	 */
	private void initData() {
		loader = new LoadingDialog(this, false);
		loader.setCancelListener(new SalesDetailCancelListener(this));

		// 注册商品信息更新广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvilia.reader.txcf.BOUTIQUEMONTHDETAIL_NEW");
		registerReceiver(monthDetailReceiver, filter);

		Intent i = getIntent();
		this.catalogTagId = i.getStringExtra("CATALOGID_TAG");
		this.pageTitle = i.getStringExtra("TITLE_TAG");
		String catalogId = i.getStringExtra("CATALOGID");

		// CATALOGID is kept only when it is non-empty, so a missing or empty extra leaves
		// catalogId null.
		if (!(catalogId == null || catalogId.length() == 0)) {
			this.catalogId = catalogId;
		}
	}

	private void initViews() {
		this.scrollView = (ScrollView) this.findViewById(R.id.scrollview);
		this.mainPageLayout = (LinearLayout) this.findViewById(R.id.book_main_page_layout);
		this.titleView = (TextView) this.findViewById(R.id.new_more_view_title);
		this.titleView.setText(this.pageTitle);
	}

	private void addBlockViews() {
		// Clearing first means a second response rebuilds the list instead of appending to it.
		this.mainPageLayout.removeAllViews();
		// 创建布局容器、绑定数据、赋予事件等
		if (blocks != null) {
			for (int i = 0; i < blocks.size(); i++) {
				if (blocks.get(i) != null) {
					this.mainPageLayout.addView(((BaseBlock) blocks.get(i)).getContentView());
				}
			}
		}
		if (scrollToTop && !cancelled) {
			scrollView.scrollTo(0, 0);
			scrollToTop = false;
		}
	}

	/**
	 * Without a network the screen closes instead of showing the loader. needsReload is cleared
	 * before sending, so a later onResume does not send a second request. The reply returns to
	 * handleResult as request 17.
	 */
	final void reload() {

		if (!NetworkUtil.isNetworkAvailable(this)) {
			finish();
			return;
		}

		loader.show();

		needsReload = false;
		CM_Utility.sendRequestNoCache(17, ApiRequestBuilder.getInstance().buildCatalogPageUrl(this.catalogTagId, null), ScreenType.BOUTIQUE_SALES_DETAIL);
	}

	/**
	 * 跳转至精品订阅页面。
	 */
	final void openBoutiqueSubscribe() {
		// CHANGE_TITLE carries the action string that this screen's refresh receiver listens for.
		Intent i = new Intent(instance, BSView.class);
		i.putExtra("PAYMENT_LINK_TYPE", 4);
		i.putExtra("CHANGE_TITLE", "boutiquesalesdetail.action.refresh");
		instance.startActivity(i);
	}

	/**
	 * The pay button of the not-enough-tokens dialog leaves for the subscription screen.
	 */
	final void leave() {
		openBoutiqueSubscribe();
	}

	private void dismissLoading() {
		if (loader != null && loader.isShowing()) {
			loader.dismiss();
		}
	}

	/**
	 * Builds a fresh MenuPopupView on every call. menuType is 22 when logged in and 51 when logged
	 * out; for any other option it keeps its earlier value, which is 0 before the first
	 * assignment. The popup is only prepared here, and dispatchKeyEvent is what adds it to the
	 * window.
	 */
	private void showMenu() {
		// 每次都重新创建菜单
		if (progressDialog != null) {
			progressDialog = null;
		}
		if (progressDialog == null) {
			/*
			 * 菜单项根据登陆状态不同动态生成
			 */
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				menuType = 22;
				break;
			case OPTION_LOGOUT:
				menuType = 51;
				break;
			default:
				break;
			}
			menuData = new MenuConfig();
			menuData.loadMenu(menuType);
			progressDialog = new MenuPopupView(context, menuData.getIcons(), menuData.getTitles(), menuData.getCodes());
			progressDialog.setVisibility(View.VISIBLE);

			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				progressDialog.enableItem(0);
				break;
			case OPTION_LOGOUT:
				progressDialog.enableItem(0);
				break;
			default:
				break;
			}
			windowManager = this.getWindowManager();
			progressDialog.setWindowManager(windowManager);

			// Width comes from the popup's screen size and height wraps content. The panel window
			// type places it over this activity's window with a transparent pixel format, centred
			// by gravity.
			menuLayoutParams = new WindowManager.LayoutParams(progressDialog.getScreenSize(context), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.CENTER;
			progressDialog.setItemClickListener(this.clickListener);// 关联事件
		}
	}

	private BroadcastReceiver monthDetailReceiver = new BoutiqueRefreshReceiver(this);

	LoginCallback loginCallback = new SalesDetailCommentIssueCallback(this);
	protected View.OnClickListener clickListener = new SalesDetailToolbarListener(this);
	LoginCallback salesLoginListener = new SalesDetailLoginCallback(this);

	/**
	 * The checks run in this order. Request 0 is ignored. A pending cancel swallows one result.
	 * Request 30 refreshes every block without reading a response code. All other requests read
	 * the code: null means there is no usable reply and the screen closes, which is the only false
	 * return. -1 or 7071 closes the progress UI and starts the login-error flow with a callback
	 * that carries the request. -2 shows its message and closes.
	 */
	public boolean handleResult(int request) {

		if (request == 0) {
			return true;
		} else if (cancelled) {
			cancelled = false;
			return true;
		} else if (request == 30) {
			if (blocks != null) {
				for (int i = 0; i < blocks.size(); i++) {
					if (blocks.get(i) != null) {
						((BaseBlock) blocks.get(i)).onRefresh();
					}
				}
			}
			return true;
		}
		String result = CM_Utility.readResponseCode(request);
		// 服务器返回异常
		if (result == null) {
			dismissLoading();
			new DownloadRequest(this).showErrorMessage(false);
			finish();
			return false;
		}
		if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
			loader.dismiss();
			BoutiqueTwoButtonBlock.dismissProgress();
			ReserveBlock.dismissReserveDialog();
			// 如有必要则弹出登陆对话框
			if (!DownloadRequest.dismissDialogs(this))
				(new DownloadRequest(this)).onLoginError(true, result, new SalesDetailNetworkCallback(BoutiqueSalesDetail.this, request));
			return true;
		} else if (result.equals("-2")) {
			dismissLoading();
			Toast.makeText(this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
			finish();
			return true;
		} else if (request == 52) {
			BoutiqueTwoButtonBlock.dismissProgress();
			ReserveBlock.dismissReserveDialog();
			String text = CM_Utility.getErrorMessage(result);
			if (result.equalsIgnoreCase("0")) {
				Toast.makeText(BoutiqueSalesDetail.this, getString(R.string.boutique_reserve_success_boutiquesales1) + pageTitle + getString(R.string.boutique_reserve_success_boutiquesales2), Toast.LENGTH_SHORT).show();

				this.reload();
			} else if (result != null && result.equalsIgnoreCase("2049")) {
				Toast.makeText(BoutiqueSalesDetail.this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
			} else if (result != null && result.equalsIgnoreCase("2053")) {
				Logger.logDebug(tag, "BoutiqueSalesDetail CM_GETREQUEST_SUBSCRIBE_CATALOG  2053");
				LayoutInflater mInflater = LayoutInflater.from(instance);
				View _view = mInflater.inflate(R.layout.alert_dialog_no_title, null);
				TextView tv = (TextView) _view.findViewById(R.id.alert_text);
				tv.setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
				ImageView img = (ImageView) _view.findViewById(R.id.alert_icon);
				img.setImageResource(R.drawable.cmcc_dialog_question);

				new AlertDialog.Builder(BoutiqueSalesDetail.instance).setView(_view)
						.setPositiveButton(R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay, new SalesDetailRetryDialogListener(this))
						.setNegativeButton(R.string.boutique_reserve_cancel, new SalesDetailDismissListener(this)).show();
			} else if (result.equalsIgnoreCase("-1") == false && text != null && text.length() > 0) {
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			} else if (result != null && result.equalsIgnoreCase("7086")) {
				Toast.makeText(this, getString(R.string.subscribe_catalog_failed), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
			}
			return true;
		} else if (request == 17) {
			if (result.equalsIgnoreCase("0") == false) {
				loader.dismiss();
				Toast.makeText(BoutiqueSalesDetail.this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
				finish();
				return true;
			} else {
				ServerResponse response = CM_Utility.loadConfig(request, "null");
				if (response != null) {
					hasContent = true;
					loadData(response);

					if (blocks.size() == 0) {
						loader.dismiss();
						Toast.makeText(BoutiqueSalesDetail.this, getString(R.string.boutiqueMonthDetail_listEmpty), Toast.LENGTH_SHORT).show();
						finish();
						return true;
					}

					addBlockViews();
					loader.dismiss();
				} else {
					loader.dismiss();
					hasContent = false;
				}
			}
			return true;
		}
		return true;
	}

	public int getState() {
		return state;
	}

	/*
	 * 使用Menu。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of the menu key opens the menu; the up event falls through to
		// super. showMenu always makes a new popup with no parent, so it is added to the window
		// here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			showMenu();
			if (progressDialog.getParent() == null) {
				windowManager.addView(progressDialog, menuLayoutParams);
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode alone, so results 1 and 3 from any child screen show the
		// pay-error toast; requestCode is only passed on to super.
		switch (resultCode) {
		case 1:
		case 3:
			Toast.makeText(context, context.getString(R.string.chapter_product_info_pay_error), Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏设置
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to come before setContentView, which is why the window is set
		// up in this order.
		getWindow().setBackgroundDrawableResource(R.color.background_color_oct);
		setContentView(R.layout.new_boutique_month_datail);

		this.context = this;
		instance = this;

		retryPending = false;
		// Nothing is fetched in onCreate itself; this flag makes the first onResume send the page
		// request.
		this.needsReload = true;

		this.state = 1;

		initData();
		initViews();
		// This second receiver listens for the refresh action string and is unregistered as the
		// last step of onDestroy.
		IntentFilter filter = new IntentFilter("boutiquesalesdetail.action.refresh");
		this.registerReceiver(this.refreshReceiver, filter);
	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 处理destroy（手机旋转也会被调用）
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		state = 0;

		if (loader != null && loader.isShowing()) {
			loader.dismiss();
		}
		// The goods-update receiver is unregistered and its field nulled, so onDestroy must run
		// only once per registration.
		unregisterReceiver(monthDetailReceiver);
		monthDetailReceiver = null;

		// An empty list is left as an empty list; only a non-empty one is released and set to
		// null.
		if (blocks != null && blocks.isEmpty() == false) {
			int i = 0;
			for (i = 0; i < blocks.size(); i++) {
				if (blocks.get(i) != null) {
					((BaseBlock) blocks.get(i)).release();
				}
			}
			blocks = null;
		}

		if (loader != null) {
			loader.release();
		}
		loader = null;
		mainPageLayout = null;
		titleView = null;

		if (progressDialog != null) {
			progressDialog.removeAllViews();
			progressDialog.recycle();
			progressDialog = null;
		}
		if (menuData != null) {
			menuData.reset();
			menuData = null;
		}

		context = null;
		windowManager = null;
		menuLayoutParams = null;

		// Cleared unconditionally, so a newer screen's instance set earlier would also be lost
		// here.
		instance = null;

		tag = null;
		catalogTagId = null;
		pageTitle = null;
		catalogId = null;

		unregisterReceiver(this.refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The two flags are checked independently, and retryPending is cleared before its reload
		// so that it fires only once.
		if (this.needsReload) {
			reload();
		}

		if (retryPending) {
			retryPending = false;
			reload();
		}
	}

	private BroadcastReceiver refreshReceiver = new SalesDetailRefreshReceiver(this);
}
