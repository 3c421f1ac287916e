/*
 * Shows the user's monthly subscriptions. sendRequest asks the server for the list (request 86),
 * and handleResult turns each reply into BlockItemInfo rows via addBlocks and displays them with
 * showList. A confirmed unsubscribe (request 53) triggers a new list request. A copy of the list
 * reply is kept in a cache file, so onResume can show it before the network answers.
 * requestPending is shared with the cancel listener and the unsubscribe runnable: while set, the
 * next result handleResult receives is dropped. needReload tells addBlocks to clear old rows and
 * showList to reattach the adapter.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.XmlParser;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.component.QueuedDialog;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.CatalogInfo;
import com.renvilia.reader.txcf.model.CatalogSubscriptionListParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的书城->包月定购
 */
public class MonthlyPayView extends BaseMainView {
	protected View.OnClickListener menuClickListener = new MonthlyMenuClickListener(
			this);
	private LoadingCancelListener loadingCancelListener = new LoadingCancelListener5(
			this);

	LoginCallback refreshRequest = new RefreshRequest(this);

	/**
	 * 标记是否忽略下一次请求结果
	 */
	boolean requestPending;

	/** 保存当前实例 **/
	private static MonthlyPayView instance;

	// 当前页号
	private int pageIndex;
	// 标记是否需要更新列表
	private boolean needReload;
	// 标记是否使用缓存数据
	private boolean useCache;
	// 标记是否读入了数据
	boolean loaded = false;
	// 保存正在取消的catalogId
	String selectedCatalogId = "";

	// 视图参数
	Context context;
	private LinearLayout contentView;
	private LayoutInflater inflater;

	// 空视图
	private TextView emptyView = null;
	// 显示菜单
	MenuPopupView menuPopup;
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuLayoutParams;
	private MenuConfig menuData;

	MonthlyPayAdapter adapter;
	// 数据源
	private ArrayList items = new ArrayList();
	private ListView listView;
	// 是否已经加载数据
	private boolean dataShown = false;
	// 加载数据等待框
	LoadingDialog loadingDialog;
	// 退订等确认框
	View alertView;

	public MonthlyPayView(SuperAbstractActivity mParent, HashMap cache) {
		super(mParent, mParent);
		instance = this;
		this.context = mParent;

		inflater = LayoutInflater.from(this.mParent);
		contentView = (LinearLayout) inflater.inflate(
				R.layout.bookstore_monthly_pay, null);

		// initViews must run before the visibility calls because it looks up emptyView and
		// listView. Both start hidden behind the cancel view until data arrives.
		initState();
		initViews();
		removeAllViews();
		addView(contentView);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		showCancelView();
	}

	public static MonthlyPayView getInstance() {
		return instance;
	}

	/**
	 * 增加已订定的包月目录
	 * 
	 * @param result
	 */
	private void addBlocks(ServerResponse result) {
		// On a reload the old rows are cleared, so the reply replaces the list. Otherwise its rows
		// are appended.
		if (needReload) {
			if (items != null && !items.isEmpty()) {
				items.clear();
			}
		}
		CatalogSubscriptionListParser parser = new CatalogSubscriptionListParser(
				-1, result, 2);
		parser.parse();
		ArrayList catalogList = parser.getCatalogList();
		String mPayString_aft = mParent
				.getString(R.string.util_monthly_block_txt_aft);
		if (catalogList != null && catalogList.size() > 0) {
			int index = catalogList.size();
			for (int i = 0; i < index; i++) {
				BlockItemInfo block = new BlockItemInfo();
				CatalogInfo info = (CatalogInfo) catalogList.get(i);
				block.catalogId = info.catalogId;
				block.parentCatalogId = info.parentCatalogId;
				block.describe = info.fee + mPayString_aft;
				block.name = info.catalogName;
				block.isShowed = info.isShowed;
				block.prepayDescription = info.prepayDescription;
				// Rows are deduplicated by catalogId: if the list holds "A" and the reply has "A"
				// and "B", only "B" is added. items grows inside this loop, so repeats within one
				// reply are dropped too.
				boolean present = false;
				for (int j = 0; j < items.size(); j++) {
					BlockItemInfo listedItem = (BlockItemInfo) items.get(j);
					if (block.catalogId.equals(listedItem.catalogId)) {
						present = true;
						break;
					}
				}
				if (!present)
					items.add(block);
			}
		}
	}

	private void initState() {
		requestPending = false;
		loadingDialog = new LoadingDialog(mParent, false);
		loadingDialog.setMessage(mParent.getString(R.string.loading_text));
		loadingDialog.setCancelable(false);
		instance = this;
		// pageIndex is assigned only here, so sendRequest always asks for page 1. useCache starts
		// true only when a cached page-1 copy already exists.
		pageIndex = 1;
		useCache = CM_Utility.hasCachedFile(86, "monthlypay_1");
	}

	private void initViews() {
		removeAllViews();
		addView(contentView);
		emptyView = (TextView) contentView.findViewById(R.id.monthly_pay_empty);
		listView = (ListView) contentView.findViewById(R.id.monthly_pay_list);
		// The adapter gets the same items list that addBlocks edits.
		adapter = new MonthlyPayAdapter(this, mParent, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MonthlyItemClickListener(this));
	}

	private void showList() {
		// dataShown is set even for an empty result, and onResume reads it to decide whether to
		// refresh.
		dataShown = true;
		if (items == null || items.isEmpty()) {
			hideCancelView();
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			hideCancelView();
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// needReload is cleared here, after addBlocks has used it to clear rows.
			if (needReload) {
				listView.setAdapter(adapter);
				needReload = false;
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	final void showUnsubscribeDialog() {
		// A new confirmation is built only when none is on screen, so repeated taps do not stack
		// dialogs. Its positive action runs UnsubscribeRunnable, which reads selectedCatalogId.
		if (alertView == null || !alertView.isShown()) {
			alertView = LayoutInflater.from(mParent).inflate(
					R.layout.alert_dialog_no_title, null);
			TextView text = (TextView) alertView.findViewById(R.id.alert_text);
			ImageView icon = (ImageView) alertView.findViewById(R.id.alert_icon);
			
			text.setText(R.string.alert_unsubscirb);
			icon.setImageResource(R.drawable.cmcc_dialog_question);
			
			QueuedDialog dialog = new QueuedDialog(mParent, alertView);
            dialog.setPositiveAction(new UnsubscribeRunnable(this)).show();//设置确认按钮监听事件
		}
	}

	private void showMenu() {
		if (menuPopup != null) {
			menuPopup = null;
		}
		if (menuPopup == null) {
			// Every call builds a new popup from menu configuration 6. Item 3 is always enabled,
			// and item 0 is enabled for both login options. dispatchKeyEvent attaches the popup to
			// the window.
			menuData = new MenuConfig();
			menuData.loadMenu(6);
			// 用菜单配置的数据创建一个新的MenuPopupView
			menuPopup = new MenuPopupView(mParent, menuData.getIcons(),
					menuData.getTitles(), menuData.getCodes());

			menuPopup.enableItem(3);

			// 根据登录状态设置登录菜单项
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				menuPopup.enableItem(0);
				break;
			case OPTION_LOGOUT:
				menuPopup.enableItem(0);
				break;
			default:
				break;
			}
			menuPopup.setVisibility(View.VISIBLE);
			// 得到窗口管理器WindowManager
			windowManager = mParent.getWindowManager();
			menuPopup.setWindowManager(windowManager);
			// 创建窗口配置参数
			menuLayoutParams = new WindowManager.LayoutParams(
					menuPopup.getScreenSize(mParent),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.CENTER;
			// 设置菜单弹出窗口哪些Item的监听
			menuPopup.setItemClickListener(menuClickListener);
		}
	}

	/** 如果是在线返回true, 离线返回false **/
	public boolean isOffline(Activity activity) {
		boolean offline;

		// Returns true when requests may be sent. The saved offline setting is checked only when
		// airplane mode is off or the proxy is not WIFI. For example, airplane mode on with WIFI
		// returns false without that check, while airplane mode off returns true unless the
		// setting says offline.
		offline = false;
		// 飞行模式未打开或未使用WIFI时，根据离线设置判断
		if (Settings.System.getInt(mParent.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 0
				|| CM_Utility.getProxyType() != ProxyType.PROXY_WIFI) {
			ReaderPreferences2.loadPreferences(activity);
			if (!ReaderPreferences2.isOffline()) {
				offline = true;
			}
		}
		return offline;
	}

	@SuppressWarnings("resource")
	public void saveCache() {
		File inFile;
		String fileName;
		inFile = null;
		// Copies the request-86 cache file to the same name with "_1" appended, which is the file
		// loadCache reads. Nothing happens if the source is missing, and useCache becomes true
		// only when the copy finishes without an exception.
		fileName = CM_Utility.getCachePath()
				+ CM_Utility.getRequestName(86)
				+ "_monthlypay";
		inFile = new File(fileName);
		boolean exists = inFile.exists();
		CM_Utility.checkCacheDir();
		if (exists) {
			FileInputStream inStream = null;
			FileOutputStream outStream = null;
			try {
				byte[] buffer;
				int len;
				fileName = fileName + "_" + "1";
				inStream = new FileInputStream(inFile);
				outStream = new FileOutputStream(new File(fileName));
				buffer = new byte[1024];
				while ((len = inStream.read(buffer)) != -1) {
					for (int i = 0; i < len; i++) {
						outStream.write(buffer[i]);
					}
				}
				useCache = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (inStream != null) {
						inStream.close();
					}
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void loadCache() {
		FileInputStream inFile = null;
		ServerResponse result = null;
		String dir = CM_Utility.getCachePath();
		XmlParser parser = new XmlParser();
		try {
			// Any failure to open or parse is logged and leaves result null, so items, the list
			// and loaded stay unchanged.
			inFile = new FileInputStream(new File(dir
					+ CM_Utility.getRequestName(86)
					+ "_monthlypay" + "_" + "1"));
			result = parser.parse(inFile, dir
					+ CM_Utility.getRequestName(86)
					+ "_monthlypay" + "_" + "1");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inFile != null) {
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (result != null) {
			addBlocks(result);
			showList();
			loaded = true;
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		hideLoadingHint();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The menu key is consumed on both press and release. Only the press builds the popup, and
		// it is added to the window only when not already attached.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// 弹出菜单
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showMenu();
				if (menuPopup.getParent() == null) {
					windowManager.addView(menuPopup, menuLayoutParams);
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Every path returns true. The checks run in this order: the skip flag, request code 0, the
	 * login-error and cancel reply codes, then the list (86) and unsubscribe (53) replies.
	 */
	@Override
	public synchronized boolean handleResult(int requestCode) {
		// 请求已被取消或已处理，忽略本次结果
		if (requestPending) {
			requestPending = false;
			return true;
		}

		if (requestCode == 0) {
			return true;
		}

		String code = CM_Utility.readResponseCode(requestCode);
		// For "-1" or "7071", a login error is shown unless DownloadRequest.dismissDialogs returns
		// true. Its callback refreshes only for request 86.
		if (code != null
				&& (code.equalsIgnoreCase("-1") || code
						.equalsIgnoreCase("7071"))) {
			hideLoadingHint();
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (!DownloadRequest.dismissDialogs(mParent)) {
				// 提示用户登录错误
				DownloadRequest request = new DownloadRequest(getContext());
				request.onLoginError(true, code, new UnsubscribeResultCallback(
						this, requestCode));
			}
			return true;
		} else if (code != null && code.equalsIgnoreCase("-2")) {
			// For "-2" the dialog closes, and if nothing has loaded yet the cancel view replaces
			// the list.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (!loaded) {
				showCancelView();
			}
			return true;
		} else if (requestCode == 86) {
			// The skip flag is set before processing, so any further result is dropped until
			// sendRequest or UnsubscribeRunnable clears it.
			requestPending = true;
			// 基本判断
			ServerResponse result = CM_Utility.loadConfig(requestCode,
					"monthlypay");
			if (result == null) {
				hideLoadingHint();
				Toast toast = Toast.makeText(this.mParent, this.mParent
						.getString(R.string.server_busy), Toast.LENGTH_LONG);
				toast.show();
				loaded = false;
				return true;
			}
			if (!useCache || needReload) {
				saveCache();
			}
			try {
				// A failure in addBlocks is logged, and showList still runs with whatever rows
				// items already holds.
				addBlocks(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			showList();
			loaded = true;
			hideLoadingHint();
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			return true;
		} else if (requestCode == 53) {
			if (code != null && code.equalsIgnoreCase("0")) {
				// The list is re-requested from page 1 with needReload set, so the removed
				// subscription drops out when the 86 reply arrives. The loading dialog stays up
				// until that reply is handled.
				requestPending = false;
				needReload = true;
				CM_Utility
						.sendRequestWithName(
								86,
								ApiRequestBuilder
										.getInstance()
										.buildSubscriptionListXml(
												1,
												20,
												-1), ScreenType.MONTHLYPAY,
								false, "monthlypay");
				Toast.makeText(mParent, R.string.toast_unsubscirb_success,
						Toast.LENGTH_LONG).show();
				return true;
			} else {
				// "-1" never reaches here because the login-error branch catches it first. So a
				// null code gives the generic failure toast, and any other code its mapped message
				// when that message is non-empty.
				if (code != null && !code.equals("-1")) {
					String errString = CM_Utility.getErrorMessage(code);
					if (errString != null && !errString.equals("")) {
						Toast toast = Toast.makeText(this.mParent, errString,
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					Toast.makeText(mParent, R.string.toast_unsubscirb_failed,
							Toast.LENGTH_LONG).show();
				}
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				return true;
			}
		}
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public void onPause() {
		super.onPause();
		LoadingDialog.dismissAll();
	}

	@Override
	public void onResume() {
		super.onResume();
		hideLoadingHint();
		// dataShown is read before loadCache, whose showList sets it, so the first resume still
		// refreshes after showing cached rows.
		boolean shownBefore = dataShown;
		if (!loaded) {
			if (isOffline(mParent)) {
				if (useCache) {
					// The reload flag makes addBlocks clear existing rows and showList reattach
					// the adapter for the cached data.
					needReload = true;
					loadCache();
				}
			} else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				showCancelView();
			}
		}
		if (!shownBefore) {
			refresh();
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public void refresh() {
		needReload = true;
		sendRequest();
		super.refresh();
	}

	@Override
	public void sendRequest() {
		// When isOffline is false, nothing is sent: the loading UI is hidden, the reload flag
		// cleared and an error toast shown. Otherwise the skip flag is cleared so this reply is
		// handled, and the cancel listener may set it again.
		if (!isOffline(mParent)) {
			needReload = false;
			dismissLoading();
			Toast.makeText(this.mParent, this.mParent
					.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT)
					.show();
		} else {
			showLoadingHint(loadingCancelListener);
			requestPending = false;
			CM_Utility.sendRequestWithName(86,
					ApiRequestBuilder.getInstance().buildSubscriptionListXml(
							pageIndex, 20, -1),
					ScreenType.MONTHLYPAY, false, "monthlypay");
		}
	}

}
