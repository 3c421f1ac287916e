/*
 * Shows the user's bookmarks as an expandable list, one group per book with that book's bookmarks
 * as its children, and drives the requests behind it. sendRequest asks for a page of 20 books
 * under request code 85. handleResult is called with the code of each finished request; it parses
 * list responses through parseBookmarks into bookList and bookmarkGroups, which share indices and
 * feed the adapter. The dialog listeners delete one book (40) or all bookmarks (39), then reload
 * or empty the list. The flags isRefresh, isLoadingMore, isRequesting and reloadPending are shared
 * with those listeners and decide how each response is applied.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ErrorCodeException;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.data.ReaderPreferences2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookMarkView extends BaseMainView implements View.OnCreateContextMenuListener {
	private int selectedGroup;

	private int selectedChild;

	/**
	 * Last constructed view, returned by getInstance and cleared by release.
	 */
	static BookMarkView instance;

	private ErrorDialog errorDialog;

	int iconWidth, childItemWidth;

	/**
	 * Set when a load is cancelled; while it is true, handleResult drops the next response and
	 * only resets the loading flags.
	 */
	boolean reloadPending = false;

	/**
	 * True at construction and after resetList, false once a list response is handled;
	 * showMoreMenu disables menu item 1 while it is true.
	 */
	private boolean dataReady = false;

	/**
	 * Whether a list response has been parsed; the cancel listeners use it to choose between
	 * showing the cancel view and finishing the activity.
	 */
	boolean hasLoaded = false;

	ExpandableListView listView = null;

	/** The page index. */
	int pageIndex = 0;

	/** The total count. */
	int totalCount = -1;

	/**
	 * Set by both cancel listeners; handleResult clears it when called with request code 0.
	 */
	boolean loadCancelled = false;

	MenuPopupView moreMenu;

	private MenuConfig menuData;

	private WindowManager.LayoutParams menuLayoutParams;

	private WindowManager windowManager;

	private ViewGroup listContainer;

	/**
	 * One map per book with keys title, contentID, contentType, isUpdate, bigLogo and smallLogo;
	 * bookmarkGroups holds that book's bookmark maps at the same index.
	 */
	ArrayList bookList = new ArrayList();

	ArrayList bookmarkGroups = new ArrayList();

	/**
	 * Bookmark maps of the book currently being parsed; parseBookmarks replaces it for every book.
	 */
	ArrayList bookmarkItems;

	private Map currentBook;

	private Map currentBookmark;

	/**
	 * Overwritten in the constructor from the ListItem_height_Myspace dimension.
	 */
	int itemHeight = 64;

	/**
	 * True while a next-page load is in flight; it decides whether a failure or cancel steps
	 * pageIndex back.
	 */
	boolean isLoadingMore = false;

	LinearLayout emptyView = null;

	private LinearLayout moreFooter = null;

	private TextView moreText = null;

	Activity activity;

	boolean isRefresh = false;// 是否刷新,刷新时置为true,加载更多是置为false

	/**
	 * Blocks sendRequest from sending a second list request. It is cleared when a response or
	 * failure is handled, and by refresh, the next-page click and the retry listener.
	 */
	boolean isRequesting = false;

	/**
	 * Passed as PAGE_ID_TAG and BLOCK_ID_TAG when opening a book's abstract; release sets both to
	 * null.
	 */
	String pageId = "-21";

	String blockId = "-1";

	int retryCount = 0;

	private LayoutInflater inflater;

	private LinearLayout headerView;

	ProgressDialogHelper deleteProgress;

	private ProgressDialogHelper loadingProgress;

	private BookMarkExpandableAdapter adapter;

	/**
	 * Handed to showLoadingHint in sendRequest, so a user cancel of the hint reaches
	 * BookMarkLoadingListener.
	 */
	private LoadingCancelListener loadingListener = new BookMarkLoadingListener(this);

	/**
	 * Builds the header layout, progress dialogs and adapter, then hides the list behind the
	 * cancel view until the first list response. No request is sent here; onResume calls refresh.
	 */
	public BookMarkView(SuperAbstractActivity turboContext, HashMap params) {
		super(turboContext, turboContext);
		activity = turboContext;
		inflater = LayoutInflater.from(activity);
		headerView = (LinearLayout) inflater.inflate(R.layout.book_mark, null);
		itemHeight = (int) activity.getResources().getDimension(R.dimen.ListItem_height_Myspace);// 更改书架单项的高度
		instance = this;
		dataReady = true;

		// deleteProgress cannot be cancelled by the user, so it stays up until dismissDialogs
		// runs.
		deleteProgress = new ProgressDialogHelper(activity, false);
		deleteProgress.setMessage(activity.getString(R.string.book_mark_delete_dialog));
		deleteProgress.setCancelable(false);

		loadingProgress = new ProgressDialogHelper(activity, false);
		loadingProgress.reset();
		loadingProgress.setCancelListener(new BookMarkCancelListener(this));

		pageIndex = 1;

		adapter = new BookMarkExpandableAdapter(this, activity, bookList, bookmarkGroups);

		initViews();
		removeAllViews();
		addView(headerView);
		listView.setVisibility(View.GONE);
		showCancelView();
	}

	final int getSelectedGroup() {
		return selectedGroup;
	}

	private int setSelectedGroup(int groupPosition) {
		selectedGroup = groupPosition;
		return selectedGroup;
	}

	final int getSelectedChild() {
		return selectedChild;
	}

	private int setSelectedChild(int childPosition) {
		selectedChild = childPosition;
		return selectedChild;
	}

	private int parseInt(String s) {
		return Integer.parseInt(s);
	}

	/**
	 * The position of a bookmark as a number; 0 when it has none, as after an empty position node.
	 */
	final int parseChapterNum(String location) {
		try {
			return parseInt(location);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Looks up the list and empty view inside headerView and wires the child-click, context-menu,
	 * touch and scroll listeners. The more footer is inflated here, but handleResult decides when
	 * it is attached.
	 */
	private void initViews() {
		iconWidth = (int) getResources().getDimension(R.dimen.book_mark_icon_width);
		childItemWidth = (int) getResources().getDimension(R.dimen.RankList_child_item_T2_L);

		emptyView = (LinearLayout) headerView.findViewById(R.id.empty_content);
		listView = (ExpandableListView) headerView.findViewById(R.id.bookmark_ex_list);
		listContainer = (ViewGroup) listView.getParent();
		listContainer.setBackgroundResource(R.color.background_color_oct);

		moreFooter = (LinearLayout) inflater.inflate(R.layout.bookmark_more, null);
		moreText = (TextView) moreFooter.findViewById(R.id.more);
		moreText.setOnClickListener(new NextPageClickListener(this));

		if (listView != null) {
			listView.setOnCreateContextMenuListener(this);
			listView.setOnChildClickListener(new BookMarkChildClickListener(this));
		}
		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(scrollListener);

		listView.setScrollingCacheEnabled(false);
	}

	private void showBookmarkDeleteDialog() {
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.book_mark_dialog1, null);
		new AlertDialog.Builder(activity).setView(dialogView).setPositiveButton(R.string.bookstore_reserve_confirm, new DeleteBookMarkDialogListener(this))
				.setNegativeButton(R.string.bookstore_reserve_cancel, new CancelDialogListener4(this)).show();
	}

	/**
	 * 显示删除书籍对话框
	 */
	private void showBookDeleteDialog() {
		View delAlert = LayoutInflater.from(activity).inflate(R.layout.book_mark_dialog1, null);
		new AlertDialog.Builder(activity).setView(delAlert).setPositiveButton(R.string.bookstore_reserve_confirm, new BookDeleteConfirmListener(this)).setNegativeButton(R.string.bookstore_reserve_cancel, new EmptyDialogCancelListener(this)).show();
	}

	/**
	 * Builds a new popup from menu set 7 on every call, discarding any previous one, and prepares
	 * centred window layout params; dispatchKeyEvent adds it to the window.
	 */
	private void showMoreMenu() {
		if (moreMenu != null) {
			moreMenu = null;
		}

		if (moreMenu == null) {
			menuData = new MenuConfig();
			menuData.loadMenu(7);
			moreMenu = new MenuPopupView(activity, menuData.getIcons(), menuData.getTitles(), menuData.getCodes());

			// Items 1 and 3 are enabled, then item 1 is disabled again while isReady is true, that
			// is before any list response was parsed or after the list was emptied.
			moreMenu.enableItem(1);
			moreMenu.enableItem(3);
			if (isReady()) {
				moreMenu.disableItem(1);
			}
			moreMenu.setVisibility(View.VISIBLE);
			windowManager = activity.getWindowManager();
			moreMenu.setWindowManager(windowManager);

			// The width comes from the popup's own screen-size calculation; the height wraps its
			// content.
			menuLayoutParams = new WindowManager.LayoutParams(moreMenu.getScreenSize(activity),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.CENTER;

			moreMenu.setItemClickListener(clickListener);
		}
	}

	protected View.OnClickListener clickListener = new BookMarkToolbarClickListener(this);

	public boolean isReady() {
		return this.dataReady;
	}

	/**
	 * Reports the network as usable when airplane mode is off or the proxy type is WiFi, and the
	 * saved preferences are not offline. The airplane setting is read through activity, the
	 * preferences through the argument.
	 */
	public boolean isNetworkAvailable(Activity context) {
		boolean isAvailable = false;

		// 判断是否处于飞行模式
		if (Settings.System.getInt(activity.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 0
				|| CM_Utility.getProxyType() == ProxyType.PROXY_WIFI) {
			ReaderPreferences2.loadPreferences(context);
			if (ReaderPreferences2.isOffline() == false) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}

	public static BookMarkView getInstance() {
		return instance;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the list from page one.
		refresh();
	}

	@Override
	public void onStop() {
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// After this, both lists are empty and opening an abstract passes null page and block ids.
		instance = null;
		bookmarkGroups.clear();
		bookList.clear();
		pageId = null;
		blockId = null;
	}

	/**
	 * 删除全部书签弹出的对话框
	 */
	public void showClearDialog() {
		// Confirming runs BookMarkDeleteListener, which sends the clear-all request 39.
		View delAlert = LayoutInflater.from(activity).inflate(R.layout.book_mark_dialog, null);
		new AlertDialog.Builder(activity).setView(delAlert).setPositiveButton(R.string.bookstore_reserve_confirm, new BookMarkDeleteListener(this)).setNegativeButton(R.string.bookstore_reserve_cancel, new DismissDialogListener(this)).show();
	}

	/**
	 * 重写父类方法，控制菜单显示
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes the down and up events of the menu key and nothing else. On key down the menu
		// is rebuilt and added to the window when it has no parent.
		boolean ret = true;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showMoreMenu();
				if (moreMenu.getParent() == null) {
					windowManager.addView(moreMenu, menuLayoutParams);
				}
			}

			break;

		default:
			ret = false;
			break;
		}

		return ret;
	}

	/**
	 * Checks isShowing before dismissing each progress dialog, then hides the loading hint.
	 */
	public void dismissDialogs() {
		if (deleteProgress != null && deleteProgress.isShowing()) {
			deleteProgress.dismiss();
		}

		if (loadingProgress != null && loadingProgress.isShowing()) {
			loadingProgress.dismiss();
		}

		hideLoadingHint();
	}

	/**
	 * Applies the stored response for requestCode. It returns false only when the response went
	 * through the request-code switch, and true otherwise.
	 */
	@Override
	public synchronized boolean handleResult(int requestCode) {
		boolean handled = true;
		// 返回状态码
		String resultCode = null;

		// A cancelled load: the response is ignored and the loading flags are reset so the next
		// request can go out.
		if (reloadPending) {
			reloadPending = false;
			isLoadingMore = false;
			isRequesting = false;
		} else if (requestCode == 0)// 模式对话框的取消
		{
			loadCancelled = false;
		} else {
			// A null code means no readable response, and the user sees a server-busy toast.
			resultCode = CM_Utility.readResponseCode(requestCode);
			if (resultCode == null) {
				dismissDialogs();
				isRequesting = false;

				Toast.makeText(activity, activity.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
			} else if (resultCode.equalsIgnoreCase("-1")
					|| resultCode.equalsIgnoreCase("7071"))// 请求网络错误
			{
				// For network error codes -1 and 7071, a failed load-more of the list gives its
				// page back. For example, pageIndex 3 returns to 2, so the next click asks for
				// page 3 again.
				dismissDialogs();
				isRequesting = false;
				if (requestCode == 85 && isLoadingMore && !isRefresh) {
					pageIndex--;
				}

				// When ErrorDialog.dismissDialogs reports that no dialog was closed, a login-error
				// dialog is shown; its retry callback may re-send the list request.
				if (!ErrorDialog.dismissDialogs(activity))// 如果wlan对话框没有弹出，显示登陆失败提示
				{
					ErrorDialog dialog = new ErrorDialog(getContext());
					dialog.onLoginError(true, resultCode, new RetryRequestListener(this, requestCode));
				}
			} else if ((!resultCode.equals("0") && !resultCode.equals("3114"))
					&& CM_Utility.getErrorMessage(resultCode) != null)// 存在错误信息
			{
				// Any code other than 0 and 3114 that has a known message: show that message and
				// undo a failed load-more page as above.
				dismissDialogs();
				isRequesting = false;
				if (requestCode == 85 && isLoadingMore && !isRefresh) {
					pageIndex--;
				}
				Toast.makeText(activity, CM_Utility.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
			} else if (!resultCode.equals("3114")
					&& CM_Utility.getErrorMessage(resultCode) != null) {
				// Reached only when resultCode is "0" and getErrorMessage returns a message for
				// it, because every other code with a message took the branch above. 3114 and
				// codes without a message fall through to the final else.
				switch (requestCode) {
				// Success is handled by reloading page one in refresh mode. pageIndex 1 is passed
				// as the start record, which matches (1 - 1) * 20 + 1 in sendRequest.
				case 37:
					if (resultCode != null && resultCode.equalsIgnoreCase("0")) {
						isLoadingMore = false;
						isRefresh = true;
						pageIndex = 1;
						CM_Utility.sendRequest(
								85,
								ApiRequestBuilder.getInstance().buildBookmarkListXml(
										1,
										2, pageIndex,
										20), ScreenType.MY_BOOKMARK);
					}
					break;
				case 85:
					// The list response: isRequesting is released and dataReady cleared before
					// parsing.
					isRequesting = false;
					dataReady = false;
					if (resultCode != null && resultCode.equals("0")) {
						// A null ServerResponse ends the handling here with hasLoaded false, so a
						// later cancel is treated as a cancelled first load.
						ServerResponse response = CM_Utility.loadConfig(requestCode, "null");
						if (response == null) {
							dismissDialogs();
							hasLoaded = false;

							Toast.makeText(activity, activity.getString(R.string.server_busy),
									Toast.LENGTH_LONG).show();
							return handled;
						}

						// Parse errors are logged and shown in an error dialog. The list is still
						// redrawn with whatever parseBookmarks added before the failure.
						try {
							parseBookmarks(response);
						} catch (NullPointerException npex) {
							Logger.logError("BookMark", "Exception: " + npex.toString());
							errorDialog = new ErrorDialog(activity);
							errorDialog.showErrorMessage(false);
							npex.printStackTrace();
						} catch (NumberFormatException nfex) {
							Logger.logError("BookMark", "Exception: " + nfex.toString());
							errorDialog = new ErrorDialog(activity);
							errorDialog.showErrorMessage(false);
						} catch (ErrorCodeException e) {
							Logger.logError("BookMark", "Exception: " + e.toString());
							errorDialog = new ErrorDialog(activity, e.getCode());
							errorDialog.showErrorMessage(true);
							e.printStackTrace();
						}

						adapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
						hideCancelView();
						emptyView.setVisibility(View.GONE);

						// 刷新，添加加载更多按钮，更新列表
						if (isRefresh) {
							Logger.logError("b", "refresh" + bookList.size());
							this.dataReady = false;
							// On refresh the footer is attached again only when more books remain
							// and the total exceeds one page. With totalCount 45 and 20 books
							// loaded it appears; with 15 in total it does not.
							if (listView.getFooterViewsCount() != 0) {
								listView.removeFooterView(moreFooter);
							}
							if (bookList.size() < totalCount && totalCount > 20) {
								listView.addFooterView(moreFooter);
							}

							listView.setAdapter(adapter);
						} else {
							Logger.logInfo("b","mBooks.size():" + (bookList != null ? bookList.size() : 0));
							// On a load-more the footer is removed once every book is loaded, for
							// example 45 of 45 after page three.
							if (bookList != null && bookList.size() >= totalCount) {
								Logger.logError("b", "remove footview");
								if (listView.getFooterViewsCount() != 0) {
									listView.removeFooterView(moreFooter);
								}
							}
						}
						if (bookList != null) {
							hasLoaded = true;
						}

						// An empty result switches to the empty view unless reloadPending is set.
						if (bookList.isEmpty() && !reloadPending) {
							resetList();
						}

					}
					dismissDialogs();
					break;
				case 39:
					// Clear-all: on "0" both lists are emptied locally and the empty view is
					// shown, without reloading.
					dismissDialogs();
					if (resultCode != null && resultCode.equals("0")) {
						reloadPending = false;
						resetList();
					}

					break;
				case 40:
					// Same page-one reload as request 37, after a book was deleted.
					if (resultCode != null && resultCode.equalsIgnoreCase("0")) {
						isLoadingMore = false;
						isRefresh = true;
						pageIndex = 1;
						CM_Utility.sendRequest(
								85,
								ApiRequestBuilder.getInstance().buildBookmarkListXml(
										1,
										2, pageIndex,
										20), ScreenType.MY_BOOKMARK);
					}
					break;
				default:
					break;
				}

				// Only responses that went through the request-code switch report false.
				handled = false;
			} else {
				dismissDialogs();
			}
		}

		return handled;
	}

	/**
	 * 重置list列表状态
	 */
	private void resetList() {
		// dataReady returns to true, so showMoreMenu disables item 1 again.
		dataReady = true;
		bookmarkGroups.clear();
		bookList.clear();
		adapter.notifyDataSetChanged();
		listView.setVisibility(View.GONE);
		hideCancelView();
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * 解析书签列表
	 */
	private void parseBookmarks(ServerResponse sr) {
		// A refresh or page one starts from empty lists; later pages append to them.
		if ((isRefresh || pageIndex == 1) && bookmarkGroups != null) {
			bookmarkGroups.clear();
		}
		if ((isRefresh || pageIndex == 1) && bookList != null) {
			bookList.clear();
		}

		ArrayList elems;
		// The total count comes from the first GetUserBookmarkRsp node only.
		ArrayList normalTrees = sr.getNodes("Response.GetNewBookmarkRsp.GetUserBookmarkRsp");
		// 获取书签总个数
		elems = ((ResponseNode) normalTrees.get(0)).getChildren("totalRecordCount");

		ResponseNode elem = (ResponseNode) elems.get(0);
		// A non-numeric total throws NumberFormatException, which the caller catches.
		totalCount = parseInt(elem.getValue());
		Logger.logInfo("b","totalRecordCount = " + totalCount);

		String booktitle = "";
		String bookId = "";
		String bookType = "";
		String isUpdate = "0";
		String smallLogo = "";
		String bigLogo = "";
		// 获取书籍集合
		elems = sr.getNodes("Response.GetNewBookmarkRsp.GetUserBookmarkRsp.ContentInfoList.ContentInfo");
		if (null != elems) {

			for (int i = 0; i < elems.size(); i++) {
				ResponseNode node = (ResponseNode) elems.get(i);
				// Each field is reset per book so no book inherits another's values. Fields whose
				// first child has a null value keep the empty string, and isUpdate keeps "0" only
				// when the node has no isUpdate children list.
				currentBook = new HashMap();
				bookmarkItems = new ArrayList();
				booktitle = "";
				bookId = "";
				bookType = "";
				isUpdate = "0";
				smallLogo = "";
				bigLogo = "";

				// node是书籍集合的字节点
				if (((ResponseNode) node.getChildren("contentID").get(0)).getValue() != null) {
					bookId = ((ResponseNode) node.getChildren("contentID").get(0)).getValue();
				}
				if (((ResponseNode) node.getChildren("contentName").get(0)).getValue() != null) {
					booktitle = ((ResponseNode) node.getChildren("contentName").get(0)).getValue();
				}
				if (((ResponseNode) node.getChildren("contentType").get(0)).getValue() != null) {
					bookType = ((ResponseNode) node.getChildren("contentType").get(0)).getValue();
				}
				if (node.getChildren("isUpdate") != null) {
					isUpdate = ((ResponseNode) node.getChildren("isUpdate").get(0)).getValue();
				}

				if (((ResponseNode) node.getChildren("smallLogo").get(0)).getValue() != null) {
					smallLogo = ((ResponseNode) node.getChildren("smallLogo").get(0)).getValue();
				}
				if (((ResponseNode) node.getChildren("bigLogo").get(0)).getValue() != null) {
					bigLogo = ((ResponseNode) node.getChildren("bigLogo").get(0)).getValue();
				}

				currentBook.put("title", booktitle);
				currentBook.put("contentID", bookId);
				currentBook.put("contentType", bookType);
				currentBook.put("isUpdate", isUpdate);

				currentBook.put("bigLogo", bigLogo);
				currentBook.put("smallLogo", smallLogo);

				// 验证有无重复的书籍解析到列表中，如果已经存在，跳过
				boolean isExist = false;
				// A book whose contentID is already in bookList is skipped together with its
				// bookmarks. A page overlapping the previous one therefore adds no duplicate, and
				// both lists keep matching indices.
				for (int j = 0; j < bookList.size(); j++) {
					Map map = (Map) bookList.get(j);
					if (map.get("contentID") != null && map.get("contentID").equals(bookId)) {
						isExist = true;
						break;
					}
				}

				if (!isExist) {
					// 解析BookmarkList下的bookmark
					ArrayList newNodes = node.getChildren("BookmarkList.Bookmark");
					for (int j = 0; j < newNodes.size(); j++) {
						ResponseNode child = (ResponseNode) newNodes.get(j);
						// Each bookmark field falls back to an empty string when its children list
						// is absent. chapterName is stored under label and position under
						// location.
						currentBookmark = new HashMap();
						// 解析bookmarkID
						if (child.getChildren("bookmarkID") != null) {
							ResponseNode bookmarkIDNode = (ResponseNode) child.getChildren("bookmarkID").get(0);
							currentBookmark.put("bookmarkID", bookmarkIDNode.getValue());
						} else {
							currentBookmark.put("bookmarkID", "");
						}
						// 解析chapterID
						if (child.getChildren("chapterID") != null) {
							ResponseNode chapterIDNode = (ResponseNode) child.getChildren("chapterID").get(0);
							currentBookmark.put("chapterID", chapterIDNode.getValue());
						} else {
							currentBookmark.put("chapterID", "");
						}
						// 解析chapterName
						if (child.getChildren("chapterName") != null) {
							ResponseNode chapterNameNode = (ResponseNode) child.getChildren("chapterName").get(0);
							currentBookmark.put("label", chapterNameNode.getValue());
						} else {
							currentBookmark.put("label", "");
						}
						// 解析position
						if (child.getChildren("position") != null) {
							ResponseNode positionNode = (ResponseNode) child.getChildren("position").get(0);
							currentBookmark.put("location", positionNode.getValue());
						} else {
							currentBookmark.put("location", "");
						}

						bookmarkItems.add(currentBookmark);
					}
					// The group and its book are added together, which keeps the two lists
					// aligned.
					bookmarkGroups.add(bookmarkItems);
					bookList.add(currentBook);
				}

			}
		}

	}

	View.OnTouchListener touchListener = new ScrollLoadTouchListener(this);

	private AbsListView.OnScrollListener scrollListener = new BottomScrollListener(this);

	/**
	 * Handles the long-press menu built by onCreateContextMenu. Item 0 asks to delete one
	 * bookmark, 1 opens the book's abstract and 2 asks to delete the whole book; every item
	 * returns true.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Logger.logError("mm", "bookMark # onContextItemSelected in $ item id = " + item.getItemId());
		switch (item.getItemId()) {
		// 删除单条书签
		case 0: {
			showBookmarkDeleteDialog();
		}
			break;
		// 查看图书详情
		case 1: {
			Intent intent = new Intent(activity, BookAbstract.class);
			// getSelectedChild holds the long-pressed group position, so this picks that book's
			// map.
			String contentID = ((Map) bookList.get(getSelectedChild())).get("contentID").toString();
			intent.putExtra("SpecialArea_ID", "-21");
			intent.putExtra("CONTENT_ID_TAG", contentID);
			intent.putExtra("PAGE_ID_TAG", pageId);
			intent.putExtra("BLOCK_ID_TAG", blockId);
			activity.startActivity(intent);
		}
			break;
		// 删除图书列表中的一条书籍
		case 2: {
			showBookDeleteDialog();
		}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Decodes the packed position of the long-pressed row and stores it for the menu actions. A
	 * bookmark row offers delete; a book row offers view and delete.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Logger.logError("mm", "bookMark # onCreateContextMenu in");
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);
		int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		// The child position goes into selectedGroup and the group position into selectedChild;
		// the book actions read getSelectedChild as the book index.
		setSelectedGroup(childPosition);
		setSelectedChild(groupPosition);
		Logger.logInfo("BookMark", "xuezhg groupPosition = " + groupPosition + "/childPosition = " + childPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {// 长按书签项
			menu.add(0, 0, 0, R.string.bookmark_context_menu_delete);
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {// 长按图书项
			menu.add(0, 1, 0, R.string.bookmark_context_menu_see);
			menu.add(0, 2, 0, R.string.bookmark_context_menu_delete);
		}

	}

	/**
	 * Restarts at page one in refresh mode and clears isRequesting and loadCancelled, so an
	 * earlier request cannot block sendRequest.
	 */
	@Override
	public void refresh() {
		isRefresh = true;
		isLoadingMore = false;
		pageIndex = 1;
		isRequesting = false;
		loadCancelled = false;
		sendRequest();
		super.refresh();
	}

	/**
	 * Does nothing while a list request is in flight. When offline, it closes the dialogs and
	 * marks nothing as loaded. Otherwise it shows the loading hint and asks for 20 books from
	 * start record (pageIndex - 1) * 20 + 1, so page 3 starts at 41.
	 */
	@Override
	public void sendRequest() {
		Logger.logError("BookMark", "mCurrPageIndex :" + pageIndex);
		if (!isRequesting) {

			if (!isNetworkAvailable(activity)) {

				dismissDialogs();
				hasLoaded = false;

				Toast.makeText(activity, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
			} else {
				showLoadingHint(loadingListener);
				// reloadPending is cleared so handleResult does not drop the response to this
				// request.
				reloadPending = false;
				CM_Utility.sendRequest(
						85,
						ApiRequestBuilder.getInstance().buildBookmarkListXml(
								1,
								2,
								(pageIndex - 1) * 20 + 1,
								20), ScreenType.MY_BOOKMARK);

				isRequesting = true;
			}
		}
	}
}
