/*
 * Search results screen with two modes that share one ListView. The general search sends request
 * 34 and shows PageDetail rows through resultAdapter. The catalog search sends request 125 and
 * shows ContentInfo rows through catalogResultAdapter. Each request adds catalogId to a FIFO
 * queue, and handleResult2 uses that queue to drop outdated responses. It then parses the accepted
 * response, merges its items into the list without duplicates, switches mode and refreshes the
 * matching adapter. Pages hold 20 items, an upward swipe fetches the next page, and the menu key
 * opens a popup menu built from the login state.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.SearchKeywordPreferences;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.SearchBlock;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.ContentInfo;
import com.renvilia.reader.txcf.model.PageDetail;
import com.renvilia.reader.txcf.model.PageList;
import com.renvilia.reader.txcf.model.SearchParser;
import com.renvilia.reader.txcf.model.SearchResult2;
import com.renvilia.reader.txcf.model.SearchResultParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class SearchResult extends ScreenManager {
	private String logTag = "SearchResult";
	private SearchBlockAdapter catalogResultAdapter;

	private ArrayList catalogItems;

	private TextView emptyMessage;

	protected ListView resultList;

	private SearchResult2 catalogData;

	private int pageCount;
	private PageList resultData;
	String keyword;

	private SearchBlock searchTitleBlock;

	int searchType;
	Context hostContext;

	private String bookAmountDesc;
	String catalogId;
	ArrayList catalogList;
	ProgressDialogHelper requestTask;

	private static SearchResult instance;

	ArrayList resultItems;

	protected LinearLayout resultContainer;

	private ArrayList pageItems;
	private ArrayList tagViews;
	private SearchResultAdapter resultAdapter;

	private WindowManager.LayoutParams popupLayoutParams;
	private WindowManager windowManager;
	protected Context appContext;
	protected LayoutInflater inflater;
	private MenuConfig popupModel;
	MenuPopupView popupView;
	private TextView tagAll;
	private TextView tagBook;
	private TextView tagComic;
	private TextView tagMagazine;
	private TextView tagListening;
	private TextView tagPhyBook;
	public String searchTypes;

	/**
	 * Returns the most recently created screen; onDestroy sets it back to null.
	 */
	public static SearchResult getInstance() {

		return instance;
	}

	/**
	 * Also copies keyword into pendingKeyword, so a later refresh searches again with the keyword
	 * of the loaded results. Items are appended only when no existing row has the same pageId. For
	 * example, rows a,b plus a page b,c give a,b,c. Each check scans the whole list.
	 */
	private void mergePageItems() {
		pendingKeyword = new String(this.keyword);

		if (pageItems != null) {
			int count = pageItems.size();
			for (int i = 0; i < count; i++) {
				PageDetail resultItem = (PageDetail) pageItems.get(i);
				boolean isExited = false;
				for (int k = 0; k < resultItems.size(); k++) {
					PageDetail sourceItem = (PageDetail) resultItems.get(k);
					if (resultItem.getPageId().equals(sourceItem.getPageId())) {
						isExited = true;
						break;
					}
				}
				if (!isExited) {
					resultItems.add(resultItem);
				}
			}
		}
	}

	/**
	 * Page size used for the pull-to-load check and the first request; the other paging math uses
	 * a literal 20 that must match it.
	 */
	private static final int pageSize = 20;
	/**
	 * One-based: page 1 is offset 1 and page 2 is offset 21.
	 */
	int pageIndex = 1;

	/**
	 * One catalogId per request sent; handleResult2 removes one entry for each response it
	 * handles.
	 */
	LinkedList pendingRequests = new LinkedList();

	private void initRequest() {
		this.requestTask = new ProgressDialogHelper(this, false);
		this.requestTask.reset();
		this.requestTask.setCancelListener(new SearchCancelCallback(this));
	}

	/**
	 * Same duplicate rule as mergePageItems, but matched on contentId and appended to catalogList.
	 */
	private void mergeCatalogItems() {
		if (catalogItems != null) {
			int count = catalogItems.size();
			for (int i = 0; i < count; i++) {
				ContentInfo resultItem = (ContentInfo) catalogItems.get(i);
				boolean isExited = false;
				for (int k = 0; k < catalogList.size(); k++) {
					ContentInfo sourceItem = (ContentInfo) catalogList.get(k);
					if (resultItem.getContentId().equals(
							sourceItem.getContentId())) {
						isExited = true;
						break;
					}
				}
				if (!isExited) {
					catalogList.add(resultItem);
				}
			}
		}
	}

	String statusMarker = "-12";
	String defaultStatus = "-1";

	private void refreshResultAdapter() {
		// The first call in search mode attaches resultAdapter to the list. After that, or while
		// catalog mode is active, it only notifies the adapter.
		if ((!this.resultAdapterPending) || this.catalogMode) {
			this.resultAdapter.notifyDataSetChanged();
		} else {
			resultList.setAdapter(resultAdapter);
			this.resultAdapterPending = false;
		}

		// Starts true, so the first loaded result list opens at its first row; each flag is used
		// once and then cleared.
		if (this.scrollToTopPending) {
			resultList.setSelection(0);
			this.scrollToTopPending = false;
		}
		
		if(scrollToTopOnRefresh){
			resultList.setSelection(0);
			scrollToTopOnRefresh = false;
		}
	}
	
	private void refreshCatalogAdapter() {
		// Mirror of refreshResultAdapter for catalog mode. Here the scroll flags re-set the
		// adapter instead of calling setSelection.
		if ((!this.catalogAdapterPending) || !this.catalogMode) {
			this.catalogResultAdapter.notifyDataSetChanged();
		} else {
			resultList.setAdapter(catalogResultAdapter);
			this.catalogAdapterPending = false;
		}

		if (this.scrollToTopPending) {
			resultList.setAdapter(catalogResultAdapter);
			this.scrollToTopPending = false;
		}
		
		if(scrollToTopOnRefresh){
			resultList.setAdapter(catalogResultAdapter);
			scrollToTopOnRefresh = false;
		}
	}

	private void initViews() {
		// Both adapters wrap the same list objects that the merge methods fill, so
		// notifyDataSetChanged shows merged items. For that reason resultItems and catalogList
		// must exist before this runs.
		resultAdapter = new SearchResultAdapter(this, this, resultItems, Integer
				.valueOf("0"), pageIndex);
		catalogResultAdapter = new SearchBlockAdapter(this, this, catalogList,
				Integer.valueOf("0"), pageIndex);
		// hostContext must already be set, as onCreate does before calling this.
		inflater = (LayoutInflater) this.hostContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout pageStatus = (LinearLayout) inflater.inflate(
				R.layout.search_result_title, null);
		searchTitleBlock = new SearchBlock(this, this.catalogId,
				this.searchType, "", bookAmountDesc, false);
		searchTitleBlock.keyWordEdit.setText(keyword);
		resultContainer = (LinearLayout) findViewById(R.id.llay_search_result);
		// Both views are inserted at index 0, so pageStatus, added second, ends up above the
		// search title block.
		resultContainer.addView(searchTitleBlock.getRootView(), 0);
		resultContainer.addView(pageStatus, 0);
		tagViews = new ArrayList();
		tagAll = (TextView) findViewById(R.id.tvTagAll);
		tagBook = (TextView) findViewById(R.id.tvTagBook);
		tagComic = (TextView) findViewById(R.id.tvTagComic);
		tagMagazine = (TextView) findViewById(R.id.tvTagMagazine);
		tagListening = (TextView) findViewById(R.id.tvTagListening);
		tagPhyBook = (TextView) findViewById(R.id.tvTagPhyBook);
		tagAll.setOnClickListener(new SearchTagFilterClickListener(this));
		tagBook.setOnClickListener(new SearchTagFilterClickListener(this));
		tagComic.setOnClickListener(new SearchTagFilterClickListener(this));
		tagMagazine.setOnClickListener(new SearchTagFilterClickListener(this));
		tagListening.setOnClickListener(new SearchTagFilterClickListener(this));
		tagPhyBook.setOnClickListener(new SearchTagFilterClickListener(this));
		// The order here sets the indices that updateTagSelection uses: 0 all, 1 to 4 the single
		// types, 5 the physical-book tab.
		tagViews.add(tagAll);
		tagViews.add(tagBook);
		tagViews.add(tagComic);
		tagViews.add(tagMagazine);
		tagViews.add(tagListening);
		tagViews.add(tagPhyBook);
		// Needs searchTypes to be non-null; onCreate sets a default before calling this.
		updateTagSelection();
		resultList = (ListView) findViewById(R.id.lv_search_result_data);
		// setOverScrollMode exists only from API level 9 on.
		if(android.os.Build.VERSION.SDK_INT >= 9){
			resultList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		this.emptyMessage = (TextView) findViewById(R.id.tv_empty_message);
		// Stays hidden until a response reports a total of 0.
		this.emptyMessage.setVisibility(View.GONE);
		this.countMessage = (TextView) findViewById(R.id.tv_count_msg_e);

		resultList.setOnScrollListener((scrollListener));
		resultList.setFocusable(false);
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
	}

	private int menuOptionValue;
    /**
     * A new popup is built on every call; any earlier view is dropped, not reused.
     */
    private void showPopup() {
        if (popupView != null) {
            popupView = null;
        }
        if (popupView == null) {
        	// The login option picks which menu set MenuConfig loads. If neither case matches, the
        	// value from the previous call stays, or 0 at first.
        	switch (LoginManager.getLoginOption()) {
    		case OPTION_LOGIN:
    			menuOptionValue = 16;
    			break;
    		case OPTION_LOGOUT:
    			menuOptionValue = 50;
    			break;
    		}
            this.popupModel = new MenuConfig();
            this.popupModel.loadMenu(menuOptionValue);
            popupView = new MenuPopupView(this.hostContext, this.popupModel.getIcons(), this.popupModel.getTitles(), this.popupModel.getCodes());
            popupView.setVisibility(View.VISIBLE);
            switch (LoginManager.getLoginOption()) {
    		case OPTION_LOGIN:
    			popupView.enableItem(0);
    			break;
    		case OPTION_LOGOUT:
    			popupView.enableItem(0);
    			break;
    		}
            windowManager = getWindowManager();
            popupView.setWindowManager(windowManager);
            // Only sets up the parameters; dispatchKeyEvent is what adds the view to the window.
            popupLayoutParams = new WindowManager.LayoutParams(popupView.getScreenSize(hostContext), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000, 135168, PixelFormat.TRANSPARENT);
            this.popupLayoutParams.gravity = Gravity.CENTER;
            popupView.setItemClickListener(this.popupClickListener);
        }
    }

	/**
	 * Besides the popup, this also clears resultData and hostContext; onDestroy calls it last.
	 */
	private void releasePopup() {
		if (this.popupView != null) {
			this.popupView.recycle();
		}
		this.popupView = null;
		if (this.popupModel != null) {
			this.popupModel.reset();
		}
		this.popupModel = null;
		if (popupLayoutParams != null) {
			this.popupLayoutParams = null;
		}
		if (windowManager != null) {
			windowManager = null;
		}

		if (resultData != null) {
			this.resultData = null;
		}
		if (hostContext != null) {
			this.hostContext = null;
		}
	}

	final void updateTagSelection() {

		// Resets all six tabs first, so at most one tab ends up highlighted.
		for (TextView tv : (ArrayList<TextView>) tagViews) {
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setBackgroundDrawable(null);
		}
		phyBookSelected = false;
		((TextView) tagViews.get(5))
				.setBackgroundResource(R.drawable.search_tab_phy_bg);
		// Maps searchTypes to a tab. For example, "1;2;3;5" selects tab 0 and "5" selects tab 4.
		// Any other value leaves every tab plain.
		if (searchTypes.equals("1;2;3;5")) {
			((TextView) tagViews.get(0))
					.setBackgroundResource(R.drawable.search_tab_pressed);
			((TextView) tagViews.get(0)).setTextColor(getResources().getColor(
					R.color.search_tag_select_text));
		} else if (searchTypes.equals("1")) {
			((TextView) tagViews.get(1))
					.setBackgroundResource(R.drawable.search_tab_pressed);
			((TextView) tagViews.get(1)).setTextColor(getResources().getColor(
					R.color.search_tag_select_text));
		} else if (searchTypes.equals("2")) {
			((TextView) tagViews.get(2))
					.setBackgroundResource(R.drawable.search_tab_pressed);
			((TextView) tagViews.get(2)).setTextColor(getResources().getColor(
					R.color.search_tag_select_text));
		} else if (searchTypes.equals("3")) {
			((TextView) tagViews.get(3))
					.setBackgroundResource(R.drawable.search_tab_pressed);
			((TextView) tagViews.get(3)).setTextColor(getResources().getColor(
					R.color.search_tag_select_text));
		} else if (searchTypes.equals("5")) {
			((TextView) tagViews.get(4))
					.setBackgroundResource(R.drawable.search_tab_pressed);
			((TextView) tagViews.get(4)).setTextColor(getResources().getColor(
					R.color.search_tag_select_text));
		} else if (searchTypes.equals("47")) {
			// Only this branch sets phyBookSelected; every call clears it first.
			phyBookSelected = true;
			((TextView) tagViews.get(5))
					.setBackgroundResource(R.drawable.search_tab_pressed);
			((TextView) tagViews.get(5)).setTextColor(getResources().getColor(
					R.color.search_tag_select_text));
		}
	}

	public void sendSearchRequest() {
		Logger.logInfo(logTag, "sendRequest()");
		// A new send clears the flag that makes handleResult2 drop responses.
		pendingRetry = false;
		if (this.requestTask == null) {
			initRequest();
			requestTask.show();
		} else {
			requestTask.show();
		}
		// Turns the one-based page into a one-based item offset, for example page 3 gives
		// (3-1)*20+1 = 41.
		int offset = (pageIndex - 1) * 20 + 1;

		CM_Utility.sendRequest(34, ApiRequestBuilder.getInstance().buildSearchXml(catalogId, offset, 20, String.valueOf(this.searchType), this.keyword,this.searchTypes), ScreenType.SEARCHRESULT);
		// Enqueued after sending; handleResult2 matches the response against the queue head.
		pendingRequests.add(this.catalogId);
	}

	/**
	 * Has no effect until refresh copies it into keyword.
	 */
	public void setPendingKeyword(String keyword) {
		this.pendingKeyword = keyword;
	}

	/**
	 * Restarts at page 1 in the current mode. When isSetAdapter is true, the current adapter is
	 * refreshed first, which attaches it if still pending and applies any pending scroll. The
	 * request goes out afterwards. A null pendingKeyword makes keyword null.
	 */
	public void refresh(boolean isSetAdapter) {
		pageIndex = 1;
		loadingNextPage = false;
		if (isSetAdapter) {
			if(catalogMode){
				refreshCatalogAdapter();
			}else{
				refreshResultAdapter();
			}
		}
		this.keyword = this.pendingKeyword;
		if(catalogMode){
			sendCatalogRequest();
		}else{
			sendSearchRequest();
		}
	}

	/**
	 * Every return in this method yields true.
	 */
	public boolean handleResult2(int responseCode) {
		// 队列中还有更新的请求时忽略此响应
		if(responseCode == 34 || responseCode == 125){
			// If newer requests are still queued, only the last one's response is used. For
			// example, two quick searches leave a queue of size 2; the first response removes one
			// entry and is ignored, and the second is processed.
			if (pendingRequests.size() >1) {
				pendingRequests.poll();
				return true;
			}
			// When pendingRetry is set, a response for code 34 or 125 is dropped; sendSearchRequest,
			// sendCatalogRequest and a pull-to-load all clear the flag.
			if(pendingRetry){
				pendingRequests.poll();
				return true;
			}
		}
		
		// Converts the response code into a status string; "-1" and "7071" are handled as errors,
		// "-2" as a failure shown in a toast.
		String responseDesc = CM_Utility.readResponseCode(responseCode);

		if (responseDesc != null
				&& (responseDesc.equalsIgnoreCase("-1") || responseDesc.equalsIgnoreCase("7071"))) {
			requestTask.dismiss();
			this.loadingMore = false;
			// Undoes the pageIndex increment made by pull-to-load, so the same page is requested
			// next time.
			if(this.loadingNextPage){
				pageIndex --;
			}
			pendingRequests.poll();
			if(!ErrorDialog.dismissDialogs(this)){
				new ErrorDialog(this).onLoginError(true, responseDesc, new SearchNetworkCallback(this));	
			}
			return true;
		} else if (responseDesc != null && responseDesc.equals("-2")) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_LONG).show();
			requestTask.dismiss();
			pendingRequests.poll();
			if(!hasResults){
				this.finish();
			}
			return true;
		}
		
		if (responseCode == 34) {
			// A queued id that differs from the current catalogId, ignoring case, marks the
			// response as stale.
			String catalogId = (String) pendingRequests.poll();
			if (!this.catalogId.equalsIgnoreCase(catalogId)) {
				if (this.requestTask != null && this.requestTask.isShowing()) {
					this.requestTask.dismiss();
				}
				Logger
						.logError(logTag,
								"handleResult() : wrong id from Queue; it will return");
				return true;
			}
			try {
				this.loadingMore = false;
				// Switching back from catalog mode marks resultAdapter for re-attachment, since
				// the list still holds catalogResultAdapter.
				if (this.catalogMode) {
					catalogMode = false;
					this.resultAdapterPending = true;
				}
				ServerResponse response = CM_Utility.loadConfig(responseCode,
						"null");
				if (response == null) {
					return stopRequest();
				}
				resultData = SearchParser.getInstance().parseSearchResult(
						response);
				if (resultData == null) {
					return stopRequest();
				}
				this.totalCount = resultData.getTotal();
				// Rounds the page count up, for example 45 gives 2 full pages plus 1, so 3.
				pageCount = this.totalCount / 20;
				if (this.totalCount > pageCount * 20) {
					pageCount++;
				}
				pageItems = resultData.getPages();
				int total = resultData.getTotal();
				String countDesc = getString(R.string.search_result_total1)
						+ String.valueOf(total)
						+ getString(R.string.search_result_total2);
				String totalStringColorful = "" + total;
				// String.replace wraps every occurrence of the digits in a red font tag before
				// Html.fromHtml renders them.
				countDesc = countDesc.replace(totalStringColorful,
						"<font color='#c10404'>" + totalStringColorful + "</font>");
				countMessage.setText(Html.fromHtml(countDesc));
				if (total == 0) {
					resultList.setVisibility(View.GONE);
					emptyMessage.setVisibility(View.VISIBLE);
				} else {
					resultList.setVisibility(View.VISIBLE);
					emptyMessage.setVisibility(View.GONE);
				}
				// The first page replaces the list; later pages are merged onto it.
				if (pageIndex == 1) {
					resultItems.clear();
				}
				mergePageItems();
				refreshResultAdapter();
				requestTask.dismiss();
				this.hasResults = true;
				this.firstLoad= false;
				// A fresh snapshot of paging state and content type after each successful load.
				preRequestState = new HashMap();
				preRequestState.put(preIsTurnPageKey,loadingNextPage);
				preRequestState.put(prePageIndexKey,pageIndex);
				preRequestState.put(preContentTypeKey,searchTypes);
				return true;
			} catch (Exception e) {
				// Any parsing or view failure closes the dialog and is only printed; the screen
				// keeps its previous rows.
				if (this.requestTask != null) {
					this.requestTask.dismiss();
				}
				e.printStackTrace();
				return true;
			}
		} else if (responseCode == 125) {
			String catalogId = (String) pendingRequests.poll();
			if (!this.catalogId.equalsIgnoreCase(catalogId)) {
				if (this.requestTask != null && this.requestTask.isShowing()) {
					this.requestTask.dismiss();
				}
				Logger
						.logError(logTag,
								"handleResult() : wrong id from Queue; it will return");
				return true;
			}
			try {
				loadingMore = false;
				// Entering catalog mode marks catalogResultAdapter to be attached instead of only
				// notified.
				if (!this.catalogMode) {
					catalogMode = true;
					this.catalogAdapterPending = true;
				}
				ServerResponse response = CM_Utility.loadConfig(responseCode,
						"null");
				if (response == null) {
					return stopRequest();
				}
				catalogData = SearchResultParser.getInstance().parseSearchResult(
						response, ScreenType.SEARCHRESULT);
				if (catalogData == null) {
					return stopRequest();
				}
				// Same round-up as for code 34: a total of 20 gives 1 page, 21 gives 2.
				this.totalCount = catalogData.getTotalCount();
				pageCount = this.totalCount / 20;
				if (this.totalCount > pageCount * 20) {
					pageCount++;
				}
				int total = catalogData.getTotalCount();
				String countDesc = getString(R.string.search_result_total1)
						+ String.valueOf(total)
						+ getString(R.string.search_result_total2);
				String totalStringColorful = "" + total;
				countDesc = countDesc.replace(totalStringColorful,
						"<font color='#c10404'>" + totalStringColorful + "</font>");
				countMessage.setText(Html.fromHtml(countDesc));
				catalogItems = catalogData.getContents();
				if (total == 0) {
					resultList.setVisibility(View.GONE);
					emptyMessage.setVisibility(View.VISIBLE);
				} else {
					resultList.setVisibility(View.VISIBLE);
					emptyMessage.setVisibility(View.GONE);
				}
				// Same rule as search mode: page 1 replaces catalogList, later pages append to it.
				if (pageIndex == 1) {
					catalogList.clear();
				}
				mergeCatalogItems();
				refreshCatalogAdapter();
				requestTask.dismiss();
				this.hasResults = true;
				this.firstLoad= false;
				preRequestState = new HashMap();
				preRequestState.put(preIsTurnPageKey,loadingNextPage);
				preRequestState.put(prePageIndexKey,pageIndex);
				preRequestState.put(preContentTypeKey,searchTypes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (responseCode == 30) {
			catalogResultAdapter.notifyDataSetChanged();
			resultList.postInvalidate();
			return true;
		}
		// Reached for other codes and after the code 125 branch, including its exception path, so
		// the dialog does not stay open.
		if (requestTask != null && requestTask.isShowing()) {
			requestTask.dismiss();
		}
		return true;
	}

	public void sendCatalogRequest(){
		pendingRetry = false;
		if (this.requestTask == null) {
			initRequest();
			requestTask.show();
		} else {
			requestTask.show();
		}
		int offset = (pageIndex - 1) * 20 + 1;
		String queryType = String.valueOf(searchType);
		// For example, the default searchType of -1 from onCreate is sent as type "3".
		if (queryType.equals("6") || queryType.equals("-1")) {
			queryType = "3";
		}
		CM_Utility.sendRequest(125, ApiRequestBuilder.getInstance().buildPhySearchXml("", offset, 20,
				queryType, keyword, null, null, null, null),ScreenType.SEARCHRESULT);
		// The request body does not carry catalogId, but it is still queued so that handleResult2
		// can match the response.
		pendingRequests.add(this.catalogId);
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	/**
	 * Returns true so handleResult2 can return its result directly.
	 */
	public boolean stopRequest() {
		requestTask.dismiss();
		return true;
	}

	protected View.OnClickListener popupClickListener = new SearchActionClickListener2(this);
	private AbsListView.OnScrollListener scrollListener = new SearchScrollListener2(
			this);
	/**
	 * false means search mode with resultAdapter; true means catalog mode with
	 * catalogResultAdapter.
	 */
	boolean catalogMode = false;
	private boolean catalogAdapterPending = true;
	boolean phyBookSelected = false;
	private TextView countMessage;
	/**
	 * 1 from onCreate until onDestroy, read through getActiveState.
	 */
	private int activeFlag = 0;
	private boolean resultAdapterPending = true;
	/**
	 * Blocks a second pull-to-load until a response or an error clears it.
	 */
	boolean loadingMore = false;
	boolean pendingRetry = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = false;
		// The menu key is consumed on both down and up, so the superclass never sees it; only the
		// down event opens the popup.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showPopup();
				// showPopup has just made a new view, so this check tests that new view.
				if (popupView.getParent() == null) {
					windowManager.addView(popupView, popupLayoutParams);
				}
			}
			consumed = true;
		} else {
			consumed = super.dispatchKeyEvent(event);
		}
		return consumed;
	}

	private float touchStartY = 0;
	boolean pullToLoadEnabled = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// pullToLoadEnabled starts false and is not set anywhere in this class.
		if (pullToLoadEnabled) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Counts as a pull when the finger moved up more than a twentieth of the screen
				// height, for example 96 px on a 1920 px display.
				if (touchStartY - ev.getY() > (getResources()
						.getDisplayMetrics().heightPixels / 20.0)) {
					if(catalogMode){
						if (catalogList != null && (!loadingMore)) {
							int listAmount = catalogList.size();
							// Loads only after at least one full page and while fewer items than
							// totalCount are shown. For example, 40 of 45 items moves pageIndex
							// from 2 to 3 and asks for offset 41.
							if (listAmount >= pageSize && listAmount < totalCount) {
								loadingMore = true;
								loadingNextPage = true;
								pendingRetry = false;
								pageIndex++;
								sendCatalogRequest();
							}
						}
					}else{
						if (resultItems != null && (!loadingMore)) {
							int listAmount = resultItems.size();
							if (listAmount >= pageSize && listAmount < totalCount) {
								loadingMore = true;
								loadingNextPage = true;
								pendingRetry = false;
								pageIndex++;
								sendSearchRequest();
							}
						}
					}
				
					
				}
			}
		}
		// Cleared on every up event, even when pull-to-load is off.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			touchStartY = 0;
		}
		// The event is always passed on, so the list still scrolls during a pull.
		return super.dispatchTouchEvent(ev);
	}

	public int getActiveState() {
		return activeFlag;
	}
	/**
	 * Marks a page-turn request; refresh clears it, and the error path uses it to undo the page
	 * increment.
	 */
	boolean loadingNextPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderPreferences2.loadPreferences(this);
		// Placed before setContentView, which is what Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_result_main);
		hostContext = this;
		instance = this;
		activeFlag = 1;
		// Intent extras set the starting query. A missing SEARCHTYPE gives -1, and a missing
		// CATALOGID becomes "0" just below.
		this.bookAmountDesc = getIntent().getStringExtra("BOOKAMOUNTDESC");
		this.keyword = getIntent().getStringExtra("KEYWORD");
		this.searchType = getIntent().getIntExtra("SEARCHTYPE", -1);
		this.catalogId = getIntent().getStringExtra("CATALOGID");
		if (this.catalogId == null) {
			this.catalogId = "0";
		}
		// Defaults to all four content types, which updateTagSelection shows on tab 0.
		if(this.searchTypes==null){
			this.searchTypes = "1;2;3;5";
		}	
		// Must exist before initViews, because the adapters keep these list objects.
		resultItems = new ArrayList();
		catalogList = new ArrayList();
		initViews();
		initRequest();
		requestTask.show();
		// The first page is sent directly, with offset 1 and pageSize items, instead of through
		// sendSearchRequest.
		CM_Utility.sendRequest(34, ApiRequestBuilder.getInstance().buildSearchXml(catalogId, 1, pageSize, String.valueOf(this.searchType), this.keyword,this.searchTypes), ScreenType.SEARCHRESULT);

		pendingRequests.add(this.catalogId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activeFlag = 0;
		if (this.requestTask != null) {
			if (requestTask.isShowing()) {
				this.requestTask.dismiss();
			}
			this.requestTask = null;
		}
		// Lists are cleared and set to null only when they hold items; empty lists keep their
		// references.
		if (pageItems != null && (!pageItems.isEmpty())) {
			pageItems.clear();
			pageItems = null;
		}
		if (catalogItems != null && (!catalogItems.isEmpty())) {
			catalogItems.clear();
			catalogItems = null;
		}
		if (resultItems != null && (!resultItems.isEmpty())) {
			resultItems.clear();
			resultItems = null;
		}
		if (catalogList != null && (!catalogList.isEmpty())) {
			catalogList.clear();
			catalogList = null;
		}
		if (popupView != null) {
			popupView.recycle();
			popupView = null;
		}
		if (popupModel != null) {
			popupModel.reset();
			popupModel = null;
		}
		statusMarker = null;
		defaultStatus = null;
		if (tagViews != null) {
			tagViews.clear();
			tagViews = null;
		}
		if (appContext != null) {
			appContext = null;
		}
		if (hostContext != null) {
			hostContext = null;
		}
		if (instance != null) {
			instance = null;
		}
		// Runs last and, besides the popup, also clears resultData.
		releasePopup();
	}
	
	LoginCallback loginListener = new LoginCommentIssueTask(this);

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the saved keyword preferences each time the screen comes back to the foreground.
		SearchKeywordPreferences.loadPreferences(this);
		// Puts the cursor at the end of the keyword text.
		if(searchTitleBlock!=null&& searchTitleBlock.keyWordEdit!=null&&searchTitleBlock.keyWordEdit.getText()!=null){
			searchTitleBlock.keyWordEdit.setSelection(searchTitleBlock.keyWordEdit.getText().toString().length());
		}
	}

	/**
	 * Total reported by the last accepted response; it sets pageCount and the pull-to-load limit.
	 */
	int totalCount;
	HashMap preRequestState;

	/**
	 * Keyword used by the next refresh; it stays null until the first merge or setPendingKeyword.
	 */
	private String pendingKeyword;
	boolean firstLoad = true;
	 /**
	  * Used once by the first adapter refresh, then stays false.
	  */
	 public boolean scrollToTopPending = true;
	String prePageIndexKey = "prePageIndex";
 	String preContentTypeKey = "preContentType";
 	String preIsTurnPageKey = "preIsTurnPage";
	/**
	 * When set, the next adapter refresh scrolls to the top once and then clears it.
	 */
	boolean scrollToTopOnRefresh = false;
	/**
	 * Set after the first successful load; the "-2" branch closes the screen while it is still
	 * false.
	 */
	private boolean hasResults = false;
}
