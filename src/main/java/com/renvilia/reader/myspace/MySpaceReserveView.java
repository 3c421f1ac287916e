/*
 * Shows the user's reserved books, with their update flags, as a paged list and drives its
 * loading, load-more, unreserve and menu actions. Requests go out through CM_Utility: code 76
 * fetches list rows and code 49 cancels a reservation. Their outcomes arrive in handleResult,
 * which parses 76 replies into items and, after a successful 49, reloads every loaded row. The
 * flags requesting, refreshing, loadingMore, cancelled and loaded are shared with the listener
 * classes, which set them before calling sendRequest or refresh. Pages hold 20 rows and pageIndex
 * counts from 1.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.component.QueuedDialog;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MySpaceReserveView extends BaseMainView {

	private LayoutInflater inflater;
	private LinearLayout rootView;
	/**
	 * Page and block ids sent with every abstract-screen intent opened from this list.
	 */
	String defaultPageId;
	String defaultBlockId;

	/**
	 * Raw list of ReserveItem rows; the adapter is built on this same list object, so parsed rows
	 * appear after notifyDataSetChanged.
	 */
	ArrayList items;
	MySpaceReserveAdapter adapter;

	private ListView listView;
	private ProgressDialogHelper loadingDialog;

	/**
	 * pageIndex is the 1-based page last requested; totalCount is the totalRecordCount of the last
	 * parsed reply.
	 */
	int pageIndex;
	int totalCount;
	/**
	 * cancelled makes handleResult drop the next reply. loaded is set once a page reply has been
	 * parsed, and while it is true, errors leave the cancel view hidden.
	 */
	boolean cancelled;
	boolean loaded;

	private int pageCount;
	/**
	 * requesting blocks sendRequest while a reply is outstanding. refreshing means the next reply
	 * replaces the list from page 1. loadingMore stops a second next-page load from starting.
	 */
	boolean requesting;
	boolean refreshing;
	boolean atBottom;
	boolean loadingMore;
	private boolean pending;

	private LinearLayout contentLayout;
	private TextView emptyView;

	private MenuConfig menuConfig;
	MenuPopupView popupMenu;
	private WindowManager windowManager;
	private WindowManager.LayoutParams popupLayoutParams;
	/**
	 * Y position of the touch-down seen while the list was at its bottom.
	 */
	private float touchStartY;

	/**
	 * Content id of the last tapped row, used by the unreserve request and in the update-flag
	 * preference key.
	 */
	String selectedContentId;
	AlertDialog dialog;
	/**
	 * Most recently constructed view, returned by getInstance; each construction overwrites it.
	 */
	private static MySpaceReserveView instance;

	/**
	 * Builds the layout and starts with the list hidden and the cancel view shown. No request is
	 * sent here; refresh, called from onResume, fetches the first page.
	 */
	public MySpaceReserveView(SuperAbstractActivity parent, HashMap configs) {
		super(parent, parent);
		pageIndex = 1;
		cancelled = false;
		loaded = false;
		pageCount = 0;
		requesting = false;
		refreshing = false;
		loadingMore = false;
		pending = false;
		defaultPageId = "-19";
		defaultBlockId = "-1";
		touchStartY = 0;
		atBottom = false;
		instance = this;
		inflater = LayoutInflater.from(mParent);
		rootView = (LinearLayout) inflater.inflate(R.layout.myspace_reserve, null);

		// initLoadingDialog must run before initViews because it creates the items list that the
		// adapter is given.
		initLoadingDialog();
		initViews();
		removeAllViews();
		addView(rootView);
		contentLayout.setVisibility(View.GONE);
		showCancelView();
		emptyView.setVisibility(View.GONE);
	}

	public static MySpaceReserveView getInstance() {
		return instance;
	}

	/**
	 * Returns false when airplane mode is on and the proxy type is not Wi-Fi, or when the
	 * preferences are in offline mode. For example, airplane mode with PROXY_WIFI still returns
	 * true.
	 */
	public static boolean isNetworkAvailable(Activity info) {

		int network = Settings.System.getInt(info.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0);
		if (network != 0 && CM_Utility.getProxyType() != ProxyType.PROXY_WIFI) {
			return false;
		}
		// Preferences are reloaded first so the offline check reads the stored value.
		ReaderPreferences2.loadPreferences(info);
		if (ReaderPreferences2.isOffline()) {
			return false;
		}
		return true;
	}

	/**
	 * Besides the loading dialog, creates the items list if it is absent, so later code can rely
	 * on it being non-null.
	 */
	private void initLoadingDialog() {

		if (items == null) {
			items = new ArrayList();
		}

		loadingDialog = new ProgressDialogHelper(mParent, false);
		loadingDialog.setMessage(mParent.getString(R.string.boutique_reserve_progress_info));
		loadingDialog.setCancelable(true);
		loadingDialog.setCancelable(false);
	}

	/**
	 * Builds a new popup from menu set 5 on every call, discarding any earlier instance, and
	 * prepares the window parameters. It does not attach the popup; dispatchKeyEvent adds it to
	 * the window.
	 */
	private void showPopupMenu() {
		if (popupMenu != null) {
			popupMenu = null;
		}

		if (popupMenu == null) {
			menuConfig = new MenuConfig();
			menuConfig.loadMenu(5);
			popupMenu = new MenuPopupView(mParent, menuConfig.getIcons(), menuConfig.getTitles(),
					menuConfig.getCodes());
			popupMenu.setVisibility(View.VISIBLE);


			// Both login options enable item 0; other options leave the items as MenuPopupView
			// created them.
			switch (LoginManager.getLoginOption()) {
				case OPTION_LOGIN:
					popupMenu.enableItem(0);
					break;
				case OPTION_LOGOUT:
					popupMenu.enableItem(0);
					break;
				default:
					break;
			}

			windowManager = mParent.getWindowManager();
			popupMenu.setWindowManager(windowManager);

			popupLayoutParams = new WindowManager.LayoutParams(popupMenu.getScreenSize(mParent),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					135168,
					PixelFormat.TRANSPARENT);

			popupLayoutParams.gravity = Gravity.CENTER;

			popupMenu.setItemClickListener(menuClickListener);
		}

	}

	protected View.OnClickListener menuClickListener = new MenuClickListener4(this);

	/**
	 * Adds the ContentInfo rows of a GetBookUpdateListRsp reply to items and recomputes totalCount
	 * and pageCount. On a refresh or page 1 the list is emptied first, so a reload replaces rows
	 * instead of appending. Any exception is printed and yields false, keeping the rows added
	 * before it. The method returns true only when every row was read.
	 */
	public boolean parseUpdateList(ServerResponse response) {
		boolean parseResult = false;

		if ((refreshing || pageIndex == 1) && items != null && !items.isEmpty()) {
			items.clear();
		}

		try {
			String uri = "Response.GetBookUpdateListRsp";
			ArrayList resultList = response.getNodes(uri);
			ResponseNode result;
			result = (ResponseNode) resultList.get(0);
			uri = "Response.GetBookUpdateListRsp.ContentInfoList.ContentInfo";
			resultList = response.getNodes(uri);
			// A reply without ContentInfo rows returns false before totalCount is read, leaving
			// items as they are after the clearing step.
			if (resultList == null) {
				return parseResult;
			}

			ArrayList nameList = result.getChildren("totalRecordCount");
			ResponseNode node = (ResponseNode) nameList.get(0);
			String totalRecordCount = node.getValue();
			totalCount = Integer.parseInt(totalRecordCount);
			// the server pages the list in blocks of 20
			pageCount = totalCount / 20;
			// E.g. 45 records give 45 / 20 = 2 pages plus 1 for the remainder, so 3.
			if (totalCount % 20 != 0)
				pageCount += 1;

			int rows = resultList.size();
			for (int i = 0; i < rows; i++) {
				String uri2 = "contentID";
				ResponseNode temp = (ResponseNode) resultList.get(i);
				ArrayList tempList = temp.getChildren(uri2);
				node = (ResponseNode) tempList.get(0);
				String contentID = node.getValue();

				String uri3 = "contentType";
				ArrayList typeList = temp.getChildren(uri3);
				node = (ResponseNode) typeList.get(0);
				String contentType = node.getValue();

				String uri4 = "contentName";
				ArrayList nameList2 = temp.getChildren(uri4);
				node = (ResponseNode) nameList2.get(0);
				String contentName = node.getValue();

				// lastChapterID, lastChapterName and isUpdate are optional and default to empty,
				// empty and "0".
				String lastChapterID = "";
				String uri5 = "lastChapterID";
				ArrayList idList = temp.getChildren(uri5);
				if (temp.getChildren(uri5) != null && temp.getChildren(uri5).get(0) != null) {
					node = (ResponseNode) idList.get(0);
					lastChapterID = node.getValue();
				}

				String lastChapterName = "";
				String uri6 = "lastChapterName";
				ArrayList chapterList = temp.getChildren(uri6);
				if (temp.getChildren(uri6) != null && temp.getChildren(uri6).get(0) != null) {
					node = (ResponseNode) chapterList.get(0);
					lastChapterName = node.getValue();
				}

				String isUpdate = "0";
				String uri7 = "isUpdate";
				ArrayList updateList = temp.getChildren(uri7);
				if (temp.getChildren(uri7) != null && temp.getChildren(uri7).get(0) != null) {
					node = (ResponseNode) updateList.get(0);
					isUpdate = node.getValue();
				}

				ReserveItem newItem = new ReserveItem();
				newItem.id = contentID;
				newItem.type = contentType;
				newItem.title = contentName;
				newItem.extra = lastChapterID;
				newItem.data = lastChapterName;
				newItem.newFlag = isUpdate;
				// A row whose id is already in the list is skipped, so overlapping pages do not
				// create duplicates.
				boolean idSame = false;
				for (int m = 0; m < items.size(); m++) {
					ReserveItem item = (ReserveItem) items.get(m);
					if (newItem.id.equals(item.id)) {
						idSame = true;
						break;
					}
				}
				if (!idSame) {
					items.add(newItem);
				}

			}

			parseResult = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return parseResult;

	}

	/**
	 * Writes "0" under the key made of selectedContentId, an underscore, the device identifier and
	 * "_isupdate". For example, content 123 on device D gives 123_D_isupdate.
	 */
	public void clearUpdateFlag() {
		ReaderPreferences2.loadAbstractPreferences(mParent);
		String DeviceID = CM_Utility.getDeviceIdentifier();
		String mUpdatekey = selectedContentId + "_" + DeviceID;
		ReaderPreferences2.putAbstractValue(mUpdatekey + "_isupdate", "0");
		ReaderPreferences2.commitAbstract();
	}

	public void showLoadingDialog() {
		loadingDialog.show();
	}

	/**
	 * Dismisses the dialog only when it is showing, and hides the loading hint in every case.
	 */
	public void stopLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		hideLoadingHint();

	}

	/**
	 * The menu key is consumed on both press and release. Only the press rebuilds the popup and
	 * attaches it if it has no parent.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (ev.getAction() == KeyEvent.ACTION_DOWN) {
				showPopupMenu();
				if (popupMenu.getParent() == null) {
					windowManager.addView(popupMenu, popupLayoutParams);
				}
			}
			return true;
		} else {
			return super.dispatchKeyEvent(ev);
		}

	}

	/**
	 * Implements pull-up load-more. While the list is at its bottom, lifting a finger more than a
	 * twentieth of the screen height above where it went down requests the next page. For example,
	 * on a 1920-pixel-high screen the rise must exceed 96 pixels. Every event is then passed on to
	 * the superclass.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (atBottom) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				float displayHeight = (float) getResources().getDisplayMetrics().heightPixels;
				if (touchStartY - ev.getY() > displayHeight / 20) {
					if (items != null && !loadingMore) {
						int currentSize = items.size();
						// Needs at least a full first page and fewer rows than the server total,
						// e.g. 20 of 45 loads more, but 15 of 15 does not.
						if (currentSize >= 20 && currentSize < totalCount) {
							loadingMore = true;
							refreshing = false;
							pageIndex++;
							// requesting is cleared so sendRequest is not skipped. sendRequest
							// then recomputes pageIndex from the row count, e.g. 20 rows give page
							// 2.
							requesting = false;
							sendRequest();
						}
					}
				}

			}
		}
		// Reset on each release so a later gesture that started above the bottom does not reuse an
		// old start point.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			touchStartY = 0;
		}

		return super.dispatchTouchEvent(ev);
	};

	/**
	 * Binds the empty text, the content layout and the list, and wires the scroll listener that
	 * keeps atBottom current.
	 */
	public void initViews() {

		emptyView = (TextView) rootView.findViewById(R.id.monthly_pay_empty);

		contentLayout = (LinearLayout) rootView.findViewById(R.id.myspace_reserve);

		adapter = new MySpaceReserveAdapter(this, mParent, items);
		listView = (ListView) rootView.findViewById(R.id.myspace_reserve_list);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ReserveItemClickListener(this));
	}

	/**
	 * Field initializers run before the constructor body, so this listener and the others exist
	 * when initViews and showPopupMenu use them.
	 */
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener2(this);

	/**
	 * Asks for confirmation; only the positive action runs CancelReserveTask, which sends request
	 * 49 for selectedContentId.
	 */
	public void showUnreserveDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(mParent);
		View view = layoutInflater.inflate(R.layout.alert_dialog_no_title, null);
		TextView messageText = (TextView) view.findViewById(R.id.alert_text);
		ImageView imgTip = (ImageView) view.findViewById(R.id.alert_icon);
		messageText.setText(R.string.alert_unreserver_update);
		imgTip.setImageResource(R.drawable.cmcc_dialog_question);

		QueuedDialog d = new QueuedDialog(mParent, view);
		d.setPositiveAction(new CancelReserveTask(this));
		d.show();
	}

	/**
	 * Used when a page reply leaves no rows: resets pageCount, shows the empty text and hides both
	 * the list layout and the cancel view.
	 */
	public void showEmptyState() {
		pageCount = 0;
		emptyView.setVisibility(View.VISIBLE);

		contentLayout = (LinearLayout) rootView.findViewById(R.id.myspace_reserve);
		contentLayout.setVisibility(View.GONE);
		hideCancelView();
	}

	/**
	 * Checks run in order. A pending cancel swallows the reply and request code 0 fails. Otherwise
	 * the response code read for the request chooses among the error dialog, an error toast, a
	 * silent stop, a server-busy toast and per-request success handling. The method returns false
	 * only for code 0.
	 */
	@Override
	public synchronized boolean handleResult(int requestCode) {
		boolean success = true;

		// The flag is cleared here, so only the single reply after a cancel is ignored.
		if (cancelled) {
			cancelled = false;
			loadingMore = false;
			requesting = false;
			return success;
		} else if (requestCode == 0) {
			loadingMore = false;
			requesting = false;
			return false;
		}
		String errCode = null;
		errCode = CM_Utility.readResponseCode(requestCode);
		Logger.logError("jdoe", "MySpaceReserve handleResult status is " + errCode);
		// Codes -1 and 7071 open the error dialog, whose retry listener can resend a list request.
		if (errCode != null && (errCode.equalsIgnoreCase("-1") || errCode.equalsIgnoreCase("7071"))) {

			stopLoading();

			requesting = false;
			// A failed load-more undoes the page increment, e.g. pageIndex 3 back to 2.
			if (requestCode == 76 && loadingMore && !refreshing) {
				pageIndex--;
			}

			if (!ErrorDialog.dismissDialogs(mParent)) {
				ErrorDialog errorDialog = new ErrorDialog(getContext());
				errorDialog.onLoginError(true, errCode, new RetryRequestListener2(this, requestCode));
			}

		} else if (errCode != null && !errCode.equals("0") && !errCode.equals("3114")
				&& CM_Utility.getErrorMessage(errCode) != null) {

			stopLoading();
			loadingMore = false;
			requesting = false;

			if (!loaded) {
				showCancelView();
			}
			Toast.makeText(mParent, CM_Utility.getErrorMessage(errCode), Toast.LENGTH_SHORT).show();
		} else if (errCode != null && ("".equals(errCode) || errCode.equals("3114") || CM_Utility.getErrorMessage(errCode) == null)) {
			stopLoading();

			loadingMore = false;
			requesting = false;

			if (!loaded) {
				showCancelView();
			}
		} else if (errCode == null) {
			stopLoading();
			loadingMore = false;
			requesting = false;
			Toast.makeText(mParent, R.string.server_busy, Toast.LENGTH_LONG).show();
		} else {
			switch (requestCode) {

				case 49:
					if (errCode != null && errCode.equals("0")) {
						// After a successful cancel, the list is reloaded as a refresh covering
						// rows 1 to pageIndex * 20, so every page loaded so far returns. For
						// example, pageIndex 2 reloads rows 1 to 40.
						refreshing = true;
						loadingMore = false;
						ReaderPreferences2.loadAbstractPreferences(mParent);
						String DeviceID = CM_Utility.getDeviceIdentifier();
						ReaderPreferences2.putAbstractValue(selectedContentId + "_" + DeviceID + "_isupdate", "0");
						ReaderPreferences2.commitAbstract();
						Toast.makeText(mParent, mParent.getString(R.string.abstract_reservecancel_success),
								Toast.LENGTH_SHORT).show();

						CM_Utility.sendRequestNoCache(76,
								ApiRequestBuilder.getInstance().buildPagingUrl(1, pageIndex * 20,
										null), ScreenType.MYSPACERESERVE);

						clearUpdateFlag();
					} else {
						// A failed cancel only closes the dialog that CancelReserveTask opened.
						loadingDialog.dismiss();
					}

					break;
				case 76:
					requesting = false;
					loadingMore = false;

					if (errCode != null && errCode.equals("0")) {

						ServerResponse response = null;
						// A null reply for code 76 marks nothing loaded and shows the busy toast
						// instead of parsing.
						response = CM_Utility.loadConfig(requestCode, "null");
						if (response == null) {
							loaded = false;
							stopLoading();
							Toast.makeText(mParent, R.string.server_busy, Toast.LENGTH_LONG).show();
							break;
						}

						parseUpdateList(response);
						if (items.size() == 0) {
							showEmptyState();
						} else {
							// Setting the adapter again on a refresh returns the list to its top.
							if (refreshing) {
								listView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();

							contentLayout.setVisibility(View.VISIBLE);
							hideCancelView();
						}

						// After a parsed page, the stored presub count is reset to "0".
						loaded = true;
						ReaderPreferences2.loadPreferences(mParent);
						ReaderPreferences2.setPresubCountValue("0");
						ReaderPreferences2.commitReader();
					}

					stopLoading();

					break;
			}
		}
		return success;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onStop() {

	}

	/**
	 * Every resume reloads from page 1; this is also what fetches the first page after
	 * construction.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}


	/**
	 * Clearing requesting lets the reload go out even while an older request is outstanding.
	 */
	@Override
	public void refresh() {
		pageIndex = 1;
		refreshing = true;
		loadingMore = false;
		requesting = false;
		pending = false;
		sendRequest();
		super.refresh();
	}

	/**
	 * Sends one list request unless one is outstanding. A refresh forces pageIndex to 1 and asks
	 * for rows 1 to 20. Otherwise the next page follows from the row count, e.g. 40 rows give
	 * pageIndex 3 and rows 41 to 60.
	 */
	@Override
	public void sendRequest() {
		if (requesting) {
			return;
		}

		boolean network = isNetworkAvailable(mParent);
		// Offline, it stops the loading UI and shows a tip, leaving requesting unchanged.
		if (!network) {
			stopLoading();
			Toast.makeText(mParent, mParent.getString(R.string.client_tip_message_6), Toast.LENGTH_SHORT).show();
			return;
		}

		showLoadingHint(loadingCancelListener);
		cancelled = false;
		if (refreshing) {
			pageIndex = 1;
		} else {
			int localItems = items.size();
			pageIndex = localItems / 20 + 1;
		}

		if (refreshing) {
			CM_Utility.sendRequestNoCache(76,
					ApiRequestBuilder.getInstance().buildPagingUrl(1, pageIndex * 20, null),
					ScreenType.MYSPACERESERVE);
		} else {
			CM_Utility.sendRequestNoCache(76,
					ApiRequestBuilder.getInstance().buildPagingUrl((pageIndex - 1) * 20 + 1,
							pageIndex * 20, null), ScreenType.MYSPACERESERVE);
		}

		// handleResult, the cancel listener and refresh clear this again.
		requesting = true;
	}

	/**
	 * The loading hint in sendRequest gets this cancel listener; the menu listener reads
	 * loginCallback and recommendCallback.
	 */
	private LoadingCancelListener loadingCancelListener = new LoadingCancelListener8(this);
	LoginCallback loginCallback = new LoginRefreshCallback(this);

	LoginCallback recommendCallback = new RecommendLoginCallback(this);
}
