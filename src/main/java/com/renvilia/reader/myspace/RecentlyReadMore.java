/*
 * Shows the user's recently read bookmarks as a list inside the host activity. sendRequest and
 * refresh fire the bookmark-list request, code 85. Replies come back through handleResult, which
 * parses them in loadBookmarkData, builds the adapter and updates the list, or else shows an
 * error. The package-visible flags cancelled and loaded coordinate this with the helper listeners:
 * cancelled makes handleResult drop one reply, and loaded records that a list has been shown.
 * Delete (37) and clear-history (38) replies take the same path, and getInstance exposes the most
 * recently built view.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookAbstractLoadThread;
import com.renvilia.reader.data.LocalBookshelfRefreshThread;
import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.block.RecentlyReadAdapter;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.TimeUtil;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.BookmarkParser;
import com.renvilia.reader.txcf.model.BookmarkRequestType;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentlyReadMore extends BaseMainView{
	/**
	 * Fixed ids sent with every reader and abstract intent opened from this view; release sets
	 * both to null.
	 */
	String pageId = "-15";
	String blockId = "-1";
	ProgressDialogHelper loadingDialog;
	/**
	 * Set by LoadingCancelListener2 when loading is cancelled. handleResult clears it and ignores
	 * that one reply, and every request sender resets it to false before sending.
	 */
	boolean cancelled = false;
	/**
	 * Becomes true once a code 85 reply has been parsed and shown, and is set back to false when
	 * that reply is missing. It decides whether failures show the cancel view, whether the
	 * login-error retry fires, and what isEmpty reports.
	 */
	boolean loaded = false;
	private LinearLayout contentLayout = null;
	RecentlyReadAdapter adapter;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private LayoutInflater inflater;
	private LinearLayout rootView;
	private TextView emptyView;
	private boolean firstLoad;
	private ListView listView;
	private int mTotalCount;
	
	/**
	 * Each construction overwrites the static instance. The content layout starts hidden behind
	 * the cancel view and is revealed only when handleResult processes a successful code 85 reply.
	 */
	public RecentlyReadMore(SuperAbstractActivity parent, HashMap list) {
		super(parent, parent);
		instance = this;
		inflater = LayoutInflater.from(mParent);
		rootView = (LinearLayout) inflater.inflate(R.layout.bookstore_montly_pay_more, null);
		this.firstLoad = true;
		initLoadingDialog();
		initViews();
		removeAllViews();
		addView(rootView);
		showCancelView();
		contentLayout.setVisibility(View.GONE);
	}
	
	private static RecentlyReadMore instance;
	public static RecentlyReadMore getInstance(){
		return instance;
	}
	/**
	 * Turns a code 85 reply into BlockItemInfo rows. For a non-empty list it starts two background
	 * threads, one storing the bookmarks in the local bookshelf and one prefetching book
	 * abstracts, and then builds a new adapter. An empty or unparseable reply sets adapter to
	 * null, which updateList treats as empty.
	 */
	private void loadBookmarkData(ServerResponse response) {
		BookmarkParser bkParser = new BookmarkParser(-1, response,
				ScreenType.RECENTLY_READ_MORE, 
				BookmarkRequestType.GetNewBookmark, mParent);
		ItemList bkList = bkParser.getResult();
		if (bkList != null) {
			mTotalCount = bkList.count;
			Logger.logInfo("RecentlyReadMore", "loadingSystemBookmarkData mTotalCount:" + mTotalCount);
		}
		BlockItemInfo mBlockItem = null;
		ArrayList mList = new ArrayList();
		if (bkList != null && bkList.itemCount() > 0) {
			//预留到本地书架中
			LocalBookshelfRefreshThread theThread = new LocalBookshelfRefreshThread(mParent, bkList);
			theThread.start();
			
			//预存摘要信息
			BookAbstractLoadThread abstractThread = new BookAbstractLoadThread(mParent, bkList);
			abstractThread.start();
			for(int i = 0; i < bkList.itemCount(); i++) {
				mBlockItem = new BlockItemInfo();
				ExtendedItem mBookmark = (ExtendedItem)bkList.getItem(i);
				
				// key joins contentId and bookId with a pipe, and ConfirmDeleteListener splits on
				// that pipe, so an id containing one would be split at the wrong place.
				mBlockItem.key = mBookmark.title + "|" + mBookmark.info.bookId;
				mBlockItem.type = String.valueOf(mBookmark.type);
				mBlockItem.bookName = mBookmark.subtitle;
				Logger.logVerbose("bookmark_debug", "bookmark.contentType = " + mBookmark.type);
				if (5 == mBookmark.type) { // 听书
					int mPosition = mBookmark.info.position;
					// The position is divided by 1000 before formatDuration, so a stored 125000 is
					// formatted as 125.
					mBlockItem.label = mBookmark.info.bookName + "   " + TimeUtil.formatDuration(mParent, mPosition/1000);
				} else if (3 == mBookmark.type) { // 杂志
					mBookmark.info.position = mBookmark.info.position;
						mBlockItem.label = mParent.getString(R.string.book_mark_page_name_1) + mBookmark.info.position + mParent.getString(R.string.book_mark_page_name_2);
				} else if(2 ==  mBookmark.type) { // 漫画
					// Comic positions are shown one-based, so a stored position of 0 is labelled 1
					// between the two page-name strings; magazine labels use the raw position.
					mBlockItem.label = mBookmark.info.bookName + " " + mParent.getString(R.string.book_mark_page_name_1)
							           + (mBookmark.info.position + 1) + mParent.getString(R.string.book_mark_page_name_2);
				} else {
					mBlockItem.label = mBookmark.info.bookName;
				}
				mBlockItem.contentId = mBookmark.title;
				mBlockItem.chapterId = String.valueOf(mBookmark.info.chapterId);
				// The raw position, not the label's adjusted number, is stored here, and the item
				// click listener parses it back to an int.
				mBlockItem.chapterNum = String.valueOf(mBookmark.info.position);
				mBlockItem.date = mBookmark.date;
				mBlockItem.smallLogoUrl = mBookmark.imageUrl;
				mBlockItem.bigLogoUrl = mBookmark.url;
				mBlockItem.width = mBookmark.width;
				mList.add(mBlockItem);
			}
			adapter = new RecentlyReadAdapter(mParent, mList, listView);
		}else{
			adapter = null;
		}
		bkParser.clear();
		
	}
	/**
	 * Asks for confirmation before deleting the entry identified by key; only the confirm button
	 * sends the delete request.
	 */
	private void showDeleteDialog(String key) {
		View view = LayoutInflater.from(mParent).inflate(R.layout.book_mark_dialog1, null);
		new AlertDialog.Builder(mParent).setView(view)
		.setPositiveButton(R.string.bookstore_reserve_confirm,
							new ConfirmDeleteListener(this, key))
		.setNegativeButton(R.string.button_cancel,
								new CancelDeleteListener(this))
		.show();
	}
	private void initLoadingDialog() {
		cancelled = false;
		// Not cancelable, so the dialog stays up until code dismisses it, for example
		// dismissLoading or dismissLoadingState.
		loadingDialog = new ProgressDialogHelper(mParent, false);
		loadingDialog.setMessage(mParent.getString(R.string.loading_text));
		loadingDialog.setCancelable(false);
	}
	private void initViews() {
		contentLayout = (LinearLayout) rootView.findViewById(R.id.bookstore_monthly_pay_more_layout);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
		
		listView = (ListView) rootView.findViewById(R.id.bookstore_monthly_pay_more_list);
		listView.setOnItemClickListener(new RecentlyReadItemClickListener(this));
		// Long presses on the list open the menu built in onCreateContextMenu, and the chosen item
		// is handled by onContextItemSelected.
		mParent.registerForContextMenu(listView);
		emptyView = (TextView) rootView.findViewById(R.id.data_empty);
	}
	/**
	 * With no data, the first call shows the no-history text and requests the list once more. The
	 * next empty result only sets firstLoad back to true, so an empty history alternates between
	 * one retry and stopping instead of looping. For example, one empty reply triggers a retry, a
	 * second empty reply sends nothing, and a third retries again.
	 */
	private void updateList() {
		if(adapter == null || adapter.isEmpty()) {
			if(this.firstLoad) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(R.string.data_null_no_history);
				firstLoad = false;
				this.sendRequest();
			} else {
				firstLoad = true;
			}
		}else{
			emptyView.setVisibility(View.GONE);
		}
		// Runs in every case, so a null adapter empties the list view.
		listView.setAdapter(adapter);
	}
	private void dismissLoading() {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}	

	MenuPopupView floatingMenu;
	private MenuConfig menuData;
	protected View.OnClickListener menuClickListener = new MenuClickListener2(this);
	/**
	 * Always rebuilds the menu from config 62, first removing any previous menu still attached to
	 * the window. It only prepares the view and its layout params; dispatchKeyEvent adds it to the
	 * window.
	 */
	private void showFloatingMenu() {
		// 创建浮动菜单
		if (floatingMenu != null) {
			if (floatingMenu.getParent() != null) {
				windowManager.removeView(floatingMenu);
			}
			floatingMenu = null;
		}
		if (floatingMenu == null) {
			menuData = new MenuConfig();
			menuData.loadMenu(62);
			floatingMenu = new MenuPopupView(mParent, menuData.getIcons(),
					menuData.getTitles(), menuData.getCodes());
			
			floatingMenu.enableItem(2);
			if(RecentlyReadMore.this.isEmpty()) {
				floatingMenu.disableItem(2);
			}
			floatingMenu.setVisibility(View.VISIBLE);

			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				floatingMenu.enableItem(0);
				break;
			case OPTION_LOGOUT:
				floatingMenu.enableItem(0);
				break;
			default:
				break;
			}

			windowManager = mParent.getWindowManager();
			floatingMenu.setWindowManager(windowManager);
			// The menu is an application panel with its width from getScreenSize, wrap-content
			// height and a transparent pixel format, centred by the gravity below.
			layoutParams = new WindowManager.LayoutParams(floatingMenu
					.getScreenSize(mParent), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			layoutParams.gravity = Gravity.CENTER;

			floatingMenu.setItemClickListener(menuClickListener);
		}
	}
	/**
	 * Reports empty until the first successful load, even when an adapter already exists, and also
	 * whenever the adapter is null or has no rows.
	 */
	public boolean isEmpty() {
		return !this.loaded || this.adapter == null || this.adapter.isEmpty();
	}
	/**
	 * 释放资源
	 */
	public void release(){
		// After this, getInstance returns null and any later intents from this view carry null
		// page and block ids.
		instance = null;
		if(listView != null){
			listView.destroyDrawingCache();
		}
		pageId = null;
		blockId = null;
	}
	
	/**
	 * Closes both loading indicators, the modal dialog and the inline hint from BaseMainView.
	 */
	public void dismissLoadingState()
	{
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		hideLoadingHint();
	}
	/**
	 * Menu key down rebuilds the floating menu and attaches it to the window if it is not
	 * attached; menu up is also consumed. Back down hides a visible loading hint or else finishes
	 * the activity. Back up and all other keys go to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				showFloatingMenu();
				if(floatingMenu.getParent() == null) {
					windowManager.addView(floatingMenu, layoutParams);
				}
			}
			return true;
		} else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(getLoadingHintView() != null && getLoadingHintView().getVisibility() == View.VISIBLE) {
				hideLoadingHint();
			} else {
				mParent.finish();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	/**
	 * 向对话框提供的重置函数，通知后台接口
	 */
	public void showResetDialog()
	{
		// Confirming sends the clear request through ConfirmResetListener, and its reply returns
		// to handleResult as code 38.
		View view = LayoutInflater.from(mParent).inflate(R.layout.bookstore_dialog1, null);
		new AlertDialog.Builder(mParent).setView(view)
		.setPositiveButton(R.string.bookstore_reserve_confirm, new ConfirmResetListener(this))
		.setNegativeButton(R.string.bookstore_reserve_cancel, new CancelResetListener(this))
		.show();
	}
	/**
	 * Given to showLoadingHint, so cancelling the hint sets cancelled and may show the cancel
	 * view.
	 */
	private LoadingCancelListener loadingCancelListener = new LoadingCancelListener2(this);
	
	/**
	 * Handed to LoginManager by the menu's login item, so a completed login reloads the list.
	 */
	com.renvilia.reader.txcf.login.LoginCallback loginCallback = new RecentlyReadLoginCallback(this);
	
	/**
	 * Handles results by code: 85 for the bookmark list, 37 for delete, 38 for clear, and 30,
	 * which is logged as a picture return. It is synchronized, so two results never run through it
	 * at once on this view. If cancelled is set, the result is dropped and the flag is cleared, so
	 * one cancel swallows one result. Otherwise readResponseCode's server code picks a branch. The
	 * method returns true on every path.
	 */
	public synchronized boolean handleResult(int aResultCode)
	{
		boolean hasConsumed = true;
		if (cancelled)
		{
			cancelled = false;
		}
		else if (aResultCode != 0)
		{
			String ret = CM_Utility.readResponseCode(aResultCode);
			// Codes -1 and 7071 close the indicators and open a login-error dialog, but only when
			// ErrorDialog.dismissDialogs returns false. That dialog's callback retries code 85
			// only.
			if (ret != null && (ret.equalsIgnoreCase("-1")||ret.equalsIgnoreCase("7071")))
			{
				hideLoadingHint();
				loadingDialog.dismiss();
				if (!ErrorDialog.dismissDialogs(mParent))
				{
					ErrorDialog errorDialog = new ErrorDialog(getContext());
					errorDialog.onLoginError(true, ret, new NetworkResultCallback2(this, aResultCode));
				}
			}
			else if (ret != null && !ret.equals("0") && !ret.equals("3114") && CM_Utility.getErrorMessage(ret) != null)
			{
				// A server code with a known message, other than 0 and 3114, closes the indicators
				// and shows that message as a short toast.
				dismissLoading();
				hideLoadingHint();
				Toast.makeText(mParent, CM_Utility.getErrorMessage(ret), Toast.LENGTH_SHORT).show();
			}
			else if (ret != null && (ret.equals("3114") || CM_Utility.getErrorMessage(ret) == null))
			{
				// Code 3114, or any code without a known message, closes the indicators silently.
				dismissLoading();
				hideLoadingHint();
			}
			else if (ret == null && aResultCode != 30)
			{
				// A missing server code is reported as server busy, except for result 30, which
				// goes on to the switch.
				dismissLoading();
				hideLoadingHint();
				Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
			}
			else
			{
				switch (aResultCode)
				{
				case 30:
					// A picture result only redraws the existing rows and leaves the loading
					// indicators alone.
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
						Logger.logError("RecentlyReadMore", "handleResult picture return");
					}
					break;
				case 37:
					// A failed delete just closes the dialog. A successful one calls refresh to
					// fetch the updated list.
					if (ret == null || !ret.equalsIgnoreCase("0"))
					{
						dismissLoading();
						break;
					}
					dismissLoading();
					this.refresh();
					break;
				case 38:
					if (ret == null || !ret.equals("0"))
					{
						dismissLoading();
						break;
					}
					// A successful clear drops the adapter and shows the no-history text without
					// sending another request.
					adapter = null;
					listView.setAdapter(adapter);
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(R.string.data_null_no_history);
					dismissLoading();
					break;
				case 85:
					if (cancelled)
					{
						break;
					}
					if (ret != null && ret.equals("0"))
					{
                    	// loadConfig fetches the stored reply for this result code. A null reply
                    	// is treated as server busy and leaves loaded false.
                    	ServerResponse res = CM_Utility.loadConfig(aResultCode, "null");
                    	if(res == null)
                    	{
                    		loaded = false;
                    		hideLoadingHint();
                    		dismissLoading();
                    		Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
                    		break;
                    	}
                    	try
                    	{
                    		// A parse exception is only printed. The reply is still released, and
                    		// the list is still updated with whatever adapter is current.
                    		loadBookmarkData(res);
                    		Logger.logError("RecentlyReadMore", "handleResult system bookmark return");
                    	}
                    	catch(Exception e)
                    	{
                    		e.printStackTrace();
                    	}
                    	finally
                    	{
                    		if(res != null)
                    		{
                    			res.release();
                    		}
                    	}
						// loaded becomes true even when the list came back empty, so later cancels
						// and network failures no longer show the cancel view.
						contentLayout.setVisibility(View.VISIBLE);
						hideCancelView();
						updateList();
						loaded = true;
					}
					// Runs for every code 85 result that is not cancelled, including non-zero
					// server codes, and closes both indicators.
					dismissLoading();
					hideLoadingHint();
					break;
				default:
					break;
				}
			}
		}
		return hasConsumed;
	}
	/**
	 * Item 0 opens the book abstract for the pressed row, and item 1 asks whether to delete it. A
	 * menuInfo of another type is logged and returns false; otherwise the method returns true.
	 */
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo menuInfo;
    	try
    	{
    		menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    	}
    	catch (ClassCastException e)
    	{
    		Logger.logErrorWithThrowable("RecentlyReadMore", "bad menuInfo", e);
    		return false;
    	}
    	
    	BlockItemInfo mBlockItem = (BlockItemInfo)adapter.getItem(menuInfo.position);
    	
		switch (item.getItemId())
		{
			case 0:
				if (mBlockItem == null)
				{
					break;
				}
				Intent mIntent = new Intent(mParent, BookAbstract.class);
				mIntent.putExtra("SpecialArea_ID", "-15");
				mIntent.putExtra("CONTENT_ID_TAG", mBlockItem.contentId);
				mIntent.putExtra("PAGE_ID_TAG", pageId);
				mIntent.putExtra("BLOCK_ID_TAG",  blockId);
				mParent.startActivity(mIntent);
				break;
			case 1:
				if (mBlockItem == null)
				{
					break;
				}
				showDeleteDialog(mBlockItem.key);
				break;
			default:
		}
		return true;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// These item ids, 0 and 1, must match the cases in onContextItemSelected.
		menu.add(0, 0, 0, R.string.menu_favorite_view);
		menu.add(0, 1, 0, R.string.bookmark_context_menu_delete);
	}
	
	public void onPause()
	{
		// Frees the list's drawing cache while the view is paused.
		super.onPause();
		if(listView != null)
		{
			listView.destroyDrawingCache();
		}
	}
	
	public void onResume()
	{
		// Every resume refetches the list, so bookmarks changed while a reader was open appear on
		// return.
		super.onResume();
		hideLoadingHint();
		if (listView != null)
		{
			listView.destroyDrawingCache();
		}
		this.sendRequest();
	}
	
	/**
	 * Empty override, so BaseMainView's stop handling is not called.
	 */
	@Override
	public void onStop() {
	}
	/**
	 * Works like sendRequest but builds the list request with (1, 30, 1, 2) instead of (0, 30, 0,
	 * 1), and afterwards calls BaseMainView.refresh. The menu's refresh item and a successful
	 * delete both call it.
	 */
	@Override
	public void refresh() {
		// On an unavailable or blocked network, this closes the indicators and shows the cancel
		// view if nothing has loaded. It then shows a toast instead of sending.
		if(NetworkUtil.isNetworkUnavailable(mParent) || NetworkUtil.isNetworkBlocked(mParent)) {
			dismissLoadingState();
			if(!loaded) {
				this.showCancelView();
			}
			Toast.makeText(mParent, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingHint(loadingCancelListener);
		cancelled = false;
		CM_Utility.sendRequest(85, ApiRequestBuilder.getInstance()
				.buildBookmarkListXml(1, 30, 1, 2), ScreenType.RECENTLY_READ_MORE);
		super.refresh();
	}
	/**
	 * Called on resume, after login, from updateList's single retry, from the login-error callback
	 * and from the magazine tap path. The reply arrives in handleResult as code 85, and the hint
	 * carries loadingCancelListener so a cancel drops that reply.
	 */
	@Override
	public void sendRequest() {
		if(NetworkUtil.isNetworkUnavailable(mParent) || NetworkUtil.isNetworkBlocked(mParent)) {
			dismissLoadingState();
			if(!loaded) {
				this.showCancelView();
			}
			Toast.makeText(mParent, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
    		return;
		}
		showLoadingHint(loadingCancelListener);
		cancelled = false;
		CM_Utility.sendRequest(85, ApiRequestBuilder.getInstance()
				.buildBookmarkListXml(0, 30, 0, 1), ScreenType.RECENTLY_READ_MORE);
	}
}
