/*
 * Shows one content block as a paged list, 20 records per request, with pages added when the user
 * swipes up. onCreate reads the block id, type and title from the intent, builds the views and
 * sends request 156 for the first page. onResult receives the reply and parses the items and the
 * total count into pageCount. buildItems then turns the items into a list block chosen by
 * blockType, and showList puts it on screen. Swipe paging, error handling and network checks all
 * adjust the shared counters currentPage, pageNumber, startIndex and canTurn. The menu key builds
 * a floating menu that is added through the WindowManager.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.BlockListParser;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;
import com.renvilia.reader.txcf.model.ParamHolder;
import com.renvilia.reader.txcf.model.ProductBlock;

import java.util.ArrayList;

public class PaperMoreActionView extends ScreenManager {
	/**
	 * Set only in onCreate when the first request is actually sent, and cleared in onDestroy.
	 */
	private static PaperMoreActionView instance;
	
	/**
	 * The most recently parsed page, replaced on every 156 response; it is null when parsing
	 * failed.
	 */
	private ArrayList rawItems;
	private ArrayList cachedItems = new ArrayList();
	/**
	 * Total record count reported by the server, or 0 when it could not be parsed; pageCount is
	 * derived from it.
	 */
	private int totalRecords;
	int pendingCount;
	/**
	 * Becomes 1 once onCreate has sent its request and goes back to 0 in onDestroy; exposed
	 * through getState.
	 */
	private int state = 0;
	String blockId;
	String blockType;
	private String blockName;
	private String catalogId;
	
	/**
	 * The list currently shown by showList; applyResponse replaces it only when buildItems returns
	 * a non-null block.
	 */
	private BaseBlock pageList;
	/**
	 * Items from every page loaded so far. It is passed to the list block's constructor, later
	 * pages are added to it before the adapter is notified, and a refresh clears it first.
	 */
	ArrayList itemList = new ArrayList();
	
	private TextView titleView;
	private LinearLayout contentLayout;
	
	ProgressDialogHelper progressView;
	Context context;
	
	/**
	 * Decides whether buildItems constructs a new list block or updates the existing one.
	 */
	private boolean firstLoad = true; // 第一次开始
	
	private boolean canRetry = true;
	
	/**
	 * Created once, from the first non-empty page, and returned by buildItems on every later call.
	 */
	BaseBlock activeList = null;
	
	private MenuConfig menuConfig;
	MenuPopupView floatingMenu;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int loginOption;
	
	/**
	 * While true, buildItems replaces itemList instead of appending to it, and an error does not
	 * roll back the page counters; it is cleared after each successful response.
	 */
	boolean refreshing = false;
	
	private String pageIdTag;
	private String changedTitle;
	/**
	 * onResult ignores every result while this is true; requestPage sets it back to false before
	 * it sends.
	 */
	boolean loading = false;
	/**
	 * 1-based record offset sent with each request. Page n starts at (n-1)*20+1, so page 3 starts
	 * at 41.
	 */
	int startIndex;
	
	/**
	 * Set once a page has been requested by swipe; with it set, an error response decrements the
	 * page counters again.
	 */
	boolean turnedPage = false;
	
	/**
	 * True after the first successful response. requestPage closes the screen on a network failure
	 * only while this is still false.
	 */
	private boolean loaded = false;
	/**
	 * Cleared when a swipe sends a page request and restored on the response, on an error or when
	 * the network is down, so swipes cannot stack requests.
	 */
	boolean canTurn = true; // 是否可以加载下一页
	int currentPage = 1; // 当前页编号, 从1开始
	/**
	 * Ceiling of totalRecords / 20, computed in applyResponse.
	 */
	int pageCount; // 总页数
	private float touchStartY = 0;
	/**
	 * Moves in step with currentPage and is the value used to compute startIndex.
	 */
	int pageNumber;
	/**
	 * dispatchTouchEvent turns pages only while this is true; it starts out false.
	 */
	boolean swipeEnabled = false;

	private View.OnClickListener itemClickListener = new PaperMoreLoadClickListener(this);

	private AbsListView.OnScrollListener scrollListener = new PaperMoreScrollListener(this);

	/**
	 * 返回当前类的实例.
	 * 
	 * @return 当前类的实例.
	 */
	public static PaperMoreActionView getInstance() {
		// Returns null before onCreate has sent its request, after onDestroy, and when the screen
		// was closed at creation because the network was down.
		return instance;
	}

	/**
	 * 填充列表
	 *  
	 * @return BaseBlock, 构建好的列表对象
	 */
	private BaseBlock buildItems(ArrayList data) {
		// Returns null for an empty page; applyResponse then keeps the current pageList, so an
		// empty first page leaves the content area blank.
		if (data == null || data.size() == 0) {
			return null;
		}

		BaseBlock block = null;
		// On a refresh the accumulated items are dropped, so the list shows only the newly
		// received page.
		if (refreshing && itemList != null && !itemList.isEmpty()) {
			itemList.clear();
		}
		// blockType comes from the intent and must be numeric, since a null or non-numeric value
		// makes parseInt throw. Any type other than the four cases leaves activeList unchanged.
		switch (Integer.parseInt(blockType)) {
		// Maps bigLogo, title, abstract and publishTime into the item's bigLogo, title, summary
		// and extra fields.
		case 1004: {
			int size = data.size();
			for (int i = 0; i < size; i ++) {
				BlockItemInfo dataInfo = new BlockItemInfo();
				ParamHolder paramHolder = (ParamHolder) data.get(i);
				// Null holders and holders without params are skipped, and a missing key leaves
				// that field at its default.
				if (paramHolder != null && paramHolder.params != null) {
					if (paramHolder.params.get("bigLogo") != null) {
						dataInfo.bigLogo = (String) paramHolder.params.get("bigLogo");
					}
					if (paramHolder.params.get("title") != null) {
						dataInfo.title = (String) paramHolder.params.get("title");
					}
					if (paramHolder.params.get("abstract") != null) {
						dataInfo.summary = (String) paramHolder.params.get("abstract");
					}
					if (paramHolder.params.get("publishTime") != null) { // 更新时间
						dataInfo.extra = (String) paramHolder.params.get("publishTime");
					}
					
					// The key comes from the holder's name, not from its params.
					dataInfo.key = paramHolder.name;
					itemList.add(dataInfo);
				}
			}
			// The first non-empty page builds the block with itemList, the total count and page
			// size 20. Later pages only notify the adapter, because their items were already
			// appended to itemList above.
			if (firstLoad) { 
				activeList = new MixtureListBlock(this, "", false, itemList, "-99", itemClickListener, scrollListener, totalRecords, 20, pageIdTag, blockId, changedTitle);
				firstLoad = false;
			} else {
				// The cast matches because blockType does not change after readIntentExtras, so
				// activeList was built by this same case.
				MixtureListBlock temp = (MixtureListBlock) activeList;
				if(refreshing && temp != null){
					temp.setupList();
				}
				activeList.adapter.notifyDataSetChanged();
			}
			block = activeList;
			break;
		}
		// Same flow as 1004, but name, productName and productCount fill title, summary and extra.
		case 1005: {
			int size = data.size();
			for (int i = 0; i < size; i ++) {
				BlockItemInfo dataInfo = new BlockItemInfo();
				ParamHolder paramHolder = (ParamHolder) data.get(i);
				if (paramHolder != null && paramHolder.params != null) {
					if (paramHolder.params.get("bigLogo") != null) {
						dataInfo.bigLogo = (String) paramHolder.params.get("bigLogo");
					}
					if (paramHolder.params.get("name") != null) {
						dataInfo.title = (String) paramHolder.params.get("name");
					}
					if (paramHolder.params.get("productName") != null) {
						dataInfo.summary = (String) paramHolder.params.get("productName");
					}
					if (paramHolder.params.get("productCount") != null) {
						dataInfo.extra = (String) paramHolder.params.get("productCount");
					}
					
					dataInfo.key = paramHolder.name;
					itemList.add(dataInfo);
				}
			}
			if (firstLoad) { 
				activeList = new PapeClassifyListBlock(this, "", false, itemList, "-99", itemClickListener, scrollListener, totalRecords, 20, pageIdTag, blockId, "sort");
				firstLoad = false;
			} else {
				PapeClassifyListBlock temp = (PapeClassifyListBlock) activeList;
				if(refreshing && temp != null){
					temp.setupList();
				}
				activeList.adapter.notifyDataSetChanged();
			}
			block = activeList;
			break;
		}
		// Fills name, info, price and praise; extra stays unset for this type.
		case 1006: {
			int size = data.size();
			for (int i = 0; i < size; i ++) {
				BlockItemInfo dataInfo = new BlockItemInfo();
				ParamHolder paramHolder = (ParamHolder) data.get(i);
				if (paramHolder != null && paramHolder.params != null) {
					if (paramHolder.params.get("bigLogo") != null) {
						dataInfo.bigLogo = (String) paramHolder.params.get("bigLogo");
					}
					if (paramHolder.params.get("name") != null) { // 名称
						dataInfo.title = (String) paramHolder.params.get("name");
					}
					if (paramHolder.params.get("info") != null) { // 描述信息
						dataInfo.summary = (String) paramHolder.params.get("info");
					}
					if (paramHolder.params.get("price") != null) { // 价格
						dataInfo.price = (String) paramHolder.params.get("price");
					}
					if (paramHolder.params.get("praise") != null) {
						dataInfo.praise = (String) paramHolder.params.get("praise");
					}
					
					dataInfo.key = paramHolder.name;
					itemList.add(dataInfo);
				}
			}
			if (firstLoad) { 
				activeList = new PaperMoreListBlock(this, "", false, itemList, "-99", itemClickListener, scrollListener, totalRecords, 20, pageIdTag, blockId);
				firstLoad = false;
			} else {
				PaperMoreListBlock temp = (PaperMoreListBlock) activeList;
				if(refreshing && temp != null){
					temp.setupList();
				}
				activeList.adapter.notifyDataSetChanged();
			}
			block = activeList;
			break;
		}
		// Only the name field is filled for this type.
		case 1008: {
			int size = data.size();
			for (int i = 0; i < size; i ++) {
				BlockItemInfo dataInfo = new BlockItemInfo();
				ParamHolder paramHolder = (ParamHolder) data.get(i);
				if (paramHolder != null && paramHolder.params != null) {
					if (paramHolder.params.get("name") != null) {
						dataInfo.name = (String) paramHolder.params.get("name");
					}
					
					dataInfo.key = paramHolder.name;
					itemList.add(dataInfo);
				}
			}
			if (firstLoad) { 
				activeList = new NameListView(this, "", false, itemList, "-99", itemClickListener, scrollListener, totalRecords, 20, pageIdTag, blockId);
				firstLoad = false;
			} else {
				NameListView temp = (NameListView) activeList;
				if(refreshing && temp != null){
					temp.setupList();
				}
				activeList.adapter.notifyDataSetChanged();
			}
			block = activeList;
			break;
		}
		default:
			// Returns whatever list already exists, which is null if none was built.
			block = activeList;
			break;
		}
		return block;
	}

	/**
	 * 解析收到的数据
	 * 
	 * @param response
	 *            ,收到的数据
	 */
	private void applyResponse(ServerResponse response) {
		// 解析返回来的数据
		rawItems = parseItems(response);
		// A failed count gives 0 records, so pageCount is 0 and swipe paging never starts.
		totalRecords = parseTotalCount(response);

		// Rounds up: 45 records gives 45/20 = 2 with remainder 5, so 3 pages; 40 records gives
		// exactly 2.
		pageCount = totalRecords / 20; // 计算总页数
		if (totalRecords % 20 != 0) {
			pageCount++;
		}

		BaseBlock built = buildItems(rawItems);
		if (built != null) {
			pageList = built;
		}
	}

	/**
	 * 抽取列表中的信息
	 * 
	 * @param response
	 *            ,收到的数据
	 * @return ArrayList,从收到的数据中解析出需要显示的项目信息
	 */
	private ArrayList parseItems(ServerResponse response) {
		try {
			// Only the first ContentInfoList node is parsed. blockType is copied onto a fresh
			// ProductBlock that is handed to the parser with that node.
			ArrayList nodes = response.getNodes("Response.MnspRsp.Content.GetMnBlockContentRsp.Block.ContentInfoList");
			if (nodes != null && nodes.size() > 0) {
				BlockListParser parser = new BlockListParser(this, null, ScreenType.PAPER_MORE_ACTION_VIEW, null);
				ProductBlock block = new ProductBlock();
				block.blockType = blockType;
				return parser.parseContents((ResponseNode) nodes.get(0), block);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
		}

		return null;
	}

	/**
	 * 抽取列表中总的记录数
	 * 
	 * @param response
	 *            ,收到的数据
	 * @return int,返回记录数
	 */
	private int parseTotalCount(ServerResponse response) {
		try {
			// A missing node or a non-numeric value throws inside the try block and ends up as a
			// return value of 0.
			ArrayList nodes = response.getNodes("Response.MnspRsp.Content.GetMnBlockContentRsp.totalRecordCount");
			ResponseNode node = (ResponseNode) nodes.get(0);
			String currentStartIndex = node.getValue();
			int index = Integer.parseInt(currentStartIndex);
			return index;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
		}
		return 0;
	}
	
	/**
	 * 请求新页面数据
	 */
	final void requestPage() {
		// When offline, the progress dialog is closed and the screen is finished if nothing has
		// loaded yet. Swiping is re-enabled so the user can try again.
		if (isNetworkDown()) {
        	if (progressView != null && progressView.isShowing()) {
				progressView.dismiss();
			}
        	if (!loaded) {
        		finish();
        	}
        	if (!canTurn) canTurn = true;
		} else {
			// Clearing loading here ensures onResult will not discard the reply to this request.
			loading = false;
			progressView.show();
			// Requests 20 records from startIndex; the reply reaches onResult with the same code,
			// 156.
			CM_Utility.sendRequest(156, ApiRequestBuilder.getInstance().buildBlockXml(blockId,
					blockType, startIndex, 20), ScreenType.PAPER_MORE_ACTION_VIEW);
		} 
	}

	/**
	 * 读取送往本页面的参数
	 */
	private void readIntentExtras() {
		// Every new screen starts on the first page, at record 1.
		startIndex = 1;
		pageNumber = 1;
		blockId = getIntent().getStringExtra("blockID");
		blockType = getIntent().getStringExtra("blockType");
		blockName = getIntent().getStringExtra("blockName");
		catalogId = getIntent().getStringExtra("CATALOGID");
		pageIdTag = getIntent().getStringExtra("PAGE_ID_TAG");
		changedTitle = getIntent().getStringExtra("CHANGE_TITLE");
	}
	
	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		LoadingCancelView loadLayout = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
		loadLayout.hideControls();
		titleView = (TextView) findViewById(R.id.new_more_view_title);
		titleView.setText(blockName);
		// The title stays hidden until showList runs after the first successful response.
		titleView.setVisibility(TextView.GONE);
		// 进度条
		progressView = new ProgressDialogHelper(this, false);
		progressView.reset();
		progressView.setCancelListener(new PaperMoreCancelListener(this));//取消进度条
	}

	/**
	 * 显示列表页面
	 */
	private void showList() {
		titleView.setVisibility(TextView.VISIBLE); // 显示标题
		// The old view is removed before adding the list view, so the list is never added twice to
		// the same parent.
		contentLayout.removeAllViews();
		if (pageList != null) {
			contentLayout.addView(pageList.getContentView());
		}
	}

	/**
	 * 构造菜单
	 * 
	 * */
	private void buildMenu() {
		// Any earlier menu is dropped, so the check below always passes and each menu-key press
		// builds a fresh menu.
		if (floatingMenu != null) {
			floatingMenu = null;
		}

		if (floatingMenu == null) {
			// Login options other than these two keep the previous loginOption, which starts at 0.
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				loginOption = 22;
				break;
			case OPTION_LOGOUT:
				loginOption = 51;
				break;
			default:
				break;
			}
			menuConfig = new MenuConfig();
			menuConfig.loadMenu(loginOption);
			floatingMenu = new MenuPopupView(this, menuConfig.getIcons(), menuConfig.getTitles(), menuConfig.getCodes());
			floatingMenu.setVisibility(View.VISIBLE);

			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:// 登录
				floatingMenu.enableItem(0);
				break;
			case OPTION_LOGOUT:// 注销
				floatingMenu.enableItem(0);
				break;
			default:
				break;
			}

			windowManager = getWindowManager();
			floatingMenu.setWindowManager(windowManager);

			// Width comes from the menu's getScreenSize and height wraps its content; the flag and
			// format values are passed as given.
			layoutParams = new WindowManager.LayoutParams(floatingMenu.getScreenSize(this), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					135168, -2);
			layoutParams.gravity = Gravity.CENTER;

			floatingMenu.setItemClickListener(menuClickListener);
		}
	}

	/**
	 * 检查网络是否中断
	 * 
	 * @return true:中断 ,false:未中断
	 */
	final boolean isNetworkDown() {
		// Shows the network error toast itself before returning true.
		if (NetworkUtil.isNetworkUnavailable(this)) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
	                Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * 接收到服务器发回的数据进行处理，并且控制页面进行相应切换
	 * 
	 * @param resCode,
	 *            接收到的消息代码
	 * @return boolean,始终返回true
	 */
	public synchronized boolean onResult(int resCode) {
		// Always returns true; result code 0, and any result that arrives while loading is set, is
		// ignored.
		if (resCode == 0 || loading) {
			return true;
		}
		ServerResponse response;
		String errorCode = CM_Utility.readResponseCode(resCode);
		// On these two error codes a failed swipe page is undone; for example, currentPage 2
		// swiped to 3 goes back to 2, so the same page can be requested again.
		if (errorCode != null && (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071"))) {
			// 进度条消失
        	if(progressView.isShowing()) 
        		progressView.dismiss();
			if (turnedPage && !refreshing) {
				pageNumber--;
				currentPage--;
				if (!canTurn) {canTurn = true;}
			}
			// A new ErrorDialog is created only when dismissDialogs returns false.
			if(!ErrorDialog.dismissDialogs(this)) (new ErrorDialog(this)).onLoginError(true, errorCode, new PaperMoreWlanListener(this));
		} else if(errorCode != null && errorCode.equals("-2")) {
			// 网络中断
			if(progressView.isShowing()) 
				progressView.dismiss();
			Toast.makeText(this, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
			// A network failure reported by the server closes the whole screen, not just the page
			// request.
			finish();
		} else if (resCode == 156) {
			// 给服务器发送请求后,服务器回应
			response = CM_Utility.loadConfig(156, "null");
			// canTurn is restored before the null check, so swiping works again even after an
			// empty reply.
			if (!canTurn){canTurn = true;}
			if (response == null) {
				if(progressView.isShowing()) 
					progressView.dismiss();
				loaded = false;
				Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
				return true;
			}
			// refreshing must still be true while applyResponse runs, because buildItems reads it;
			// it is cleared only after the list is redrawn.
			applyResponse(response); //解析response并且处理它
			loaded = true;
			showList(); // 展现内容
			refreshing = false;
			
			if(progressView.isShowing()) 
				progressView.dismiss();
		} else if (resCode == 30 && pageList != null) {
			pageList.onRefresh();
		} 
		return true;
	}

	public int getState() {
		return state;
	}

	/**
	 * 此函数捕获系统按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// The menu key is consumed on both down and up. The menu is built on down and added to the
		// window only if it is not already attached.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				buildMenu();
				if (floatingMenu.getParent() == null) {
					windowManager.addView(floatingMenu, layoutParams);
				}
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	protected View.OnClickListener menuClickListener = new PaperMoreButtonListener(this);

	LoginCallback loginListener = new PaperMoreCommentAction(this);

	/**
	 * 上拉加载下一页
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(swipeEnabled){ 
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				touchStartY = event.getY();
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				Logger.logError("reader_more", "savedY = " + touchStartY + " ; heightPixel/20 = " + getResources().getDisplayMetrics().heightPixels/20);
				// 滑动距离超过屏幕高度的1/20时才翻页
				if(touchStartY - event.getY() > getResources().getDisplayMetrics().heightPixels/20.0  ){
					Logger.logInfo("reader_more", "Count = " + currentPage + " ; pageCount = " + pageCount + " ; CanTurn = " + canTurn);
					// Pages only while more pages remain, no swipe request is pending and the
					// network is up.
					if((currentPage < pageCount) && (canTurn) && !isNetworkDown()){
						turnedPage = true;
						pageNumber++;
						currentPage++;
						// For example, pageNumber 2 gives startIndex (2-1)*20+1 = 21.
						startIndex = (pageNumber - 1) * 20 + 1;

						requestPage();
						// Blocks further swipes until onResult or a network check sets canTurn
						// back to true.
						canTurn = false;
					}
				}
			}
		}
		// The start point is reset on every release, whether or not swiping is enabled.
		if(event.getAction() == MotionEvent.ACTION_UP){
			touchStartY = 0;
		}
		// The event always reaches the superclass, so normal list scrolling and taps still work.
		return super.dispatchTouchEvent(event);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must run before setContentView, because the Android window rejects feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_book_main_page);
		getWindow().setBackgroundDrawableResource(R.color.background_color_oct);
		// Intent extras are read before initViews, because the title text comes from blockName.
		readIntentExtras();
		initViews();
		context = this;

		// When offline at creation the screen closes without setting instance or state.
		if (isNetworkDown()) {
        	if (progressView != null && progressView.isShowing()) {
				progressView.dismiss();
			}
        	Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
        			Toast.LENGTH_SHORT).show();
        	finish();
		} else {
			progressView.show();
			// 请求数据
			CM_Utility.sendRequest(156, ApiRequestBuilder.getInstance().buildBlockXml(blockId, blockType,
							startIndex, 20), ScreenType.PAPER_MORE_ACTION_VIEW);
			instance = this;
			state = 1;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference so getInstance no longer returns a destroyed screen.
		instance = null;
		state = 0;
		contentLayout = null;
		blockId = null;
		blockType = null;
		blockName = null;
		if (pageList != null) {
			// The list blocks are released before their references are dropped.
			pageList.release();
		}
		pageList = null;
		if (activeList != null) {
			activeList.release();
		}
		activeList = null;
		blockName = null;
		catalogId = null;
		// The floating menu's child views are removed and it is recycled before being dropped.
		if (floatingMenu != null) {
			floatingMenu.removeAllViews();
			floatingMenu.recycle();
			floatingMenu = null;
		}
		if (menuConfig != null) {
			menuConfig.reset();
			menuConfig = null;
		}
		windowManager = null;
		layoutParams = null;
		
		// Each list is cleared and nulled only when it is non-empty; empty lists keep their
		// references.
		if(itemList != null && !itemList.isEmpty()) {
			itemList.clear();
			itemList = null;
		}
		
		if(rawItems != null && !rawItems.isEmpty()) {
			rawItems.clear();
			rawItems = null;
		}
		
		if (cachedItems != null && !cachedItems.isEmpty()) {
			cachedItems.clear();
			cachedItems = null;
		}
		
		// The dialog is dismissed so it does not outlive the activity's window.
		if(progressView != null) {
			if(progressView.isShowing()) 
	    		progressView.dismiss();
			progressView = null;
		}
		pageIdTag = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
