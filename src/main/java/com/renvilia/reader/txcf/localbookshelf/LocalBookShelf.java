/*
 * A LinearLayout that shows the local bookshelf as a grid and lets the user open, select and
 * delete books. The Loading constructor runs init, initViews and registerRefreshReceiver in that
 * order, so every other method relies on the fields and views they set. loadData rebuilds
 * mShelfItems from BookShelfManager according to the stored filter and sort preferences, and the
 * grid adapter reads that list. The adapter and data manager are kept behind SoftReferences, and
 * methods reach them through getAdapter and getDataManager. Edit mode marks selected entries
 * through their debugMode flag, and the bottom buttons act on those flags.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.NotificationHelper;
import com.renvilia.reader.txcf.common.NotificationType;
import com.renvilia.reader.txcf.component.CMBookAnimActivity;
import com.renvilia.reader.txcf.component.QueuedDialog;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.testInnerService;
import com.renvilia.reader.service.util.NLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalBookShelf extends LinearLayout {
    /**
     * Working handle to the grid adapter. Several methods set it to null after use, so code
     * reaches it through getAdapter(), which restores it from mAdapterRef or builds a new one.
     */
    BookShelfGridAdapter2 mAdapter;
    /**
     * Set by loadData and getDataManager, and set back to null after loading and after deletion,
     * so only mDataManagerRef keeps it between calls.
     */
    private BookShelfManager mDataManager;
    
    private Bitmap mEmptyBitmap;
    
    /**
     * Records returned by searchByType. getItemStatus also scans them to give shelf records their
     * download state.
     */
    private List mRecords;
    
    private MenuConfig mTempInfo;
    public LocalBookLauncher mItemOperator;
    /**
     * Grid contents. Index 0 holds an empty placeholder ReaderSettings. Indices 1 to
     * mTotalRecordCount-1 are real entries, and any entries after that are padding whose
     * autoUpdate is false.
     */
    public List mShelfItems;
    
    /**
     * Smallest number of cells loadData leaves in mShelfItems, padding included.
     */
    private final int MIN_GRID_ITEMS = 9;

    /**
     * Set to this in init, so it refers to the most recently set-up shelf.
     */
    private static LocalBookShelf sInstance;
    public static boolean sFlag = true;
    public static String RECENT_READ_FLAG = "recentreadflag";
    public Context mContext;

    private Bitmap mCoverBitmap;
    boolean mEditMode;
    private GridView mGridView;
    Handler mHandler;

    Loading mLoading;
    LocalPullDownLayout mPullDownLayout;
    MenuPopupView mFloatingWindow;
    private RelativeLayout mBottomLayout;
    private int mSelectedCount;
    private Button mDeleteButton;
    private Button mCancelSelectButton;
    private Button mSelectAllButton;
    private Button mSearchButton, mSortButton, mFilterButton,mImportButton;
    TableLayout mPullDownButtonLayout;
    private ImageView mEmptyImage;
    private RelativeLayout mEmptyLayout;
    public static String sCurrentBookId = null;
    /**
     * Arguments for setButtonStyle. MODE_NORMAL is the state in which every real entry is
     * selected.
     */
    private final int MODE_NORMAL = 1;
    private final int MODE_SELECT_NONE = 2;
    private final int MODE_SELECT_SOME = 3;
    
    private WindowManager.LayoutParams mWindowParams;
    
    private WindowManager mWindowManager;
    private int mTextColor;
    private SoftReference mDataManagerRef= null;
    private SoftReference mAdapterRef= null;
    /**
     * Set to 1 in init and back to 0 in onDestroy.
     */
    private int mInitState = 0;
    
    /**
     * Size of mShelfItems before padding, placeholder included, so the number of real entries is
     * one less. For example, 4 records give 5.
     */
    private int mTotalRecordCount = 0;
    private int mRecordCount = 0;
    public int mCurrentPosition = -1;
    
    //用于防止连续打开书卡
    private boolean mItemClickPending = false;
    
    /**
     * These listener objects are created during field initialisation, before any constructor body
     * runs, and each one gets this shelf.
     */
    protected OnClickListener mOnDeleteClickListener = new DeleteClickListener(this);
    
    protected OnClickListener mOnCancelClickListener = new ShelfCancelSelectAllClickListener(this);
    
    protected OnClickListener mOnSelectAllClickListener = new ShelfSelectAllClickListener(this);
    
    protected OnClickListener mOnFilterClickListener =  new ShelfRefreshClickListener(this);
    
    protected OnClickListener mOnSearchClickListener =  new OpenSearchClickListener(this);
    
    protected OnClickListener mOnSortClickListener =  new LocalBookShelfClickListener(this);
    
    protected OnClickListener mOnImportClickListener = new OpenLocalFileListener(this);

    protected AdapterView.OnItemClickListener mOnItemClickListener = new BookItemClickListener(this);
    
    protected AdapterView.OnItemLongClickListener mOnItemLongClickListener = new BookItemLongClickListener(this);
    
    private LoginCallback mLoginListener = new OpenMemberZoneAction(this);
    
    protected OnClickListener mOnMenuClickListener = new ShelfMenuClickListener(this);

    private BroadcastReceiver mRefreshReceiver = new ShelfRefreshReceiver(this);

    /**
     * This constructor neither sets mContext nor calls setup, so none of the views or lists the
     * other methods use exist after it.
     */
    public LocalBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    
    /**
     * The Loading instance later supplies the window frame, display metrics and WindowManager for
     * the book animation and the floating menu.
     */
    public LocalBookShelf(Context context, Loading loading) {
        super(context);
        this.mContext = context;
        mLoading = loading;
        setup();
    }

    private void registerRefreshReceiver() {
        // Each broadcast with this action goes to ShelfRefreshReceiver. onDestroy unregisters the
        // receiver.
        IntentFilter filter = new IntentFilter("action_localbookshelf_refresh");
        mContext.registerReceiver(mRefreshReceiver, filter);
    }
    
	/**
	 * Returns the download state (screenDensity) of the last entry in mRecords whose content id
	 * (userAgent) matches ignoring case and whose chapter (packageName) is null or matches;
	 * returns 0 when nothing matches. The scan stops at the first entry with a null content id,
	 * and does not run at all when the given one is null.
	 */
	private int getItemStatus(ReaderSettings oneSetting) {
		int status = 0;
		for (ReaderSettings one : (List<ReaderSettings>) mRecords) {
			if (one.userAgent == null || oneSetting.userAgent == null) {
				break;
			}
			if (one.userAgent.equalsIgnoreCase(oneSetting.userAgent)
					&& (one.packageName == null || one.packageName.equalsIgnoreCase(oneSetting.packageName))) {
				status = one.screenDensity;
			}
		}
		return status;
	}
	
    /**
     * Returns null when the view has not been laid out, because a zero width or height skips the
     * drawing.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        // Clearing focus and the pressed state first keeps selection highlights out of the
        // snapshot.
        view.clearFocus();
        view.setPressed(false);

        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // RGB_565 stores no alpha channel, so any transparent areas come out opaque in the
            // snapshot.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas cas = new Canvas(bitmap);
            view.draw(cas);
        }

        return bitmap;
    }
    
    public static LocalBookShelf getInstance()
    {
    	return sInstance;
    }

    /**
     * Enables or greys out the three edit-mode buttons. Enabled buttons get back mTextColor, and
     * any mode value other than the three constants changes nothing.
     */
    private void setButtonStyle(int mode)
    {
        if (mode == MODE_NORMAL)
        {
        	mDeleteButton.setTextColor(mTextColor);
        	mDeleteButton.setClickable(true);
        	
        	mCancelSelectButton.setTextColor(mTextColor);
        	mCancelSelectButton.setClickable(true);
        	
        	mSelectAllButton.setTextColor(Color.GRAY);
        	mSelectAllButton.setClickable(false);
        }
        else if (mode == MODE_SELECT_NONE)
        {
        	mDeleteButton.setTextColor(Color.GRAY);
        	mDeleteButton.setClickable(false);
        	
        	mCancelSelectButton.setTextColor(Color.GRAY);
        	mCancelSelectButton.setClickable(false);
        	
        	mSelectAllButton.setTextColor(mTextColor);
        	mSelectAllButton.setClickable(true);
        }
        else if(mode == MODE_SELECT_SOME)
        {
        	mDeleteButton.setTextColor(mTextColor);
        	mDeleteButton.setClickable(true);
        	
        	mCancelSelectButton.setTextColor(mTextColor);
        	mCancelSelectButton.setClickable(true);
        	
        	mSelectAllButton.setTextColor(mTextColor);
        	mSelectAllButton.setClickable(true);
        }
    }
    
    /**
     * 进入书卡动画，传递参数 cover 书卡图片 ， position 书卡position ，posy 书卡Y坐标
     * framewidth 书卡宽 frameheight 书卡高
     */
    final void startBookAnimation(View view, int position) 
    {
    	// Guards against double taps. Once set, the flag blocks further calls until openItem
    	// clears it.
    	if(!mItemClickPending)
    	{
    		mItemClickPending = true;
    	}
    	else
    	{
    		return;
    	}
        Rect outRect = new Rect();
        mLoading.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);     
        DisplayMetrics dm = new DisplayMetrics();
        mLoading.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full display height minus the visible frame height. For example, 1280 - 1230 = 50, and
        // posy then becomes the view's screen y minus 50.
        int statusBarHeight = dm.heightPixels - outRect.height();
        
        int frameheight = outRect.height();
        int framewidth = outRect.width();
        int[] windowLocation = new int[2];
        view.getLocationInWindow(windowLocation);
        int[] location = new int[2]; 
        view.getLocationOnScreen(location);

        // May be null when the view has no size yet. It is put into the intent either way.
        Bitmap curCoverBitmap = captureView(view);
        
        Intent intent = new Intent();
        intent.putExtra("cover", curCoverBitmap);
        intent.putExtra("position", position);
        intent.putExtra("posx", location[0]);
        intent.putExtra("posy", location[1]-statusBarHeight);
        intent.putExtra("framewidth", framewidth);
        intent.putExtra("frameheight", frameheight);
        intent.setClass(mContext, CMBookAnimActivity.class);
        mContext.startActivity(intent);        
    }

   
    final void deleteSelectedBooks(boolean deleteFile)
    {
    	// Scans every cell after the placeholder, padding included, and acts only on entries whose
    	// debugMode selection flag is set.
    	int size = mShelfItems.size();
        //start with 1, bcos 0 is not ReaderSetting
    	int i;
        for (i = 1; i<size; i++)
        {
            ReaderSettings one = (ReaderSettings) mShelfItems.get(i);
            if (one.debugMode)
            {
            	// Three kinds of entry. Recent-read entries are removed by userAgent, local files
            	// have their bookmark deleted with the file only if deleteFile is set, and other
            	// entries have their download cancelled and their bookmark deleted without the
            	// file.
            	if(RECENT_READ_FLAG.equals(one.appVersion)){
	            		//delete recent read book from db 
		            	getDataManager().removeBook(one.userAgent);
		            	
	            } else if (LocalFileUtil.isSupportedType(one.brand)) {//本地文件 
	            	
	                    getDataManager().deleteBookmark(one.appVersion, one.fontName, deleteFile);
	            
	            }else {//非本地文件
		            // The download notification is cancelled only when it belongs to the content
		            // being deleted.
		            if (NotificationHelper.currentContentId != null && NotificationHelper.currentContentId.equals(one.appVersion))
		            {
		                NotificationHelper.cancelNotification(mContext, NotificationType.NOTIFICATION_DOWNLOAD.ordinal());
		            }
		
		    		CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE, one.theme, ScreenType.SERVICE_TEST);
		        	testInnerService.getInstance().removeDownload(one.appVersion);
		        	getDataManager().deleteBookmark(one.appVersion, one.fontName, false);
	            }
            }
        }
        // Drops the strong reference, so the next getDataManager call reads mDataManagerRef again.
        mDataManager = null;
    }

    /**
     * Must run before initViews, which builds the adapter over the mShelfItems list created here.
     */
    private void init(){
        sInstance = this;
    	mInitState = 1;
    	mItemOperator = new LocalBookLauncher(mContext);
        mShelfItems = new ArrayList();
        mRecords = new ArrayList();
        ReaderPreferences2.loadPreferences(mContext);
        // mLoader is the popup that onResume, refresh and cancelLoading dismiss.
        mLoader = new FilterSortPopup(new LocalBookShelfCallback(this));
    }
    //根据全局参数来初始化当前界面
    private void initViews() {
        // Inflates the shelf layout and adds it as this view's only child. The findViewById
        // lookups below depend on that.
        addView((( LayoutInflater )mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).
        		inflate( R.layout.localbookshelf_main, null));
        
        mPullDownLayout = (LocalPullDownLayout) findViewById(R.id.local_book_shelf_layout);
        mPullDownLayout.setPullListener(new ShelfCallbackAdapter(this));
        mPullDownButtonLayout = (TableLayout) findViewById(R.id.local_pull_down_btn_layout);
        mFilterButton = (Button)findViewById(R.id.btn_filter);
        mSearchButton = (Button)findViewById(R.id.btn_search);
        mSortButton = (Button)findViewById(R.id.btn_sort);
        mImportButton = (Button)findViewById(R.id.btn_import);
        
    	mBottomLayout = (RelativeLayout) findViewById(R.id.local_bottom_layout);
        mDeleteButton = (Button) findViewById(R.id.local_delete_button);
        mCancelSelectButton = (Button) findViewById(R.id.local_cancelSelect_button);
        mSelectAllButton = (Button) findViewById(R.id.local_selectAll_button);
        mEmptyImage = (ImageView) findViewById(R.id.local_empty);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.local_relativelayout);

        // Captures the delete button's default text colour. setButtonStyle uses it to restore
        // enabled buttons after greying them.
        mTextColor = mDeleteButton.getTextColors().getDefaultColor();
	
		mAdapter = new BookShelfGridAdapter2(mContext, mShelfItems);
		// From here on the adapter can be collected when memory is low, and getAdapter rebuilds it
		// on demand.
		mAdapterRef = new SoftReference(mAdapter);
		mGridView = (GridView) findViewById( R.id.local_gridview );
		mGridView.setFocusable( false );
		
		mDeleteButton.setOnClickListener(mOnDeleteClickListener);
		mCancelSelectButton.setOnClickListener(mOnCancelClickListener);
		mSelectAllButton.setOnClickListener(mOnSelectAllClickListener);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mGridView.setOnItemLongClickListener(mOnItemLongClickListener);
		/*
		 * 触发下拉菜单上的各个按钮事件
		 */
		mFilterButton.setOnClickListener(mOnFilterClickListener);
		mSearchButton.setOnClickListener(mOnSearchClickListener);
		mSortButton.setOnClickListener(mOnSortClickListener);
		mImportButton.setOnClickListener(mOnImportClickListener);


        // Runs last because refreshView needs every view and listener above.
        refreshView();
    }
    
    //load record from DB and put them into ShelfItems
    private void loadShelfRecords() {
    	// Reads the mDataManager field directly, so this only works when called from loadData
    	// while that field is set. A null or empty result adds nothing.
    	ArrayList shelfRecords = mDataManager.getRecentBooks();
        if(shelfRecords !=null && shelfRecords.size() >0){
	        for(int i = 0 ; i< shelfRecords.size(); i++) {
	        	ReaderSettings one = (ReaderSettings) shelfRecords.get(i);
	        	//set the status according to the current download list
	        	one.screenDensity = getItemStatus(one);
	        	mShelfItems.add(one);
	        }
        }
    }
    
    final void loadData() {
    	NLog.info("LocalBookShelf","initData");
    	mDataManager = BookShelfManager.getInstance(mContext);
    	mDataManagerRef = new SoftReference(mDataManager);
    	// Progress is synced before any query, so the records read below reflect it.
    	mDataManager.syncRecentProgress();
    	mShelfItems.clear();
    	// The placeholder at index 0 is why each loop over real entries starts at 1.
    	mShelfItems.add(0, new ReaderSettings());
    	mRecords.clear();
    	int filterType = ReaderPreferences2.getLocalBookFilterType();
    	int sortType = ReaderPreferences2.getLocalBookSortType();
		// Filter 1 loads both sets, with shelf records first and searched records after them.
		// Filter 2 loads only shelf records, filter 3 only searched records, and any other value
		// loads nothing.
		switch (filterType) {
		case 1:
			mRecords = mDataManager.searchByType(sortType);
			// falls through: the shelf records are loaded as well
		case 2:
			loadShelfRecords();
			break;
		case 3:
			mRecords = mDataManager.searchByType(sortType);
			break;
		default:
			break;
		}
		mDataManager = null;
		if(mRecords!=null && mRecords.size()>0){
			mRecordCount = mRecords.size();
			for(int i = 0 ;i<mRecordCount;i++){
				ReaderSettings settings = (ReaderSettings) mRecords.get(i);
				mShelfItems.add(settings);
			}
		}
    	// Counted before padding, so later loops bounded by it never touch padding cells.
    	mTotalRecordCount = mShelfItems.size();
    	NLog.error("LocalBookShelf", "mTotalRecordCount =" + mTotalRecordCount);

    	//pad the items with invisible ones up to a multiple of 3
    	if (mShelfItems.size() % 3 == 1){
			for (int i = 0; i < 2; i++)
			{
				ReaderSettings one = new ReaderSettings();
				one.autoUpdate = false;
				mShelfItems.add(one);
			}
		} else if((mShelfItems.size() % 3) == 2){
			ReaderSettings one = new ReaderSettings();
			one.autoUpdate = false;
			mShelfItems.add(one);
		}
    	
    	while (mShelfItems.size()< MIN_GRID_ITEMS)
    	{
    		ReaderSettings one = new ReaderSettings();
    		one.autoUpdate = false;
    		mShelfItems.add(one);
    	}
    }

	private boolean hasOfflineBooks() {
		// True when any selected real entry is a supported local file. showDeleteDialog uses this
		// to decide whether to offer the delete-file checkbox.
		for (int i = 1; i < mTotalRecordCount; i++) {
			ReaderSettings one = (ReaderSettings) mShelfItems.get(i);
			if (one.debugMode && LocalFileUtil.isSupportedType(one.brand))
            {
				return true;
			}
		}
		return false;
	}

    final void initHandler()
    {
    	// The handler is created once and reused on later calls.
    	if(mHandler == null)
    	{
    		mHandler = new LoadCompleteHandler(this);
    	}
    }
    
	final void selectAll()
	{
		// Only real entries are marked. The resulting MODE_NORMAL style stands for "all selected".
		int size = mTotalRecordCount;
		//必须从1开始，0是flag
		for (int i = 1; i < size; i++)
		{
			ReaderSettings one = (ReaderSettings) mShelfItems.get(i);
			one.debugMode = true;
		}
		setButtonStyle(MODE_NORMAL);
		showGrid();
	}
	final void cancelSelectAll()
	{
		int size = mTotalRecordCount;
		for (int i = 1; i < size; i++)
		{
			ReaderSettings one = (ReaderSettings) mShelfItems.get(i);
			one.debugMode = false;
		}
		setButtonStyle(MODE_SELECT_NONE);
		showGrid();
	}
    /**
     * Counts the selected real entries and picks a button style. With mTotalRecordCount 5 (4 real
     * entries), 4 selected gives MODE_NORMAL, 2 gives MODE_SELECT_SOME and 0 gives
     * MODE_SELECT_NONE.
     */
    final void updateSelectedCount()
    {
    	mSelectedCount = 0;
		int size = mTotalRecordCount;

		for (int i = 1; i < size; i++)
		{
			ReaderSettings one = (ReaderSettings) mShelfItems.get(i);
			if (one.debugMode)
				mSelectedCount += 1;
		}
		if(mSelectedCount > 0)
		{
			if (mSelectedCount >= mTotalRecordCount -1)
			{
				setButtonStyle(MODE_NORMAL);
			}
			else
			{
				setButtonStyle(MODE_SELECT_SOME);
			}
		}
		else setButtonStyle(MODE_SELECT_NONE);
    }
    
    //refresh the view
	 final void refreshView() {
		// Reloads from the store and then attaches the adapter again, so the grid shows the new
		// list.
		loadData();
		mGridView.setAdapter(getAdapter());
		mGridView.setVisibility(View.VISIBLE);
		updateEmptyState();
    }
    
	 //空状态的判断
	 final void updateEmptyState() {
	    	// Chooses between the grid and the empty view from the record count loadData left.
	    	if (mTotalRecordCount > 0)
	    	{
	    		showGrid();
	    	}
	    	else
	    	{
	    		showEmptyView();
	    	}
	 }
	 
	 private void showEmptyView()
	 {
		mEmptyLayout.setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.GONE);
		// getAdapter also assigns mAdapter, and the next line depends on that, so the two calls
		// must stay in this order.
		getAdapter().setData(mShelfItems, mEditMode);
		mAdapter.notifyDataSetChanged();
		// A new bitmap is decoded on each call and kept in mEmptyBitmap so that onDestroy can
		// recycle it.
		mEmptyBitmap = BitmapFactory.decodeStream(getResources().openRawResource(
				R.drawable.offline_gridview_empty_bg));
		BitmapDrawable bm = new BitmapDrawable(mEmptyBitmap);
		mEmptyLayout.setBackgroundDrawable(bm);
		
		int i = (int) getResources().getDimension(R.dimen.offline_gridView_empty_marginTop_1);
		mEmptyImage.setPadding(0, i, 0, 0);
		mEmptyImage.setImageResource(R.drawable.bookshelf_blank_space_character);
		mEmptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	 }
	 
	final void openMemberZone() {
		// Three paths. Online and logged in opens the member zone, online and logged out goes
		// through login with mLoginListener, and offline shows a confirmation carrying the intent.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			if (CM_Utility.isLoggedIn()) {
				Intent intent = new Intent(mContext, MemberZoneActivity.class);
				mContext.startActivity(intent);
				mEditMode = false;
			} else {
				LoginManager.loginOrExecute(mContext, mLoginListener);
			}
		} else {
			Intent intent = new Intent(mContext, MemberZoneActivity.class);
			intent.putExtra("needUserPermission", true);
			LocalLoginUtil.getInstance(mContext).showOfflineConfirm(mContext,
					intent);
		}
	}
	
	final boolean isSearchMode()
	{
		// Returns false in every case, so the search-mode checks in dispatchKeyEvent depend only
		// on mEditMode.
		return false;
	}
	
	/**
	 * 此方法用来控制离线阅读时离线阅读滑动列表中有无下载列表
	 */
	final boolean hasDownloadingItems() {
		// A null list gives false.
		List downloadingList = testInnerService.getDownloadList();
		if (downloadingList != null) {
			Iterator iterator = downloadingList.iterator();
			ReaderSettings one;
			// Skips entries with no appVersion, recent-read entries and entries whose
			// screenDensity is non-zero. The first remaining entry makes the result true.
			do {
				if (!iterator.hasNext())
					return false;
				one = (ReaderSettings) iterator.next();

			} while (one.appVersion == null || one.appVersion.equals(RECENT_READ_FLAG)
					|| one.screenDensity != 0);
			return true;
		}
		return false;
	}
	 /**
	  * enter into the edit model 
	  */
	 final void enterEditMode()
		{
			// The bottom bar is shown before the count, so setButtonStyle styles buttons that are
			// visible.
			mEditMode = true;
			//refresh the View
			mBottomLayout.setVisibility(View.VISIBLE);
			updateSelectedCount();
			showGrid();
		}

	    //reset the view to the normal mode
	    final void exitEditMode()
		{
			mEditMode = false;
			mBottomLayout.setVisibility(View.GONE);
			// Reloading from the store rebuilds the list, and the empty-state check then picks the
			// view.
			loadData();
			updateEmptyState();
		}
    
	 public void openItem(int position,boolean isRelatedItem) {
        	// Clears the guard set by startBookAnimation so the next tap can open a book.
        	mItemClickPending = false;
            ReaderSettings data = (ReaderSettings) getAdapter().getItem(position);
            mAdapter = null;
            // Supported local file types open in the local reader. Every other entry goes to
            // openOfflineBook.
            if (LocalFileUtil.isSupportedType(data.brand))
            {
                mItemOperator.startLocalReader(data);
            }
            else
            {
            	mItemOperator.openOfflineBook(data,isRelatedItem);
            }
        }

    /**
     * Shows the given list in the grid without changing mShelfItems, so the next loadData replaces
     * it.
     */
    public void updateList(List list)
    {
	NLog.error("jdoe_3", "updateList size is " + list.size());
    	getAdapter().setData(list, mEditMode);
    	mAdapter.notifyDataSetChanged();
 	    mAdapter = null; 
    }
    
    public void setup() {

        // The order matters: lists first, then views that bind to them, then the receiver that may
        // trigger refreshes.
        init();
        initViews();
	
	registerRefreshReceiver();
    }

    public void onResume() {
        NLog.error("LocalBookShelf", "onResume");

        // Skipped while editing, so that a refresh doesn't discard the user's selection.
        if (!CM_Utility.skipShelfRefresh && !mEditMode) {
            mLoader.dismissPopup();
            mPullDownLayout.collapseHeader();
            resetView();
        }

    }

    public void onPause() {
        NLog.error("LocalBookShelf", "onPause");

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
       
        // The menu key is consumed on key-down even when no menu is shown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(!mEditMode  && !isSearchMode()){
                showFloatingMenu();

                // The menu view is added to the window only if it is not already attached.
                if (mFloatingWindow.getParent() == null) {
                    mWindowManager.addView(mFloatingWindow, mWindowParams);
                }
            }
            return true;
        }
        // Back leaves edit mode by resetting the view. Outside edit mode it and all other keys
        // return false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(mEditMode || isSearchMode()){
                resetView();
                return true;
            }
        }

        return false;
    }

    /**
     * Recycles the bitmaps, clears the lists and drops view references. A second call skips
     * unregistering because mContext is already null.
     */
    public void onDestroy() {
        if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
            mCoverBitmap.recycle();
            mCoverBitmap = null;
        }
        if (mEmptyBitmap != null && !mEmptyBitmap.isRecycled()) {
            mEmptyBitmap.recycle();
            mEmptyBitmap = null;
        }
        if (mShelfItems != null) {
            mShelfItems.clear();
            mShelfItems = null;
        }
        if (mRecords != null) {
            mRecords.clear();
            mRecords = null;
        }
        mGridView = null;
        mBottomLayout = null;
        mDeleteButton = null;
        mCancelSelectButton = null;
        mInitState = 0;
        if (mContext != null) {
            // Must come before mContext is cleared below, since the receiver was registered on
            // this context.
            mContext.unregisterReceiver(mRefreshReceiver);
        }
        mContext = null;
        mDataManager = null;
        mItemOperator = null;
        mAdapter = null;
        sCurrentBookId = null;
        NLog.error("LocalBookShelf", "onDestroy");

    }

    /*
     * if exist so long download not been downloaded completely Those need to be
     * reset the status
     */
    public void resetDownloadStates() {
        // Entries with state 0 or 2 and a non-recent-read appVersion are set to 1 and written back
        // through the download service. Entries with a null appVersion are skipped.
        if(mShelfItems !=null){
	        for(int i = 1;i < mShelfItems.size();i++){
	        	ReaderSettings setting = (ReaderSettings)mShelfItems.get(i);
	        	if((setting.screenDensity == 0 || setting.screenDensity == 2) && setting.appVersion != null && !setting.appVersion.equals(RECENT_READ_FLAG)){
	        		((ReaderSettings)mShelfItems.get(i)).screenDensity = 1;
				testInnerService.getInstance().updateRecord(((ReaderSettings)mShelfItems.get(i)));	
	        	}
	        }
        }
    }

	public void showDeleteDialog() {
		View subview = LayoutInflater.from(mContext).inflate(
				R.layout.bookstore_dialog, null);
		TextView messageView = (TextView) subview.findViewById(R.id.DialogText);
		LinearLayout checkboxLayout = (LinearLayout) subview
				.findViewById(R.id.DialogLinearLayout_checkbox);
		final CheckBox checkbox = (CheckBox) subview
				.findViewById(R.id.DialogImage_checkbox);

		// The message depends on whether every real entry is selected, using the same test as
		// updateSelectedCount.
		messageView
				.setText((mSelectedCount >= (mTotalRecordCount - 1) ?
						mContext.getString(R.string.clear_download_list)
						: mContext.getString(R.string.delete_current_downloading)) + "     ");
		if (hasOfflineBooks()) {
			checkboxLayout.setVisibility(View.VISIBLE);
		} else {
			checkboxLayout.setVisibility(View.GONE);
		}

		// The checkbox goes to the confirm listener, so its checked state is read when the user
		// confirms.
		new QueuedDialog(mContext, subview).setPositiveAction(new DeleteConfirmListener(this, checkbox)).show();
		
    }

    /**
     * Leaves edit mode, hides the bottom bar and empty view, then reloads the grid.
     */
    public void resetView() {
    	mEditMode = false;
		mBottomLayout.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.GONE);
    	refreshView();
    }

    public void showGrid() {
    	mGridView.setVisibility(View.VISIBLE);
    	// Must come before the use of mAdapter on the next line, which relies on getAdapter having
    	// assigned it.
    	getAdapter().setData(mShelfItems, mEditMode);
		mAdapter.notifyDataSetChanged();
 	    mAdapter = null; 
 	    mEmptyLayout.setVisibility(View.GONE);
    	if(mEditMode)
    	{
    		// Recounting here keeps the button styles in step with the selection flags.
    		updateSelectedCount();
    	}
    }
    
    public  BookShelfGridAdapter2 getAdapter(){
    	// Returns the soft-referenced adapter if it is still alive, and otherwise builds one over
    	// mShelfItems. In both cases mAdapter is left set, and callers rely on that.
    	mAdapter =  (BookShelfGridAdapter2) mAdapterRef.get();
    	if(mAdapter != null)
    	  return mAdapter;
    	mAdapter = new BookShelfGridAdapter2(mContext,mShelfItems);
    	mAdapterRef =  new SoftReference(mAdapter);
    	
    	return mAdapter;
    }

    public BookShelfManager getDataManager(){
    	// Same pattern as getAdapter: reuse the soft-referenced manager, or fetch the instance
    	// again and wrap it in a new reference.
    	mDataManager = (BookShelfManager) mDataManagerRef.get();
    	if(mDataManager != null)
    		return mDataManager;
    	mDataManager =  BookShelfManager.getInstance(mContext);
    	mDataManagerRef = new SoftReference(mDataManager);
    	return mDataManager;
    }

    public void refresh() {
        // Same steps as onResume, without its edit-mode and skip-refresh conditions.
        mLoader.dismissPopup();
        mPullDownLayout.collapseHeader();
        resetView();
    }
    
    public void cancelLoading()
    {
    	if(mLoader != null)
    		mLoader.dismissPopup();
    }

	public void reload() {
		// Reloads in place without leaving edit mode, then recounts the selection so the buttons
		// match.
		loadData();
		if (mEditMode) {
			updateSelectedCount();
		}
		getAdapter().setData(mShelfItems, mEditMode);
		mAdapter.notifyDataSetChanged();
	}

	public void showFloatingMenu() {
		// Any earlier menu view is dropped, so each call builds a fresh MenuPopupView and new
		// layout params.
		if (mFloatingWindow != null) {
			mFloatingWindow = null;
		}
		if (mFloatingWindow == null) {
			mTempInfo = new MenuConfig();
			mTempInfo.loadMenu(31);
			mFloatingWindow = new MenuPopupView(mContext, mTempInfo
					.getIcons(), mTempInfo.getTitles(), mTempInfo
					.getCodes());
			mTempInfo = null;
			// The first menu item is enabled only when at least one real entry exists, that is,
			// when mTotalRecordCount exceeds 1.
			if (mTotalRecordCount-1 > 0) {
				mFloatingWindow
						.enableItem(0);
			} else {
				mFloatingWindow
						.disableItem(0);
			}
			mFloatingWindow.setVisibility(View.VISIBLE);
			// The window manager comes from the Loading instance. dispatchKeyEvent adds the menu
			// view through it.
			mWindowManager = mLoading.getWindowManager();
			mFloatingWindow.setWindowManager(mWindowManager);
			mWindowParams = new WindowManager.LayoutParams(
					mFloatingWindow.getScreenSize(mContext),
					-2, 0, 0,
					1000,
					135168,
					-2);
			mWindowParams.gravity = Gravity.CENTER;
			mFloatingWindow.setItemClickListener(mOnMenuClickListener);
		}
	}

	/**
	 * Created in init with a LocalBookShelfCallback that refers back to this shelf.
	 */
	FilterSortPopup mLoader;

	/** The shelf's floating menu, null until it is first shown. */
	public MenuPopupView getFloatingWindow() {
		return mFloatingWindow;
	}

	/** The progress dialog of a deletion, from its start until LoadCompleteHandler closes it. */
	AllImportDialog mHelper;
}
