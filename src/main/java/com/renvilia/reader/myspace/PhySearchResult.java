/*
 * An Android screen that shows a paged search for a keyword taken from its launching intent, with
 * category and CP filter spinners, three sort tabs and a result list. onCreate keeps one live
 * instance in a static field, builds the views, shows a progress dialog and sends request 125 for
 * page 1. handleResult receives each response by action code: for 125 it parses the result, shows
 * the total, switches between list and empty view, merges the page into adapterList without
 * repeating content ids, rebuilds both spinners and refreshes the list. While pagingEnabled is
 * set, an upward swipe raises pageIndex and calls sendRequest, which applies the stored filters;
 * reload restarts at page 1 with currKeyword.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.block.SearchBlock;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.CategoryCount;
import com.renvilia.reader.txcf.model.ContentInfo;
import com.renvilia.reader.txcf.model.CpNode;
import com.renvilia.reader.txcf.model.SearchResult2;
import com.renvilia.reader.txcf.model.SearchResultParser;

import java.util.ArrayList;
import java.util.Iterator;

public class PhySearchResult extends ScreenManager {
	
	private final String			logTag 					= "PhySearchResult";
	private final int				PAGE_SIZE				= 20;
	/**
	 * The most recently created screen; initData finishes any older one, and onDestroy clears this
	 * field only while it still points at the destroyed screen.
	 */
	private static PhySearchResult instance = null;
	
	Context 						context					= null;
	
	ProgressDialogHelper 			loadingDialog 			= null;
	
	MenuPopupView 					menuView 				= null;
	
	private WindowManager.LayoutParams layoutParams 		= null;
	
	private WindowManager 			windowManager 			= null;
	
	private SearchResult2 			searchResult 			= null;
	
	private int 					loadState 				= 0;
	
	/**
	 * One-based page of the latest request; it is raised before a next-page request and lowered
	 * again when that request fails while loadingMore is set.
	 */
	int 							pageIndex					= 1;
	
	/**
	 * Ceiling of totalCount divided by PAGE_SIZE, computed in handleResult.
	 */
	private int 					totalPages;
	
	int 							totalCount;
	
	/**
	 * Stays true until setListAdapter creates the adapter, so later results only notify it.
	 */
	private boolean 				firstLoad 				= true;
	
	boolean 						pagingEnabled 			= false;
	
	/**
	 * Set while a swipe-triggered page request is pending; on error it makes handleResult undo the
	 * pageIndex increment.
	 */
	boolean 						loadingMore 			= false;
	boolean 						catalogChanged;
	boolean 						cpChanged;
	boolean 						tabChanged;
	int 							tabIndex;
	
	/**
	 * While true, handleResult drops responses; sendRequest and the swipe path clear it before a
	 * new request.
	 */
	boolean 						isCanceled 				= false;
	
	/**
	 * Blocks a second next-page request until the pending one is answered or fails.
	 */
	boolean 						loadingNextPage 		= false;
	
	/**
	 * True until the first response is parsed; it fixes initKeyword and limits hiding the filter
	 * bars to an empty first result.
	 */
	boolean 						firstEnter 				= true;
	
	/**
	 * Held true only while setupCategorySpinner and setupCpSpinner run inside handleResult.
	 */
	boolean 						ignoreSpinnerSelection		= false;
	
	boolean							autoRefresh				= true;
	
	boolean							enableCache				= true;
	
	/**
	 * Set by reload so setListAdapter attaches the adapter again once, then cleared.
	 */
	boolean							isNewSearch			= false;
	
	private boolean 				dataValid				= true;			// 结果数为0时为false，此时不再刷新分类和CP列表
	
	boolean 						resultLoaded			= false;		//默认结果集为空
	
	/**
	 * Y of the last ACTION_DOWN, reset to 0 on each ACTION_UP.
	 */
	private float 					touchStartY 			= 0;
	
	int 							lastPage 				= 0;
	
	int 							pendingPage 			= 0;
	
	private ListView 				listView;
	
	private TextView				emptyView;
	
	private TextView 				titleView;
	
	private TextView 				countView;
	
	private LayoutInflater 			inflater;
	
	private PhySearchResultAdapter 	adapter;
	
	/**
	 * Items of the latest parsed page, before merging into adapterList.
	 */
	private ArrayList				contents;
	
	private ArrayList 				cpNodes;
	
	ArrayList 						catalogList;
	
	/**
	 * Ids filled by reloadData in the same order as categoryNames, so index i of both refers to
	 * one category.
	 */
	ArrayList 						catalogIds;
	
	ArrayList 						cpIds;
	
	/**
	 * Items gathered across all loaded pages and backing the list adapter; cleared when page 1
	 * arrives.
	 */
	ArrayList 						adapterList;
	
	/**
	 * Tabs in the order sell volume, popularity, publish time; selectTab indexes into this order.
	 */
	private ArrayList 				tabViews;
	
	private LinearLayout 			rangeFirstLayout;
	
	private LinearLayout 			rangeSecondLayout;
	
	private LinearLayout			resultContainer;
	
	private TextView 				popularityTab;
	
	private TextView 				publishTimeTab;
	
	private TextView 				sellVolumeTab;
	
	SearchBlock 					searchBlock;
	
	String 							keyword;
	
	String							initKeyword;
	
	String							currKeyword;
	
	String 							searchExtra;
	
	private Spinner 				categorySpinner;
	
	private Spinner 				cpSpinner;
	
	private int 					menuType;
	
	private MenuConfig 				menuConfig;
	
	private CharSequence[] 			categoryNames;
	
	private CharSequence[] 			cpNames;
	
	private String 					category;
	
	int 							searchType;
	
	private String 					cpFilter;
	
	private String 					catalogFilter;
	
	int 							prevCatalogIndex 			= 0;
	
	/**
	 * Chosen by setupCategorySpinner from a case-insensitive name match; it is otherwise kept from
	 * the previous rebuild.
	 */
	int 							currCatalogIndex 	= 0;
	
	int 							prevCpIndex			= 0;
	
	int 							currCpIndex 		= 0;
	
	private AbsListView.OnScrollListener scrollListener 	= new SearchScrollListener(this);
	
	protected View.OnClickListener 	clickListener 			= new SearchActionClickListener(this);
	
	LoginCallback 					mLoginCallback 			= new CommentIssueTask(this);
	
	/**
	 * Returns the live screen, or null before creation and after that screen is destroyed.
	 */
	public static PhySearchResult getInstance(){
		return instance;
	}
	
	public PhySearchResult() {
	}
	
	/**
	 * Resets every tab to no background and black text, then highlights the one at selectedIndex,
	 * which must be 0 to 2 or ArrayList.get throws.
	 */
	final void selectTab(final int selectedIndex) {
		Iterator<TextView> it 		= tabViews.iterator();
		TextView view				= null;
		
		while (it.hasNext()) {
			view		= it.next();
			view.setBackgroundDrawable(null);
			view.setTextColor(getResources().getColor(R.color.black));
		}
		
		((TextView) tabViews.get(selectedIndex)).setBackgroundResource(R.drawable.search_tab_pressed);
		((TextView) tabViews.get(selectedIndex)).setTextColor(getResources().getColor(R.color.search_tag_select_text));
	}
	
	/**
	 * Must run before initViews, which reads context, keyword, searchType and tabViews set here.
	 * The intent must carry KEYWORD, since new String(null) throws.
	 */
	private void initData() {
		context						= this;
		ReaderPreferences2.loadPreferences(context);
		
		// Finishing the older instance keeps a single search screen alive.
		if (instance != null && instance != this) {
			instance.finish();
			instance		= null;
		}
		
		instance		= this;
		
		Intent intent				= getIntent();
		
		keyword						= intent.getStringExtra("KEYWORD");
		
		Logger.logInfo(logTag, "PSR --> initData(): firstEnter = " + firstEnter);
		
		// initKeyword is copied only on the first entry; afterwards handleResult replaces it with
		// currKeyword after each parsed result.
		if (firstEnter) {
			initKeyword	= new String(keyword);
		}
		
		currKeyword		= new String(keyword);
		
		Logger.logInfo(logTag, "PSR --> initData(): initKeyword = " + initKeyword + " ; currKeyword = " + currKeyword);
		
		// Defaults to -1 when the extra is absent; a value of 6 is sent as 3.
		searchType						= intent.getIntExtra("SEARCHTYPE", -1);
		
		if (searchType == 6) {
			searchType					= 3;
		}
        
        Logger.logInfo(logTag, "PSR --> initData() : searchTypeInRequest = " + searchType);
        
        tabViews						= new ArrayList();
        
        catalogIds			= new ArrayList();
        
        cpIds				= new ArrayList();
        
        adapterList					= new ArrayList();
        
        // searchResult is still null here, so reloadData changes nothing until handleResult has
        // parsed a response.
        reloadData();
	}
	
	private void initViews() {
		inflater		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout searchTitleLay		= (LinearLayout) inflater.inflate(R.layout.search_result_title, null);
		
		resultContainer					= (LinearLayout) findViewById(R.id.llay_phy_search_result);
		
		titleView						= (TextView) searchTitleLay.findViewById(R.id.search_result_title);
		
		countView						= (TextView) findViewById(R.id.tv_count_msg_p);
		
		titleView.setText(getString(R.string.search_result_phy));	
		
		if (searchType == 6) {
				searchType		= 3;
		}
		
		searchBlock	= new SearchBlock(this, "0", searchType, "", "", false);
		
		searchBlock.keyWordEdit.setText(keyword);
		
		// Both views are inserted at index 0, so the title added second ends up above the search
		// block.
		resultContainer.addView(searchBlock.getRootView(), 0);
		
		resultContainer.addView(searchTitleLay, 0);
		
		rangeFirstLayout					= (LinearLayout) findViewById(R.id.llay_range_first);
		
		categorySpinner					= (Spinner) findViewById(R.id.spinner_first_catalog);
		
		cpSpinner						= (Spinner) findViewById(R.id.spinner_first_cp);
		
		rangeSecondLayout					= (LinearLayout) findViewById(R.id.llay_range_second);
		
		sellVolumeTab						= (TextView) findViewById(R.id.tv_tab_sell_volume);
		
		popularityTab						= (TextView) findViewById(R.id.tv_tab_popularity);
		
		publishTimeTab						= (TextView) findViewById(R.id.tv_tab_publish_time);
		
		sellVolumeTab.setOnClickListener(new TabClickListener(this));
		
		popularityTab.setOnClickListener(new TabClickListener(this));
		
		publishTimeTab.setOnClickListener(new TabClickListener(this));
		
		tabViews.add(sellVolumeTab);
		
		tabViews.add(popularityTab);
		
		tabViews.add(publishTimeTab);
		
		// The sell volume tab starts highlighted.
		selectTab(0);
		
		emptyView						= (TextView) findViewById(R.id.tv_phy_search_empty);
		
		listView						= (ListView) findViewById(R.id.lv_physical_search_result);
		
		// setOverScrollMode exists from API level 9, hence the version check.
		if (Build.VERSION.SDK_INT >= 9) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		listView.setOnScrollListener(scrollListener);
		
		listView.setFocusable(false);
		
		listView.setOnItemClickListener(new SearchResultItemClickListener(this));
	}
	
	/**
	 * Rebuilds the CP and category name arrays and id lists from searchResult while dataValid is
	 * true, then appends contents to adapterList, skipping any item whose content id is already
	 * present. Example: adapterList holds ids A and B and a page brings B and C, so only C is
	 * added. Each item is compared with the whole list.
	 */
	private void reloadData() {
		Logger.logInfo(logTag, "PsySearchResult --> reloadData() : mcontent is null : " + (searchResult == null));
		if (searchResult != null) {
			if (dataValid){
				cpNodes						= searchResult.getCpNodes();			// 无论是刷新还是分页，都需要重新获取cpnode和category对象
			
				catalogList				= searchResult.getCategoryCounts();	// 无论是刷新还是分页，都需要重新获取cpnode和category对象
			
				if (cpNodes != null) {
					int len							= cpNodes.size();
				
					cpNames					= new CharSequence[len];
				
					int cpIdCount					= cpIds.size();
				
					// Clearing before refilling keeps cpIds aligned index by index with cpNames.
					if (cpIdCount != 0) {
						cpIds.clear();
					}
				
					for (int i = 0; i < len; ++i) {
						cpNames[i]			= ((CpNode) cpNodes.get(i)).getCpName();
						
						cpIds.add(((CpNode) cpNodes.get(i)).getCpId());
					}
				}
			
				if (catalogList != null) {
					int len												= catalogList.size();
				
					categoryNames										= new CharSequence[len];
					
					if (catalogIds.size() != 0) {
						catalogIds.clear();
					}
				
					for (int i = 0; i < len; ++i) {
						categoryNames[i]					= ((CategoryCount) catalogList.get(i)).getName();
					
						catalogIds.add(((CategoryCount) catalogList.get(i)).getId());
					}
				}
			}
			
			if (contents != null) {
				int contentSize									= contents.size();
				
				for (int i = 0; i < contentSize; ++i) {				
					ContentInfo curInfo								= (ContentInfo) contents.get(i);
					
					boolean duplicateExist							= false;
					
					for (int j = 0; j < adapterList.size(); ++j) {
						ContentInfo tempInfo						= (ContentInfo) adapterList.get(j);
					
						if (curInfo.getContentId().equals(tempInfo.getContentId())) {
							duplicateExist							= true;
						
							break;
						}
					}
				
					if (!duplicateExist) {
						adapterList.add(curInfo);
					}
				}
			}
		}
	}
	
	/**
	 * Builds the category adapter from categoryNames, picks the entry whose name matches
	 * getCategory ignoring case, stores that name back through setCatalogName and selects it
	 * without animation. The listener is attached after setSelection.
	 */
	final void setupCategorySpinner() {
		if (catalogList != null) {
			ArrayAdapter categoryAdapter			= new ArrayAdapter(context, R.layout.simple_spinner_item_search_result, categoryNames);
						
			categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			categorySpinner.setPromptId(R.string.search_select_category);
			
			categorySpinner.setAdapter(categoryAdapter);
			
			if (getCategory() != null && catalogList.size() > 0) {
				for (int i = 0; i < catalogList.size(); ++i) {
					if (((CategoryCount) catalogList.get(i)).getName().equalsIgnoreCase(getCategory())) {
						currCatalogIndex		= i;

						break;
					}
				}
			}
			
			// If no category name matches, the earlier currCatalogIndex is kept. That index
			// must still be below the new list size, and an empty catalogList list would throw
			// here.
			setCatalogName(((CategoryCount) catalogList.get(currCatalogIndex)).getName());
			
			categorySpinner.setSelection(currCatalogIndex, false);
			
			categorySpinner.setOnItemSelectedListener(new CatalogSpinnerListener(this));
		}
	}
	
	/**
	 * Uses currCpIndex as it stands, so it must be below the length of cpNames.
	 */
	final void setupCpSpinner() {
		if (cpNodes != null) {
			ArrayAdapter cpAdapter					= new ArrayAdapter(context, R.layout.simple_spinner_item_search_result, cpNames);
			
			cpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			cpSpinner.setPromptId(R.string.search_select_cp);
			
			cpSpinner.setAdapter(cpAdapter);
			
			cpSpinner.setSelection(currCpIndex, false);
			
			cpSpinner.setOnItemSelectedListener(new CpSpinnerListener(this));
		}
	}
	
	private void setListAdapter() {
		// The adapter is created once and then only notified of changes. isNewSearch, which is
		// set by reload, also sets it on the list again so the list goes back to the top.
		if (firstLoad) {
			Logger.logInfo(logTag, "setListAdapter() 111 : mAdapterList.size = " + adapterList.size());
			adapter						= new PhySearchResultAdapter(this, this, adapterList, Integer.valueOf("0"), pageIndex);
			listView.setAdapter(adapter);

			firstLoad					= false;
		} else {
			Logger.logInfo(logTag, "setListAdapter() 222 : mAdapterList.size = " + adapterList.size() + " ; mAdapter.count = " + adapter.getCount());
			adapter.notifyDataSetChanged();
		}
		
		if (isNewSearch) {
			listView.setAdapter(adapter);
			
			isNewSearch			= false;
		}
	}

	/**
	 * Each call builds a fresh popup; menuType comes from the login option and keeps its previous
	 * value for any other option. The popup is not shown here: dispatchKeyEvent adds it to the
	 * window with the centered layoutParams built below.
	 */
	private void showMenu() {
		if (menuView != null) {
			menuView = null;
		}
		
		if (menuView == null) {
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				menuType = 16;
				break;
			case OPTION_LOGOUT:
				menuType = 50;
				break;
			default:
				break;
			}
			
			menuConfig = new MenuConfig();
			menuConfig.loadMenu(menuType);

			menuView = new MenuPopupView(context, menuConfig.getIcons(),
											menuConfig.getTitles(),
											menuConfig.getCodes());
			menuView.setVisibility(View.VISIBLE);
			
			// Item 0 is enabled for both login options.
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				menuView.enableItem(0);
				break;
			case OPTION_LOGOUT:
				menuView.enableItem(0);
				break;
			default:
				break;
			}

			windowManager = getWindowManager();
			menuView.setWindowManager(windowManager);
			
			layoutParams = new WindowManager.LayoutParams(
														menuView.getScreenSize(context),
														ViewGroup.LayoutParams.WRAP_CONTENT,
														0,0,
														WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
														WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
														| WindowManager.LayoutParams.FLAG_DITHER,
														PixelFormat.TRANSPARENT);
			layoutParams.gravity   = Gravity.CENTER;
			
			menuView.setItemClickListener(clickListener);
		}
	}
	
	public void setKeyword(String keyword) {
		currKeyword			= keyword;
	}
	
	/**
	 * Dispatches on the response code first, then on actionCode, and always returns true. Codes -1
	 * and 7071 show a login error dialog unless ErrorDialog.dismissDialogs returns true; -2 shows
	 * a toast and closes the screen if nothing was loaded yet; 20001 shows a toast and then falls
	 * through to the actionCode handling. Action 30 only refreshes the list, and action 125 parses
	 * and shows a result page.
	 */
	public boolean handleResult(final int actionCode) {
		// Responses that arrive after the loading dialog was isCanceled are ignored, but still
		// reported as handled.
		if (isCanceled) {
			return true;
		}
		
		String errCode			= CM_Utility.readResponseCode(actionCode);
		
		if (errCode != null && (errCode.equalsIgnoreCase("-1") || errCode.equalsIgnoreCase("7071"))) {
			loadingDialog.dismiss();
			
			loadingNextPage					= false;
			
			if (loadingMore) {
				pageIndex--;
			}
			
			if (!ErrorDialog.dismissDialogs(this)) {

				final String responseCode = errCode;

				new ErrorDialog(this).onLoginError(true, responseCode,
						new SearchNetworkListener(this));
			}

		} else if (errCode != null && (errCode.equals("-2"))){			
			// Undoes the page increment and clears loadingMore so another swipe can request the
			// same page again.
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_LONG).show();
			
			loadingDialog.dismiss();
			
			loadingNextPage					= false;
			
			if (loadingMore) {
				pageIndex--;
				
				loadingMore					= false;
			}
			
			if (!resultLoaded) {
				finish();
			}
		} else {
			if (errCode != null && errCode.equals("20001")) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(context,
						context.getString(R.string.server_response_20001),
						Toast.LENGTH_LONG).show();
			}
			
			if (actionCode == 30){
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				
				if (listView != null) {
					listView.postInvalidate();
				}
			} else if (actionCode == 125) {
				if (errCode != null) {
					try {
						loadingNextPage				= false;
						
						loadingMore					= false;
						
						ServerResponse response 	= CM_Utility.loadConfig(actionCode, "null");
						if (response == null) {
							return finishLoading();
						}
						
						searchResult = SearchResultParser.getInstance().parseSearchResult(response, ScreenType.PHY_SEARCH_RESULT);
						if (searchResult == null) {
							return finishLoading();
						}
						
						totalCount = searchResult.getTotalCount();	
						
						// Rounds up: totalCount 45 gives 45 / 20 = 2, and since 45 > 40 totalPages
						// becomes 3; totalCount 40 stays at 2.
						int partialPage				= totalCount / PAGE_SIZE;
						
						totalPages =  partialPage;
						
						if (totalCount > (partialPage * PAGE_SIZE))
							++totalPages;
						
						int totalRecordCount				= searchResult.getTotalCount();
						
						String prefix			= getString(R.string.search_result_total1);
						
						String suffix			= getString(R.string.search_result_total2);

						String text							= prefix + String.valueOf(totalRecordCount) + suffix;
						
						// String.replace marks every occurrence of these digits in the text,
						// prefix and suffix included.
						String color						= "" + totalRecordCount;
						
						// 将结果总数标红显示
						String finalText					= text.replace(color, "<font color='#c10404'>" + color + "</font>");
						
						countView.setText(Html.fromHtml(finalText));
						
						if (searchResult != null) {						
							contents			= searchResult.getContents();
							
							// An empty result hides the filter bars and tabs only on the first
							// entry; on later searches they stay visible while the empty view
							// replaces the list.
							if (totalRecordCount == 0) {
								dataValid			= false;
								
								if (firstEnter) {

									categorySpinner.setVisibility(View.GONE);

									cpSpinner.setVisibility(View.GONE);

									rangeFirstLayout.setVisibility(View.GONE);

									popularityTab.setVisibility(View.GONE);

									publishTimeTab.setVisibility(View.GONE);

									sellVolumeTab.setVisibility(View.GONE);

									rangeSecondLayout.setVisibility(View.GONE);
								}
								
								listView.setVisibility(View.GONE);
								
								emptyView.setVisibility(View.VISIBLE);
								
								if (loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();
								}
							} else {
								dataValid				= true;
								
								rangeFirstLayout.setVisibility(View.VISIBLE);
								
								categorySpinner.setVisibility(View.VISIBLE);

								cpSpinner.setVisibility(View.VISIBLE);

								rangeSecondLayout.setVisibility(View.VISIBLE);

								popularityTab.setVisibility(View.VISIBLE);

								publishTimeTab.setVisibility(View.VISIBLE);

								sellVolumeTab.setVisibility(View.VISIBLE);
								
								listView.setVisibility(View.VISIBLE);
								
								emptyView.setVisibility(View.GONE);
							}
							
							// A page-1 response, whether from reload or the first request, drops
							// items gathered from earlier pages before merging.
							if (pageIndex == 1) {
								adapterList.clear();
							}
						
							reloadData();
								
							// The flag is raised only around the two spinner rebuilds and lowered
							// before the list is refreshed.
							ignoreSpinnerSelection				= true;
							
							setupCategorySpinner();
							
							setupCpSpinner();
							
							ignoreSpinnerSelection				= false;
							
							setListAdapter();
						} else {
							countView.setText(getString(R.string.searchresult_title_3));
						}
						
						// This bookkeeping runs only when parsing reached this point without an
						// exception.
						resultLoaded					= true;
						
						firstEnter						= false;
						
						lastPage						= pendingPage;
						
						initKeyword						= currKeyword;
					} catch (Exception e) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						
						e.printStackTrace();
					}	
					
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns 0 until onCreate starts and 1 from then on.
	 */
	public int getState() {
		return loadState;
	}
	
	public void setPageIndex(final int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public void setCatalogName(final String categoryName) {
		category					= categoryName;
	}
	
	public void setSearchType(final int searchType) {
		this.searchType				= searchType;
	}
	
	/**
	 * Returns true so handleResult can return its result directly.
	 */
	public boolean finishLoading() {
		loadingDialog.dismiss();
		
		return true;
	}
	
	/**
	 * Needs loadingDialog from onCreate. The start index is one-based: page 3 gives (3 - 1) * 20 +
	 * 1 = 41. A stored catalog filter of "000" is sent as no filter.
	 */
	public void sendRequest() {
		isCanceled				= false;
			
		if (!loadingDialog.isShowing()) {
			Logger.logInfo(logTag, "loadingDialog.show()");
			loadingDialog.show();
		}
		
		int startIndex				= (pageIndex - 1) * PAGE_SIZE + 1;
		
		catalogFilter				= ReaderPreferences2.getSearchCatagoryFilter();
		
		cpFilter					= ReaderPreferences2.getSearchCpFilter();
		
		if ("000".equals(catalogFilter)) {
			catalogFilter			= null;
		}
		
		String sesrchXml	= ApiRequestBuilder.getInstance().buildPhySearchXml("", startIndex, PAGE_SIZE, String.valueOf(searchType), keyword, catalogFilter, cpFilter, null, searchExtra);
		
		CM_Utility.sendRequest(125, sesrchXml, ScreenType.PHY_SEARCH_RESULT);
	}

	/**
	 * A MENU key down builds the popup and adds it to the window only if it is not attached yet.
	 * All MENU key events return true without reaching super; every other key is passed on.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			if (event.getAction() ==  KeyEvent.ACTION_DOWN) {
				showMenu();

				if (menuView.getParent() == null) {
					windowManager.addView(menuView, layoutParams);
				}
			}
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		
		return result;
	}
	
	/**
	 * While pagingEnabled is set, an upward swipe longer than one twentieth of the screen height
	 * requests the next page: on an 800 pixel screen that is more than 40 pixels. Every event
	 * still reaches super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (pagingEnabled) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY					= event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				float touchEndY					= event.getY();
				
				// 上滑超过屏幕高度的1/20时加载下一页
				if ((touchStartY - touchEndY) > this.getResources().getDisplayMetrics().heightPixels / 20.0) {
					
					if (adapterList != null && !loadingNextPage) {
						int adapterCount			= adapterList.size();
						
						Logger.logWarning(logTag, "dispatchTouchEvent() : adapterCount = " + adapterCount + " ; mTotalRecordCount = " + totalCount);
				
						// Paging starts only once a full first page is shown and fewer items than
						// totalCount are loaded; 20 of 45 items allows it, 45 of 45 does not.
						if (adapterCount >= PAGE_SIZE) {
							if (adapterCount < totalCount) {
								loadingNextPage				= true;
								
								loadingMore					= true;
								
								isCanceled					= false;
								
								pageIndex++;
								
								sendRequest();
							}
						}
					}
				}
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchStartY					= 0;
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Takes the keyword last passed to setKeyword and restarts at page 1; adapterList is cleared
	 * only when that page-1 response arrives.
	 */
	public void reload() {
		isNewSearch			= true;
		
		keyword					= currKeyword;
			
		pageIndex					= 1;
		
		sendRequest();
	}
	
	public String getCategory() {
		return category;
	}
	
	/**
	 * setContentView must come before initViews, which looks up the layout's views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.search_result_physical);
		
		// loadState becomes 1 once creation starts. getState exposes it to other code.
		loadState						= 1;
		
		initData();
		
		initViews();
		
		loadingDialog					= new ProgressDialogHelper(this, false);
		loadingDialog.reset();
		loadingDialog.setCancelListener(new SearchCancelListener(this));
		loadingDialog.show();
		
		// The first request is sent without catalog or CP filters.
		String sesrchXml		= ApiRequestBuilder.getInstance().buildPhySearchXml("", 1, PAGE_SIZE, String.valueOf(searchType), keyword, null, null, null, null);
		
		CM_Utility.sendRequest(125, sesrchXml, ScreenType.PHY_SEARCH_RESULT);

		
		// The stored filters are cleared after the first request, so later sendRequest calls go
		// unfiltered until the filters are stored again.
		ReaderPreferences2.setSearchCatagoryFilter(null);
		
		ReaderPreferences2.setSearchCpFilter(null);
		
		ReaderPreferences2.commitReader();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Releases held views, lists and dialogs.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (menuView != null) {
			menuView.recycle();
		}

		menuView = null;
		
		if (layoutParams != null) {
			layoutParams		= null;
		}
		
		if (windowManager != null) {
			windowManager		= null;
		}
		
		if (searchResult != null) {
			searchResult		= null;
		}
		
		if (adapter != null) {
			adapter				= null;
		}
		
		if (loadingDialog != null) {
			loadingDialog		= null;
		}
		
		if (resultContainer != null) {
			resultContainer.removeAllViews();
			
			resultContainer		= null;
		}
		
		if (contents != null) {
			contents.clear();
			
			contents			= null;
		}
		
		if (adapterList != null) {
			adapterList.clear();
			
			adapterList			= null;
		}
		
		if (catalogList != null) {
			catalogList.clear();
			
			catalogList		= null;
		}
		
		if (cpNodes != null) {
			cpNodes.clear();
			
			cpNodes				= null;
		}
		
		if (context != null) {
			context				= null;
		}
		
		// If a newer screen B already replaced this one, instance points at B and is left as is.
		if (instance == this) {
			instance			= null;
		}
	}
}
