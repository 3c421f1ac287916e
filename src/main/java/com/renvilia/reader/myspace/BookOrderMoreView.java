/*
 * A full-screen panel that lists the user's subscribed books, 20 per page, in a ListView backed by
 * the shared books list. sendRequest asks the server for a page (request 86). handleResult then
 * merges the parsed items into books, refreshes the adapter and asks for the bookmark list
 * (request 85), which fills bookList. The last response is copied to a second cache file, so
 * onResume can show cached data first when the network is usable. Further pages come from a long
 * press past the last row or, when enabled, an upward drag. pageIndex, requesting, refreshing and
 * loadingMore tie these steps together.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.XmlParser;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.BookmarkParser;
import com.renvilia.reader.txcf.model.BookmarkRequestType;
import com.renvilia.reader.txcf.model.ContentItem;
import com.renvilia.reader.txcf.model.SubscriptionParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class BookOrderMoreView extends BaseMainView {

    /**
     * 获取全屏的布局规范。
     */
    public static final FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    
    /**
     * Set by each constructor call, so getInstance returns the most recently built view.
     */
    private static BookOrderMoreView instance;
    
    /**
     * Rebuilt by every createPopup call and added to the window on the menu key.
     */
    MenuPopupView floatingView;
    private ProgressDialogHelper loadingDialog;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private MenuConfig popupInfo;
    private LayoutInflater inflater;
    private LinearLayout rootView;
    
    /**
     * Set when a further page is requested, so a login-type error on request 86 can roll pageIndex
     * back.
     */
    boolean loadingMore = false;
        
    /**
     * 书籍实体列表，记录获取的订购书籍信息
     */
    ArrayList books = null;    
    /**
     * Bookmark list parsed from request 85 responses; findBookIndex searches it.
     */
    ItemList bookList;
    /**
     * 订购书籍列表适配器
     */
    RecentReadAdapter adapter;    
    /**
     * 数据是否获取到
     */
    boolean loaded = false;
    /**
     * 是否需要重新设置适配器
     */
    private boolean adapterNotSet = true;
    /**
     * 是否刷新数据
     */
    boolean refreshing = false;
    /**
     * 是否正在请求数据
     */
    boolean requesting = false;    
    private LinearLayout contentLayout = null;    
    /**
     * 是否忽略下一次服务器返回结果
     */
    boolean ignoreResult;    
    
    /**
     * 页码
     */
    int pageIndex;    
    /**
     * 是否打开了书籍简介
     */
    private boolean openingAbstract = false;    
    private TextView emptyView = null;
    /**
     * 页面是否已暂停
     */
    boolean paused = false;
    private int lastPageIndex = 0;    
    ListView listView;
    private boolean cacheLoaded = false;

    /**
     * 列表项图标与文字的尺寸
     */
    int networkIconWidth,frontIconX,text1X;

    private float touchStartY = 0;
    /**
     * 是否允许拉动，默认为false。
     */
    boolean pullToLoadEnabled = false;
    boolean cacheStale = false;
    
    /**
     * Total number of subscriptions reported by the last parsed page; paging stops once books
     * holds this many.
     */
    int totalCount;
    
    /**
     * 列表滚动监听
     */
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
    /**
     * 弹出菜单点击事件
     */
    protected View.OnClickListener clickListener = new ToolbarClickListener(this);    
    /**
     * 加载提示监听
     */
    private LoadingCancelListener loadingHintListener = new LoadingCancelListener4(this);
    
    /**
     * Login callback; nothing in this class uses it directly.
     */
    LoginCallback loginListener = new ExecuteTask(this);
    
    /**
     * Passed as PAGE_ID_TAG when the abstract screen is opened; blockId is passed as BLOCK_ID_TAG
     * in the same way.
     */
    String pageId = "-14";
    
    String blockId = "-1";
    
    /**
     * Inflates the layout and fills it to the parent. The shared static fullLayoutParams gets its
     * gravity set to CENTER here. initState must run before initListView, and both must run before
     * the view is added. The content area starts hidden behind the cancel view until data arrives.
     */
    public BookOrderMoreView(SuperAbstractActivity context, HashMap hm) {
        super(context, context);
        instance = this;
        this.inflater = LayoutInflater.from(mParent);
        this.rootView = (LinearLayout) inflater.inflate(R.layout.bookstore_montly_pay_more, null);
        FrameLayout.LayoutParams lp = fullLayoutParams;
        lp.gravity = Gravity.CENTER;
        this.setLayoutParams(lp);
        
        initState();
        initListView();
        // Clears any child views before the inflated root is attached.
        removeAllViews();
        this.addView(rootView);
        contentLayout.setVisibility(View.GONE);
        showCancelView();
    }
    
    public static BookOrderMoreView getInstance() {
        return instance;
    }
    
    /**
     * 处理书架返回的信息
     * 
     * @param rsp
     *            加载信息
     */
    private void loadBookmarks(ServerResponse rsp) {
        // The parser's result replaces bookList rather than merging into it.
        bookList = new BookmarkParser(-1, rsp, ScreenType.RECENTLY_READ_MORE,
        		BookmarkRequestType.GetNewBookmark, mParent)
                .getResult();
    }   
    
    
    /**
     * Handles only the "-2" code: it hides the hint, closes the dialog and shows the mapped error
     * text. Any other code, including null, returns false so the caller goes on processing the
     * response.
     */
    private boolean handleErrorCode(String responseCode)
    {
        boolean handled = false;
        if (responseCode != null && responseCode.equals("-2")) {
            this.hideLoadingHint();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(mParent, CM_Utility.getErrorMessage(responseCode) , Toast.LENGTH_SHORT).show();

            handled = true;
        }

        return handled;
    }
    
    /**
     * Compares each bookmark's title with bookId, ignoring case, and returns the first matching
     * index. It returns -1 when bookList is null or nothing matches; a match at the third item
     * returns 2.
     */
    int findBookIndex(String bookId) {

        boolean isNew = true;
        int i = -1;
        if(bookList!=null) {
            
            for (i = 0; i < bookList.itemCount(); i++) {
                String tbookId = bookList.getItem(i).title;
                if (tbookId != null && tbookId.equalsIgnoreCase(bookId)) {                
                    isNew = false;
                    break;
                }
            }
        }
        
        if(isNew) {
            return -1;
        }
        
        return i;
        
    }
      
    private void loadBookOrder(ServerResponse rsp) {
        
        // Page 0 or a refresh replaces the list instead of appending to it. refreshing is cleared
        // here, once the first page after a refresh has been consumed.
        if (refreshing || pageIndex == 0) {
            if(books!=null && !books.isEmpty()) {
                books.clear();
            }
            refreshing = false;
        }       
        
        // totalCount is overwritten by every page parsed.
        SubscriptionParser parser = new SubscriptionParser(-1, rsp, ScreenType.BOOK_ORDER_MORE, 2);
        parser.parse();
        totalCount = parser.getTotalCount();
        ArrayList array = parser.getSubscriptions();
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                BlockItemInfo item = new BlockItemInfo();
                ContentItem content = (ContentItem)array.get(i);
                item.contentId = content.contentId;
                item.title = content.contentName;
                item.author = content.authorName;
                item.imageUrl = content.logoUrl;
                item.categoryName = content.categoryName;
                item.price = content.price;
                item.orderTime = content.orderTime;
                item.description = content.description;
                item.chargeMode = content.chargeMode;
                item.status = content.status;
                item.expireTime = content.expireTime;                
                
                // Skips items whose contentId is already in books, so a page that comes back twice
                // adds no duplicate rows. The check is a linear scan over all loaded books for
                // each new item.
                boolean isNew = true;
                for (int j = 0; j < books.size(); j++) {
                    BlockItemInfo bi = (BlockItemInfo)books.get(j);
                    String bookId = bi.contentId;
                    if(item.contentId.equals(bookId)) {
                        isNew = false;
                        break;
                    }                  
                }
                
                if(isNew) {
                    books.add(item);
                }
            }            
        }        
    }       
    
    private void initState()
    {
        ignoreResult = false;
        pageIndex = 0;
        // The dialog cannot be cancelled by the user; only dismiss calls close it.
        loadingDialog = new ProgressDialogHelper(mParent, false);
        loadingDialog.setMessage(mParent.getString(R.string.loading_text));
        loadingDialog.setCancelable(false);        
        
        // The dimension values are truncated to whole pixels.
        networkIconWidth = (int)getResources().getDimension(R.dimen.ListItem_networkIcon_width);
        frontIconX = (int)getResources().getDimension(R.dimen.ListItem1_frontIcon_x);
        text1X = (int)getResources().getDimension(R.dimen.ListItem1_Text1_x);
    }    
    
    /**
     * 初始化Listview内容
     */
    private void initListView() {        
                
        contentLayout = (LinearLayout)rootView.findViewById(R.id.bookstore_monthly_pay_more_layout);
        emptyView = (TextView)rootView.findViewById(R.id.data_empty);
        emptyView.setText(R.string.book_store_order_more_empty);
        
        // init listview
        books = new ArrayList();
        adapter = new RecentReadAdapter(this, mParent, books);       
        listView = (ListView) rootView.findViewById(R.id.bookstore_monthly_pay_more_list);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new LoadMoreLongClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        // Needed so that long presses reach onCreateContextMenu and onContextItemSelected.
        mParent.registerForContextMenu(listView);        

    }   
    
    /**
     * Shows the list when books holds items, and the empty text otherwise; both paths hide the
     * cancel view. After a refresh (adapterNotSet true) the adapter is set again, which resets the
     * list position; otherwise only a data change is signalled. The scroll listener is attached
     * only once rows exist.
     */
    private void updateView() {
        
        contentLayout.setVisibility(VISIBLE);
        if(books!=null && !books.isEmpty()) {
            hideCancelView();
            emptyView.setVisibility(View.GONE);
            if (adapterNotSet) {
                listView.setAdapter(adapter);
                adapterNotSet = false;
            } else {
                adapter.notifyDataSetChanged();
            }
            
            listView.setOnScrollListener(scrollListener);
        }
        else {
            emptyView.setVisibility(VISIBLE);
            hideCancelView();
        }
    }

    private void createPopup() {
        // Any earlier popup is dropped, so each menu press builds a fresh view from menu config 6.
        if (floatingView != null) {
            floatingView = null;
        }
        if (floatingView == null) {
            
            popupInfo = new MenuConfig();
            popupInfo.loadMenu(6);

            floatingView = new MenuPopupView(mParent, popupInfo.getIcons(), popupInfo.getTitles(), popupInfo.getCodes());			
			floatingView.setVisibility(View.VISIBLE);
            //init login option in pop up menu
            
            switch (LoginManager.getLoginOption())
            {
            case OPTION_LOGIN:
                floatingView.enableItem(0);
                break;
            case OPTION_LOGOUT:
                floatingView.enableItem(0);
                break;
            default:
                break;
            }	

            
            windowManager = mParent.getWindowManager();
            floatingView.setWindowManager(windowManager);
            
			// The panel width comes from the popup's screen-size helper and the height wraps its
			// content. The window is a transparent application panel centred on screen.
			windowParams = new WindowManager.LayoutParams(floatingView.getScreenSize(mParent),
					WindowManager.LayoutParams.WRAP_CONTENT,
					0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);

            windowParams.gravity = Gravity.CENTER;
            floatingView.setItemClickListener(clickListener);

        }
    }

    /**
     * 网络可用时返回true
     */
    public boolean isOffline(Activity parent) {
        
        // Despite its name, returns true only when airplane mode is off or the proxy type is
        // Wi-Fi, and the saved preferences are not in offline mode. Callers treat true as "network
        // usable".
        boolean result = false;
        if(Settings.System.getInt(mParent.getContentResolver(), 
                Settings.System.AIRPLANE_MODE_ON, 0) == 0
                || CM_Utility.getProxyType() == ProxyType.PROXY_WIFI) {
            ReaderPreferences2.loadPreferences(parent);
            if(!ReaderPreferences2.isOffline()) {
                result = true;
            }
        }

        return result;
        
    }

    public void dismissLoadingDialog() {
        if(loadingDialog!=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        hideLoadingHint();
    }


    /**
     * 订购书籍缓存数据复制动作
     */
    public void copyCacheFile() {

        FileInputStream cis = null;
        FileOutputStream cos = null;        
        // The copy is built from the cache directory, the request-86 name and the suffix
        // "_bookordermore_1". loadCachedBookOrder reads the same name.
        String cacheDir = CM_Utility.getCachePath();
        String requestName = CM_Utility.getRequestName(86);
        // 缓存到一个额外文件中
        String cachePath = cacheDir
                + requestName
                + "_bookordermore";
        File file = new File(cachePath);
        // When the source cache file is missing, nothing is copied and cacheLoaded keeps its
        // value.
        if (file.exists()) {
            try {

                String cachePath2 = cacheDir
                        + requestName
                        + "_bookordermore_1";
                cis = new FileInputStream(file);
                cos = new FileOutputStream(new File(cachePath2));
                byte[] b = new byte[1024];
                int len;               
                
                // Bytes are written one at a time from each chunk of up to 1024 bytes read.
                while ((len = cis.read(b)) != -1) {
                    for (int i = 0; i < len; i++)
                        cos.write(b[i]);

                }
                
                // Reached only after the whole file has been copied; a failure part way leaves
                // cacheLoaded unchanged.
                cacheLoaded = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cis != null)
                        cis.close();
                    if (cos != null)
                        cos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }        

    }
    
    /**
     * 本机缓存的数据加载
     */
    public void loadCachedBookOrder() {
            
        FileInputStream fis = null;
        ServerResponse ret = null;
        String cachePath = CM_Utility.getCachePath();
        XmlParser reader = new XmlParser();
        try {
            // Reads the copy made by copyCacheFile, not the live cache file. A missing or
            // unreadable file leaves ret null, and the view stays as it was.
            fis = new FileInputStream(new File(cachePath
                    + CM_Utility.getRequestName(86)
                    + "_bookordermore_1"));

            ret = reader.parse(fis, cachePath + CM_Utility.getRequestName(86)
                    + "_bookordermore_1");

        } catch (Exception e) {
            e.printStackTrace();            
        } finally {
            try {
                if (fis!=null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();                
            }
        }

        if (ret != null) {

            // The cached page is shown together with a fresh bookmark request (start 0, count 30),
            // so bookList is filled as the server answers.
            CM_Utility.sendRequest(85, ApiRequestBuilder
                    .getInstance().buildBookmarkListXml(0,30,0,1), ScreenType.BOOK_ORDER_MORE);
            
            // loadBookOrder assumes page 0 here only if pageIndex is still 0; otherwise the cached
            // items are appended.
            loadBookOrder(ret);
            updateView();
            loaded = true;
            ignoreResult = false;
        }

    }    
     
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handles=false; 
        // The menu key is consumed on both press and release, but the popup is built only on
        // press. It is added to the window only when it is not already attached.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) 
        { 
            if(event.getAction() == KeyEvent.ACTION_DOWN)
            { 
                createPopup();                
                if(floatingView.getParent()==null){					
                    windowManager.addView(floatingView, windowParams);
                }
 
            }
            handles = true; 
        } 
        else 
        { 
            handles = super.dispatchKeyEvent(event); 
        } 
          
      return handles; 
        
    }

     @Override
     public boolean dispatchTouchEvent(MotionEvent ev) {
         
    	// An upward drag longer than one twentieth of the screen height loads the next page. On a
    	// 1280-pixel-tall screen the finger must travel more than 64 pixels. This happens only
    	// once at least one full page (20 books) is loaded and fewer than totalCount are present.
    	if(pullToLoadEnabled) {
		     if(ev.getAction() == MotionEvent.ACTION_DOWN) {
		         touchStartY = ev.getY();
		     }
		     else if (ev.getAction() == MotionEvent.ACTION_UP) {            
		         
		         float diff = touchStartY - ev.getY();
		         if (diff > getResources().getDisplayMetrics().heightPixels / 20.0) {                
		             if(books!=null) {
		                 int count = books.size();
		                 if(count>=20 && count<totalCount) {
		                     // Clears the in-flight guard so that sendRequest will not ignore the
		                     // page request.
		                     requesting = false;
		                     loadingMore = true;
		                     pageIndex++;
		                     sendRequest();
		                 }
		             }
		         }
		     }	     
    	}

        // Reset on every release, even when dragging is disabled, so a stale start point never
        // carries over.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchStartY = 0;
        }
        
     // The touch always continues to the child views, so scrolling and clicks still work.
     return super.dispatchTouchEvent(ev);
      }

     @Override
     
    public synchronized boolean handleResult(int type) {
         
        // Exactly one result is swallowed after ignoreResult is set, whatever its type. Type 0
        // falls through and returns true with no action.
        if(ignoreResult) {
            ignoreResult = false;
            return true;
        }
    	if(type!=0) {
        String returnCode = CM_Utility.readResponseCode(type);

        // "-1" and "7071" go the login-error route. The request guard is released, and a failed
        // further page of request 86 rolls pageIndex back so the same page is asked for again. A
        // new error dialog is shown only when ErrorDialog.dismissDialogs returns false.
        if (returnCode != null && (returnCode.equalsIgnoreCase("-1") ||returnCode.equalsIgnoreCase("7071"))) {
            hideLoadingHint();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }       
            requesting = false;

            if (type == 86 && loadingMore && !refreshing) {
                pageIndex--;
            }
            boolean toIgnore = true;
            if (!ErrorDialog.dismissDialogs(mParent)) {

                ErrorDialog errDlg = new ErrorDialog(getContext());

                LoginResultCallback loginCallback = new LoginResultCallback(this, type);

                errDlg.onLoginError(toIgnore, returnCode, loginCallback);
            }
        }
        else if(returnCode != null && returnCode.equalsIgnoreCase("-2")) {
            
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // When the first load fails, the cancel view stays up; once data has been shown, the
            // list is left in place.
            if(!loaded) { 
                showCancelView();     
            }        
            
        }
        else {
            
            if (!handleErrorCode(returnCode))   {
                // 系统书签响应返回
                if (type == 85) {

                    requesting = false;
                    // 加载返回结果数据
                    ServerResponse rsp = CM_Utility.loadServerResponse(type, "null");
                    // A null response leaves bookList unchanged and marks the view as not loaded.
                    if(rsp==null)
                    {
                        this.hideLoadingHint();
                        loaded = false;
                        Toast.makeText(mParent, mParent.getString(R.string.server_busy),Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        try {
                            // 处理收藏夹书籍信息,记录到书架实体类中
                            loadBookmarks(rsp);
                            Logger.logError("BookOrderMore", "handleResult system bookmark return");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (rsp != null) {
                                // The response is released in finally so that a parse failure does
                                // not keep it.
                                rsp.release();
                            }
                        }
                    }
    
                    // 订购书籍返回结果
                } else if (type == 86) {
                    
                    // The live cache is copied to the "_1" file for the first load, for a refresh,
                    // or when cacheStale is set. This lets the next onResume show it. In the case
                    // of a refresh, refreshing is still true here because loadBookOrder has not
                    // yet cleared it.
                    if(!cacheLoaded || refreshing) {
                        copyCacheFile();
                    }
                    
                    if(cacheStale) {
                        copyCacheFile();
                        cacheStale = false;
                    }
                    
                    ServerResponse response = CM_Utility.loadServerResponse(type, "bookordermore");
                    
                    // Each order page also triggers a bookmark reload, even when the order
                    // response turns out to be null.
                    CM_Utility.sendRequest(85, ApiRequestBuilder
                            .getInstance().buildBookmarkListXml(0,30,0,1), ScreenType.BOOK_ORDER_MORE);                    
                    
                    if (response == null) {
                        this.hideLoadingHint();
                        Toast.makeText(mParent, mParent.getString(R.string.server_busy) ,Toast.LENGTH_LONG).show();
                        loaded = false;
                    } else {
                        try {
                            
                            // A parse exception is only printed. updateView still runs and shows
                            // whatever books already holds.
                            loadBookOrder(response);
                            Logger.logError("BookOrderMore", "handleResult book order return");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        updateView();
                        loaded = true;
                        
                        this.hideLoadingHint();
                        
                    }
    
                    // 图片返回结果
                } else if(type == 30 && adapter != null) {
    
                        adapter.notifyDataSetChanged();
                        Logger.logError("BookOrderMore", "handleResult picture return");
                }

            }
        }
    
    
    	}
        return true;
    }  
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        
        boolean handled = false;
        AdapterView.AdapterContextMenuInfo info;
        // Menus not raised from the adapter view carry other info types and are reported as
        // unhandled.
        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return handled;
        }

        BlockItemInfo book = (BlockItemInfo)adapter.getItem(info.position);
        
        switch (item.getItemId()) {
            case 0:
                
                // paused is set so that the onResume on return from the abstract screen does not
                // hide the list.
                paused = true;
                openingAbstract = true; 
                
                Intent intent = new Intent(mParent, BookAbstract.class);
                intent.putExtra("SpecialArea_ID", "-14");
                intent.putExtra("CONTENT_ID_TAG", book.contentId);
                intent.putExtra("PAGE_ID_TAG", pageId);
                intent.putExtra("BLOCK_ID_TAG", blockId);
                mParent.startActivity(intent);
                handled = true;
                break;                
            default:
                // Any other menu id is also reported as handled.
                handled = true;
                break;
        } 
      
        return handled;
    }
        
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.context_menu_look_abstract);
    }
    

    @Override
    public void onPause() {
        super.onPause();

        if (listView != null) {
            listView.destroyDrawingCache();
        }
        // Marks that the view has been visible before, which changes how onResume treats a missing
        // network.
        paused = true;
    }
    

    @Override
    public void onResume() {

        super.onResume();

        this.hideLoadingHint();
        if (listView != null) {
            listView.destroyDrawingCache();
        }
        
        // With the network usable, cached data is shown when a copy exists and is not stale;
        // otherwise a full refresh starts. hasCachedFile's result also replaces cacheLoaded, which
        // decides later cache copies.
        if(this.isOffline(this.mParent)) {
            cacheLoaded = CM_Utility.hasCachedFile(86, "bookordermore_1");
            if(cacheLoaded && !cacheStale) {
                loadCachedBookOrder(); 
            }else {
                this.refresh();   
            }
        }
        else {
            // With no network on the first display, any late server result is ignored and the
            // cancel view covers the content.
            if(!paused) {
                ignoreResult = true;
                contentLayout.setVisibility(View.GONE);
                showCancelView();
            }
        }  

    }

    @Override
    public void onStop() {
    }
  
    @Override
    public void refresh() {
        // Resets to page 0. requesting is cleared so the new request is not blocked by one still
        // in flight, and adapterNotSet makes updateView set the adapter again. The previous page
        // number is kept in lastPageIndex.
        refreshing = true;
        requesting = false;
        adapterNotSet = true;
        lastPageIndex = pageIndex;
        pageIndex = 0;
        sendRequest();
        
        super.refresh();       
    }

    @Override
    public void sendRequest() {
        // While a request is in flight, later calls do nothing until handleResult or a caller
        // clears requesting.
        if(!requesting) {
            
            if(this.isOffline(this.mParent)) {
                showLoadingHint(loadingHintListener);
                ignoreResult = false;
                // Pages hold 20 items with a 1-based start index: pageIndex 0 asks from item 1 and
                // pageIndex 2 from item 41. The name "bookordermore" matches the one handleResult
                // uses to load the response.
                CM_Utility.sendRequestWithName(86, ApiRequestBuilder
                        .getInstance()
                        .buildSubscriptionXml(pageIndex*20+1,20,-1),ScreenType.BOOK_ORDER_MORE,false,"bookordermore");
                requesting = true; 
            }
            else {                
                // Without a usable network no request is sent and requesting stays false, so a
                // later call can try again.
                this.dismissLoadingDialog();
                Toast.makeText(mParent,mParent.getString(R.string.sendRequest_Error),Toast.LENGTH_SHORT).show();                
            }
        }
    }

}
