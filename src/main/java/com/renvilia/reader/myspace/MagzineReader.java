/*
 * Shows one magazine issue on screen in a MagazinePlayerView and chooses between a downloaded file
 * and content fetched from the server. onCreate builds the views, reads the intent extras and
 * calls reloadContent. reloadContent checks the download database through isLocalContentReady and
 * starts the magazine view. Server replies come back through handleCommandResult, keyed by request
 * id, and through handlePartContentResult. Both turn the result code into a reload, a retry
 * dialog, a login, a product-info activity or an exit. Fields such as contentId, chapterNum,
 * localContent, online, reserved and partRequestList are shared by all these handlers. A static
 * instance lets other screens reach the live reader until onDestroy clears it.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.drm.CredentialStore;
import com.renvilia.reader.drm.ErrorToaster;
import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.fetch.callback.FetchErrorListener;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.block.ComicRecommendBlock;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.BookColumns;
import com.renvilia.reader.txcf.common.FileUtil;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.ChapterInfoParser3;
import com.renvilia.reader.txcf.model.ContentProductInfoParser;
import com.renvilia.reader.txcf.model.GroupInfo;
import com.renvilia.reader.txcf.model.KeyValuePair;
import com.renvilia.reader.txcf.model.ProductInfo2;
import com.renvilia.reader.txcf.model.VoteParser;
import com.renvilia.reader.txcf.model.VoteResult;
import com.renvilia.reader.wlan.WlanAuthManager;
import com.solnorix.mag.Vmag;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Implements FetchErrorListener so fetch failures arrive in onError as integer codes. The request
 * ids passed to CM_Utility (26, 144, 151 and others) are the same ids that handleCommandResult and
 * handlePartContentResult switch on.
 */
public class MagzineReader extends ScreenManager implements FetchErrorListener
{
	public MagazinePlayerView magazineView;
	public Dialog progressDialog = null;
	public ReaderTopToolbar bottomView;
	/**
	 * Read only by checkUpdateAndExit, where a true value makes the back key exit without offering
	 * the update dialog.
	 */
	boolean updateSkipped = false;
	
	/**
	 * One of the four conditions checkUpdateAndExit needs before it shows update dialog 3.
	 */
	public boolean pending = false;
	boolean showHintWindow = true;
	boolean catalogRequested;
	boolean pageSelectPending;
	int sampleCount;
	public boolean catalogShown;
	
	public ReaderDisplaySettings readerController;
	
	public MenuPopupView popupMenu;
	
	protected ProgressPanel loadingView = null;	
	/**
	 * Static, so it is shared across instances: set to 1 in onCreate and onNewIntent, set to 0 in
	 * onDestroy, and returned by getState.
	 */
	public static int chapterIndex = 0;
	public AlertDialog comicDialog;
	public AlertDialog readAgainDialog;
	boolean firstResume;
	public AlertDialog updateDialog;
	protected View dialogView = null;	
	private boolean progressShown;
	
	public Context context;
	/**
	 * Counts consecutive failed part-content replies for the current chapter. reloadContent and
	 * each successful reply reset it; the third failure stops retrying.
	 */
	int retryCount = 0;
	String contentId;
	public String chapterId;
	/**
	 * Taken from the parsed chapter info; checkUpdateAndExit offers the update dialog only when
	 * this is true and chapterFlag is "0".
	 */
	private boolean chapterFree = false;
	/**
	 * Last parsed chapter info. onCreateDialog reads it to fill dialog 1, and resetToCatalog
	 * clears it.
	 */
	protected ProductInfo2 chapterInfo = null;
	String catalogName;
	public String bookName;
	public boolean fullScreen = true;
	public int chapterNum = -1;
	public int chapterPosition = -1;
	String contentPath;
	private boolean fromBookstore = false;
	private boolean reserved = false;
	String productPrice;
	String previousProductPrice;
	String nextProductPrice;
	String productId;
	private boolean productStarted;
	private Intent pendingIntent;
	private MenuConfig popupMenuData;
	private final int mode = 1;
	private final int initialMode = 0;
	private boolean backKeyDown;
	String bigLogoUrl;
	String subscribedIdA;
	String subscribedIdB;
	IntentFilter mediaFilter;
	public FrameLayout rootLayout = null;
	/**
	 * Gates menus, progress updates and timeout handling. It is false after reloadContent and is
	 * set by other code through this public field.
	 */
	public int status;
	String logTag = "MagazineReader";
	public boolean online = false;
	/**
	 * When true, the next sendPartContentRequest sends ",1" instead of ",0" and then clears it.
	 * reloadContent sets it back to true.
	 */
	public boolean needRequest = false;
	/**
	 * Holds the chapter number of the part-content request in flight, at most one entry after
	 * sendPartContentRequest. Replies whose page differs from element 0 are dropped as stale.
	 */
	public Vector partRequestList = new Vector();
	
	/**
	 * Static and set through setBookType; handleSubscribeResult shows the product-name toast only
	 * for "3" or "4".
	 */
	public static String bookType = null;
	
	static String referer = null;
	/**
	 * Sent with every part-content request. onCreate lowers it to "2.0" on SDK levels below 9, and
	 * because it is static the value stays for later instances in the same process.
	 */
	public static String vmagVersion = "3.0";
	public static String platformVersion = "1";
	
	static String sourceTag = null;
	
	private BroadcastReceiver actionReceiver;
	
	public static void setReferer(String referer) {
		MagzineReader.referer = referer;
	}
	public static void setSourceTag(String sourceTag) {
		MagzineReader.sourceTag = sourceTag;
	}
	public static void setBookType(String bookType) {
		MagzineReader.bookType = bookType;
	}
	
	/**
	 * Registered by registerMediaReceiver in onCreate and unregistered first thing in onDestroy.
	 */
	private final BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);
	private MagzineReaderHandler handler;
	private boolean requestPending;
	/**
	 * retryCount401 counts 401 errors in onError; the first two trigger a credential re-fetch
	 * instead of the fallback path.
	 */
	public boolean retry401 = false;
	public int retryCount401 = 0;
	/**
	 * Set by isLocalContentReady to the opposite of its result. A true value therefore means no
	 * usable downloaded file was found and the content comes from the server.
	 */
	public boolean localContent = false;
	/**
	 * Both come from intent extras with defaults "-99" and "-1". blockId is passed through
	 * Integer.parseInt when requests are built, so it must stay a numeric string.
	 */
	String pageId;
	String blockId;
	
	/**
	 * Holds at most one marker string because pushPendingRequest polls before adding.
	 * handleOrderResult ignores any reply that arrives while the list is empty.
	 */
	private LinkedList pendingRequests = new LinkedList();
	private String chapterFlag;
	/**
	 * Static handle returned by getInstance. onDestroy clears it only when it still points to this
	 * reader.
	 */
	private static MagzineReader instance;
	
	protected View.OnClickListener popupClickListener = new MenuItemClickListener(this);
	LoginCallback menuTag3Callback = new ReaderFeedbackTask(this);
	LoginCallback menuTag10Callback = new CommentIssueWithIdTask(this);
	public LoginCallback loginCallbackC = new ReaderLoginCallback(this);
	LoginCallback menuTag11Callback = new RecommendBookTask(this);
	public LoginCallback bookmarkLoginCallback = new SendRequestTask(this);
	LoginCallback menuTag12Callback = new ContentRequestTask(this);
	LoginCallback menuTag13Callback = new ContentInfoRequestTask(this);
	LoginCallback nextIssueTask = new NextIssueTask(this);
	LoginCallback previousIssueTask = new PreviousIssueTask(this);
	/**
	 * Refers to the same object as bookmarkLoginCallback, not a separate callback.
	 */
	LoginCallback menuTag31Callback = bookmarkLoginCallback;
	
	public static MagzineReader getInstance() {
		return instance;
	}
	/**
	 * The custom action filter built here is registered with actionReceiver in onCreate. It is
	 * separate from the media filter that registerMediaReceiver builds locally.
	 */
	public MagzineReader() 
	{
		requestPending = false;
		catalogShown = false;
		firstResume = true;
		progressShown = false;
		productStarted = false;
		mediaFilter = new IntentFilter("com.renvilia.reader.txcf.MAGZINEREADER");
		actionReceiver = new ReaderActionReceiver(this);
	}
	
    /**
     * updateProgress runs first so the toolbar shows the current page before it is shown or
     * hidden. setContentView re-applies rootLayout after the window's fullscreen flag changes.
     */
    public void setFullScreen(boolean isFullScreen)
	{
		updateProgress();
    	
    	fullScreen = isFullScreen;
		bottomView.setToolbarVisible(fullScreen);
		magazineView.updateTitleHeight(fullScreen);
		if (fullScreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(rootLayout);

	}


    /**
     * Order matters here. requestWindowFeature must come before any content is set, and resetViews
     * calls setContentView. initViews must create readerController before readIntentExtras writes
     * its skipSync. setResult(1) gives the caller result 1 unless it is replaced later.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
        Logger.logInfo(logTag, "MagzineReader.onCreate() entered, memory=:" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));    	
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT < 9)
		{
			vmagVersion = "2.0";
		}

		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		registerMediaReceiver();		
		context = this;
		// Published before the views and content load so callbacks that call getInstance during
		// loading find this reader.
		instance = this;

		chapterIndex = 1;
		ReaderPreferences2.loadPreferences(this);
		initViews();
        
		resetViews();
        reloadContent();
        setResult(1);
        registerReceiver(actionReceiver, mediaFilter); 
	}
    

	/**
	 * Each member is created only if it is still null, so existing views survive a repeat call.
	 * The global-layout listener, however, is added again on every call.
	 */
	private void initViews()
	{
	    if (handler == null)
	    	handler = new MagzineReaderHandler(this);

		if(rootLayout == null )
			rootLayout = new FrameLayout(this);
		if (magazineView == null)
			magazineView = new MagazinePlayerView(this);
		if(bottomView == null)
			bottomView = new ReaderTopToolbar(this);
		if(readerController == null)
		{
			readerController = new ReaderDisplaySettings(this);
			readerController.initPending();
		}

		if (loadingView == null)
		{
			loadingView = new ProgressPanel(context);
		}
		ViewTreeObserver vto = rootLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ReaderLayoutListener2(this));
	}
	
	/**
	 * Clears the price and subscription ids and re-reads the extras, then rebuilds rootLayout. The
	 * children are added in the order magazine, toolbar, loading panel, so the loading panel draws
	 * on top in the FrameLayout. The panel starts hidden.
	 */
	private void resetViews() 
	{
		productPrice = null;
		subscribedIdA = null;
		subscribedIdB = null;
		readIntentExtras();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootLayout.removeAllViews();
		setContentView(rootLayout);
		
		if (magazineView != null && rootLayout != null && bottomView != null)
		{
			
			rootLayout.addView(magazineView);
			rootLayout.addView(bottomView);
			rootLayout.addView(loadingView);
			magazineView.updateTitleHeight(true);
			bottomView.setToolbarVisible(true);
		}		
		if(bookName != null)
			bottomView.titleText.setText(bookName);

		loadingView.hide();
		return;
	}
    
   /**
    * An intent stored by onNewIntent takes precedence over getIntent(). It is cleared at the end,
    * so the next call falls back to the launching intent. A chapter number below 1, such as an
    * extra of 0, becomes -1, and empty page or block ids become "-99" or "-1".
    */
   private void readIntentExtras()
   {
   	Intent intent = (pendingIntent == null) ? getIntent() : pendingIntent;

		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
		chapterNum = intent.getIntExtra("CHAPTER_NUM_TAG", -1);
		fromBookstore = intent.getBooleanExtra("BSVIEW_FLAG", false);
		bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG"); 
		prefetchBigLogo();
		// Provisional value only: reloadContent runs isLocalContentReady afterwards, which
		// overwrites skipSync with its own result.
		readerController.skipSync = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		if (chapterNum < 1)
			chapterNum = -1;
		chapterPosition = -1;
		pageId = intent.getStringExtra("PAGE_ID_TAG");
		if(pageId == null || pageId.equals(""))
			pageId = "-99";
		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		if(blockId == null || blockId.equals(""))
			blockId = "-1";
		pendingIntent = null;
    }
	
	/**
	 * Looks up the download row for contentId and reads the path from column 8 and the type from
	 * column 2, where an empty type counts as 0. The content is ready only if the file exists and
	 * the type is 3. For example, a row with an existing path and type "3" sets contentPath and
	 * returns true. An empty cursor, a non-numeric type or any other exception yields false, and
	 * the cursor is closed in every case.
	 */
	private boolean isLocalContentReady()
	{
		int contentType = 0;
		boolean ret = false;
		Cursor cursor = null;
		try
		{
			String path;
			cursor = getContentResolver().query(DownloadContract.downloadUri, BookColumns.PROJECTION, "content_id=?", new String[] { contentId }, null);
			if(cursor != null)
			{
				cursor.moveToNext();
				path = cursor.getString(8);
				contentType = "".equals(cursor.getString(2))? 0 : 
					Integer.parseInt(cursor.getString(2));
			}
			else
			{
				path = "";
			}
			boolean isExist = (new File(path)).exists();	
			if(true == isExist && contentType == 3)
			{
				contentPath = path;
				ret = true;
			}
		} catch (Exception ex)
		{
			ret = false;
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		// Both flags come from the same result, so every reload leaves localContent and skipSync
		// consistent with each other.
		localContent = !ret;
		readerController.skipSync = ret;
		return ret;
	}
	/**
	 * Shows the end-of-issue dialog 1 built in onCreateDialog, unless that dialog is already on
	 * screen.
	 */
	private void showUpdateDialog()
	{
		if (null != comicDialog && comicDialog.isShowing())
			return;
		showDialog(1);
	}
	/**
	 * removeDialog(1) discards the cached dialog so the next showDialog(1) rebuilds it from
	 * current chapter info. The page id becomes "-22" for later requests. The view tree is rebuilt
	 * the same way resetViews does it before the content reloads.
	 */
	final void resetToCatalog() {
		chapterNum = -1;
		chapterPosition = -1;
		removeDialog(1);
		pageId = "-22";
		rootLayout.removeAllViews();
		setContentView(rootLayout);

		if (magazineView != null && rootLayout != null && bottomView != null) {
			rootLayout.addView(magazineView);
			rootLayout.addView(bottomView);
			rootLayout.addView(loadingView);
			magazineView.updateTitleHeight(true);
			bottomView.setToolbarVisible(true);
		}
		
		reloadContent();
		if(localContent)
		{
			bottomView.pageHint.setVisibility(View.GONE);
		}
		chapterInfo = null;
	}
	private void dismissProgress() 
	{
	    if (progressDialog != null) 
	    {
	      progressDialog.dismiss();
	      progressDialog = null;
	    }
	}
	/**
	 * Handles replies to request 26. An empty pendingRequests means no request is outstanding, so
	 * the reply is ignored; otherwise the marker is consumed and the progress dialog closed. On
	 * code 0 the chapter info is parsed and stored, and if requestContent is still waiting
	 * (requestPending), dialog 1 is shown and the flag is cleared. Code 2016 opens the
	 * product-info screen and 9009 starts a login.
	 */
	private void handleOrderResult(int requestId, String sCode)
	{			
        if (pendingRequests.size() == 0)
            return;
        pendingRequests.poll();		
		dismissProgress();
		switch(PriceFormatter.getCode(sCode))
		{
		case -2:
			Toast.makeText(this, CM_Utility.getErrorMessage(sCode), Toast.LENGTH_SHORT).show();
			exitReader();
			break;
		case -1:
		case 7071:
			retryRequest(requestId, sCode);
			break;
		case 0:
			if(CM_Utility.getResponse(requestId,"null") != null)
			{
				ServerResponse serverResponse = CM_Utility.getResponse(requestId,"null");
				chapterInfo = ChapterInfoParser3.getInstance().parseChapterInfo(serverResponse);  
				if(serverResponse != null)
				{
					// The parsed data has already been copied into chapterInfo, so the response is
					// released before its fields are checked.
					serverResponse.release();
				}
				if(chapterInfo == null)
				{
					Toast.makeText(context, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
					return ;
				}
				
				chapterId = chapterInfo.getContentId();
				chapterFree = (chapterInfo.isChapterFree());
				chapterFlag = chapterInfo.getChapterFlag();
				if(requestPending)
				{
					showDialog(1);
					requestPending = false;
				}
			 }
			break;
		case 2016:
			startChapterProductInfo(requestId);
			break;
		case 9009:
			LoginManager.loginOrExecute(this, loginCallbackC);
			break;
		default:
			(new DownloadRequest(this)).showFailure(false);
			exitReader();
			break;
		}		
	}
	
	/**
	 * The bundle carries one of two payloads. An XML reply is parsed as chapter info and applied
	 * only if its content id matches contentId, ignoring case; otherwise it is logged and dropped.
	 * A data file path goes straight to the magazine view, and a missing path just closes the
	 * progress dialog.
	 */
	private void onPartContentLoaded(Bundle data)
	{
		boolean isXMLData = data.getBoolean("isXML");
		String dataCacheFilePath = data.getString("filename");
		Logger.logDebug(logTag, "MagzineReader.OnGetPartContentSucceed(), isXMLData="
				+ isXMLData + ", dataCacheFilePath=" + dataCacheFilePath);
		if (isXMLData)
		{
			ServerResponse serverResponse = CM_Utility.loadResponse(dataCacheFilePath);
			chapterInfo = ChapterInfoParser3.getInstance().parseChapterInfo(serverResponse); 
			if(serverResponse != null)
			{
				serverResponse.release();
			}
			if(chapterInfo != null && chapterInfo.getContentId() != null
					&& chapterInfo.getContentId() != null && chapterInfo.getContentId().equalsIgnoreCase(contentId))
			{
				contentPath = chapterInfo.getContentPath();
				chapterId = chapterInfo.getContentId();
				chapterFree = chapterInfo.isChapterFree();
				chapterFlag = chapterInfo.getChapterFlag();
				if(magazineView != null && contentPath != null)
				{						
					magazineView.setPath(contentPath);
				}
			}
			else
			{
				Logger.logError(logTag, "MagzineReader.OnGetPartContentSucceed(), error 121");
			}

		}
		else
		{
			if(dataCacheFilePath != null)
			{
				magazineView.onFileReady(dataCacheFilePath);
			}
			else
			{
				Logger.logError(logTag, "MagzineReader.OnGetPartContentSucceed(), isXMl= false, dataPath=null");
				dismissProgress();
			}
		}
	}
	
	/**
	 * Opens ChapterProductInfo with request code 0, which onActivityResult matches. The parameter
	 * is the chapter number plus ",1" when not online or ",0" when online; for example chapter 5
	 * offline gives "5,1". productStarted lets onNewIntent close that screen if a new intent
	 * arrives.
	 */
	private void startChapterProductInfo(int requestId) 
	{
		String pageInfo = String.valueOf(chapterNum);
		String subscribeInfo;
		if(!online) 
		{
			subscribeInfo = pageInfo+",1";
		}
		else
		{
			subscribeInfo = pageInfo+",0";
		}
		Intent result = new Intent(this, ChapterProductInfo.class);
		result.putExtra("CONTENT_ID_TAG", contentId);
		result.putExtra("CATALOG_ID_TAG", "3");
		result.putExtra("CHAPTER_ID_TAG", "-1");
		result.putExtra("REQUEST_PARAMETER_TAG", subscribeInfo);
		result.putExtra("CHAPTER_FIRST_NUM_TAG", chapterNum);
		result.putExtra("CONTENT_TYPE_TAG", "3");
		result.putExtra("REQUEST_TAG", requestId);
		productStarted = true;
		super.startActivityForResult(result, 0);
	}
	
	/**
	 * Used for requests 51 and 91 and as the fallback in handlePartContentResult. Most branches
	 * clear partRequestList so the next sendPartContentRequest is not blocked by a stale entry.
	 * Codes 0 and 2017 mark the content reserved and reload. Code 2053 acts only while reserved is
	 * true and then clears it, so a repeated 2053 does nothing.
	 */
	private void handleReserveResult(int requestId, String sCode)
	{			
		switch(PriceFormatter.getCode(sCode))
		{
		case -2:
		case -1:
			partRequestList.clear();
			showLoading(false);
			Toast.makeText(this,getString(R.string.boutique_reserve_failed),Toast.LENGTH_SHORT).show();
			
			break;
		case 0:
			if (!reserved)
			{
				Toast.makeText(this,getString(R.string.boutique_reserve_success),Toast.LENGTH_SHORT).show();
				reserved = true;
			}
			partRequestList.clear();
			reloadContent();
			break;
		case 2017:
			reserved = true;
			partRequestList.clear();
			reloadContent();
			break;
		case 2049:
			reserved = false;
			partRequestList.clear();			
			Toast.makeText(this,getString(R.string.server_response_2049),Toast.LENGTH_LONG).show();
			exitReader();
			break;
		case 2053:
			if (reserved)
			{
				int apiRequest = 144;
				startChapterProductInfo(apiRequest);
				reserved = false;
			}
			break;
		case 9002:
		case 9003:
			showLoading(false);
			retryRequest(requestId, sCode);
			break;
		case 9009:
			dismissProgress();
			partRequestList.clear();
	        LoginManager.loginOrExecute(this, loginCallbackC);
			break;
		default:
			reserved = false;
			showLoading(false);
			partRequestList.clear();			
			Toast.makeText(this, CM_Utility.getErrorMessage(sCode),Toast.LENGTH_SHORT).show();
			// These four codes call finish() directly instead of exitReader(), so no return to the
			// bookstore abstract screen happens for them.
			if ("7087".equals(sCode) || "7088".equals(sCode)
					|| "7089".equals(sCode) || "7090".equals(sCode)) 
			{
				finish();
			}
			break;
		}		
	}

	/**
	 * Handles request 52. On success it broadcasts the update action and toasts, then reloads.
	 * When ChapterProductInfo is live, the toast names the product and appears only for book types
	 * "3" and "4"; when it is not live, the generic success toast is shown. Code 9009 starts a
	 * login, and 9002 or 9003 offer a retry.
	 */
	private void handleSubscribeResult(int requestId, String sCode)
	{
		switch(PriceFormatter.getCode(sCode))
		{
		case 0:
			sendBroadcast(new Intent("com.renvilia.reader.txcf.BOUTIQUEMONTHDETAIL_NEW"));
			if (ChapterProductInfo.getInstance() != null) {
				if ("3".equals(bookType) || "4".equals(bookType)) {
					Toast.makeText(
							this,
							getString(R.string.boutique_reserve_success1)
									+ ChapterProductInfo.getInstance().getProductName() + getString(R.string.boutique_reserve_success2), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,getString(R.string.boutique_reserve_success),Toast.LENGTH_SHORT).show();
			}
			reloadContent();
			break;
		case -2:
		case -1:
			partRequestList.clear();
			showLoading(false);
			Toast.makeText(this, getString(R.string.boutique_reserve_failed),Toast.LENGTH_SHORT).show();
			break;
		case 9009:
			dismissProgress();
			partRequestList.clear();
	        LoginManager.loginOrExecute(this, loginCallbackC);
			break;
		case 9002:
		case 9003:
			showLoading(false);
			retryRequest(requestId, sCode);
			break;
		case 2049:
			Toast.makeText(this,getString(R.string.server_response_2049),Toast.LENGTH_LONG).show();
			exitReader();
			break;
		case 2027:
			Toast.makeText(this,getString(R.string.subscribe_catalog_limit_non_cm_user),Toast.LENGTH_LONG).show();
			exitReader();
			break;
		case 7086:
			Toast.makeText(this,getString(R.string.subscribe_catalog_failed),Toast.LENGTH_LONG).show();
			exitReader();
			break;
		default:
			partRequestList.clear();
			showLoading(false);
			Toast.makeText(this, CM_Utility.getErrorMessage(sCode),Toast.LENGTH_SHORT).show();
			
			break;
		}		
	}

    public int getState()
    {
    	return chapterIndex;
    }
    	/**
    	 * Fetches the result code once and dispatches by request id to the matching handler.
    	 * Unknown ids are ignored, and the return value is false on every path.
    	 */
    	public boolean handleCommandResult(int requestId)
	{
		String sCode = CM_Utility.getResultCode(requestId);
		switch (requestId) {
		case 26: {
			handleOrderResult(requestId, sCode);
		}
			break;
		case 30:
			onPayResult(requestId, sCode);
			break;
		case 35:
		{
			handleBookmarkResult(requestId, sCode);
		}
			break;
		case 45:
		{
			handleFavoriteResult(requestId, sCode);
		}
			break;
		// Request 48: on "0" it refreshes the content, sets two content preferences and tells a
		// live BookAbstract screen. The reader exits whether the call succeeded or failed.
		case 48: {
			dismissProgress();
			if ("0".equalsIgnoreCase(sCode)) {
				Toast.makeText(this, getString(R.string.magazine_reserveupdate_success), Toast.LENGTH_SHORT).show();
				CM_Utility.refreshContent(contentId, ScreenType.MAGZINEREADER);
				CM_Utility.setContentPreference(context, contentId, "isupdate", "value");
				CM_Utility.setContentPreference(context, contentId, "contentMark", "value");
				if (BookAbstract.getInstance() != null) {
					BookAbstract.getInstance().onUpdateReserved();
				}
			} else {
				Toast.makeText(this, getString(R.string.magazine_reserveupdate_fail), Toast.LENGTH_SHORT).show();
			}

			exitReader();
		}
			break;
		case 51:
		case 91: {
			handleReserveResult(requestId, sCode);
		}
			break;
		case 52: {
			handleSubscribeResult(requestId, sCode);
		}
			break;
		case 62:
		{
			handleFlowerResult(requestId, sCode);
		}
			break;
		default:
			break;
		}
		return false;
	}
	

	/**
	 * Closes the progress dialog, then reacts to the favorite result. Code 7018 shows the
	 * over-range dialog with only a confirm button, and 9009 starts a login.
	 */
	private void handleFavoriteResult(int requestId, String sCode)
	{
		dismissProgress();		
		switch(PriceFormatter.getCode(sCode))
		{
		case -2:
			Toast.makeText(this, CM_Utility.getErrorMessage(sCode), Toast.LENGTH_SHORT).show();
			exitReader();
			break;
		case 0:
			Toast.makeText(this, getString(R.string.abstract_favoriate_toast)+getString(R.string.success)+
					getString(R.string.abstract_favoriate2),Toast.LENGTH_SHORT).show();
			BookAbstract bookCartoon = BookAbstract.getInstance();
			if(bookCartoon != null)
			   bookCartoon.onFavoriteAdded();
			break;
		case 7018:
			View v = LayoutInflater.from(this).inflate(R.layout.overranging_dialog, null);
			new AlertDialog.Builder(this)
			   .setView(v)
			   .setPositiveButton(R.string.button_confirm, new IgnoreClickListener(this)).show();
			break;
		case 9009:
		    LoginManager.loginOrExecute(this, loginCallbackC);
			break;
		default:
			Toast.makeText(this, CM_Utility.getErrorMessage(sCode), Toast.LENGTH_SHORT).show();
			break;
		}		
	}

	/**
	 * Code 3109 is accepted with no message. Code 3125 reuses the over-range layout with the
	 * overwrite text.
	 */
	private void handleBookmarkResult(int requestId, String sCode)
	{
		dismissProgress();		
		switch(PriceFormatter.getCode(sCode))
		{
		case -2:
			Toast.makeText(this, CM_Utility.getErrorMessage(sCode), Toast.LENGTH_SHORT).show();
			exitReader();
			break;
		case 0:
			String message = getString(R.string.abstract_addbookmark_from_bs_successed);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			break;
		case 3109:
			break;
		case 3125:
			View v = LayoutInflater.from(this).inflate(R.layout.overranging_dialog, null);
			((TextView) v.findViewById(R.id.DialogText)).setText(R.string.abstract_addbookmark_overwrite);
			new AlertDialog.Builder(this)
			   .setView(v)
			   .setPositiveButton(R.string.button_confirm, new NoActionClickListener(this)).show();
			break;
		case 9009:
		    LoginManager.loginOrExecute(this, loginCallbackC);
			break;
		default:
			Toast.makeText(this, CM_Utility.getErrorMessage(sCode), Toast.LENGTH_SHORT).show();
			break;
		}		
	}
	
	/**
	 * Runs when a part-content reply returns 2016. It parses the product info and stores the
	 * publisher and the nickname field, held in productPrice. If the content is already reserved
	 * and that value equals subscribedIdA or subscribedIdB, request 151 is sent directly;
	 * otherwise the product-info screen opens with request id 144. The response is released only
	 * when parsing succeeded.
	 */
	private void handleSubscribeContent(Bundle data)
	{
		if(data != null && data.getBoolean("isXML"))
		{
			String xmlFilePath = data.getString("filename");
			ServerResponse serverResponse = CM_Utility.loadResponse(xmlFilePath);
			ContentProductInfoParser parser = new ContentProductInfoParser(serverResponse) ;
			if(parser != null && parser.parse() != null) 
			{
				if(parser != null && parser.parse() != null)
				{
					catalogName = parser.parse().getPublisher();
				}
				productPrice = parser.parse().nickname;
				if (reserved
						&& ((subscribedIdA != null && productPrice != null && productPrice.equals(subscribedIdA)) || ((subscribedIdB != null && productPrice
								.equals(subscribedIdB)))))
				{
					String pageInfo = String.valueOf(chapterNum);
					String subscribeInfo;
					if(!online)
					{
						subscribeInfo = pageInfo + ",1";
					}
					else
					{
						subscribeInfo = pageInfo + ",0";
					}

					// For login type 2, each request consumes a new value of the shared
					// WlanAuthManager counter, and the stoken is computed from the decrypted key
					// and that counter, so the two must travel together. Other login types send
					// counter 0 and no hash or token.
					if(Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) 
					{
						int counter = (++WlanAuthManager.counter);
						String imsiHash = WlanAuthManager.getInstance(context).getImsiHash();
						String key = WlanAuthManager.getInstance(context).getDecryptedKey();
						String stoken = WlanAuthManager.computeStoken(key, counter);
						
			            CM_Utility.sendRequest(151, ApiRequestBuilder.getInstance().buildParamUrl(parser.parse().getCover(), contentId, 
				            		chapterId, subscribeInfo, null, null, counter, imsiHash, stoken,null),ScreenType.MAGZINEREADER);
					}
					else
					{
						CM_Utility.sendRequest(151, ApiRequestBuilder.getInstance().buildParamUrl(parser.parse().getCover(), contentId, 
		            		chapterId, subscribeInfo, null, null, 0, null, null, null),ScreenType.MAGZINEREADER);
					}
				} 
				else
				{
					Logger.logVerbose(logTag, "MagzineReader.onGetPartContentSubscribeError(), start chapterProductInfo");
					startChapterProductInfo(144);
				}
				if(serverResponse != null)
				{	
					serverResponse.release();
				}
			}

		} 
	}
	
	/**
	 * The request id comes from the bundle and defaults to 144. When a downloaded file is in use
	 * (localContent false), only a "0" reply matters and it reloads. For request 144 on the server
	 * path, the reply must match contentId and the chapter in partRequestList. Other request ids
	 * go through the 0, 2017, 9002/9003 branches or handleReserveResult.
	 */
	public void handlePartContentResult(Bundle data)
	{
		int requestId = data.getInt("action", 144);
		String respCode = CM_Utility.getResultCode(requestId);
		Logger.logVerbose(logTag, "MagzineReader.handleResultPartContent(), request="
				+ requestId + ", status=" + respCode);
		if(!localContent)
		{
			if("0".equalsIgnoreCase(respCode))
			{
				reloadContent();
			}
		}
		else if (requestId == 144)
		{
			if(partRequestList.size() <= 0)
			{
				Logger.logError(logTag, "MagzineReader.handleResultPartContent(), requestPartContentList is empty.");
			}
			else
			{
				int ID;
				int page = data.getInt("page", -2);
				String ID_01 = data.getString("id");
				// The size check above guarantees an element, and sendPartContentRequest stores
				// only Integers. If the reader moved from chapter 4 to 5, the list holds 5, and a
				// late reply for page 4 falls to the drop branch.
				int page_01 = (Integer) partRequestList.elementAt(0);
				if (ID_01 != null && ID_01.equalsIgnoreCase(contentId)
						&& page == page_01)
				{
					ID = PriceFormatter.getCode(respCode);
					switch (ID)
					{
					case 0:
						retryCount=0;
						onPartContentLoaded(data);
						break;
					case -2:
					case -1:
					case 7071:
						// The failure count increases before the check. The first and second
						// failures offer a retry dialog whose callback reloads, unless
						// DownloadRequest.dismissDialogs reports an open dialog. The third resets
						// the count, shows an error and exits when not online.
						retryCount++;
						partRequestList.clear();
						if (retryCount<3) {
							if(!DownloadRequest.dismissDialogs(this)){
								(new DownloadRequest(this)).showRetry(true,respCode,
										new ReloadCallback(this));
							}
						} else {
							retryCount=0;
							dismissProgress();

							Toast.makeText(
									this,
									getString(R.string.server_response_error),
									Toast.LENGTH_SHORT).show();
							if (!online)
								exitReader();
						}
						
						break;
					case 2049:
						partRequestList.clear();
						
						Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
						exitReader();
						break;
					case 2016:
						retryCount=0;
						handleSubscribeContent(data);
						break;
					case 9009:
						retryCount=0;
						dismissProgress();
		                partRequestList.clear();
				        LoginManager.loginOrExecute(this, loginCallbackC);
						break;
					default:
						partRequestList.clear();
						dismissProgress();					
						Toast.makeText(this, CM_Utility.getErrorMessage(respCode), Toast.LENGTH_SHORT).show();
						if (!online)
							exitReader();
						break;
					}
				}
				else
				{
					Logger.logDebug(logTag, "MagzineReader.handleResultPartContent(), drop data request of last time, contentId"
							+ contentId
							+ ", curReqPage="
							+ page_01
							+ ", dropped reqId="
							+ ID_01
							+ ", dropped reqPage=" + page);
				}
			}
		}
		else if("0".equalsIgnoreCase(respCode))
		{
			if (!reserved) {
				Toast.makeText(this,getString(R.string.boutique_reserve_success),Toast.LENGTH_SHORT).show();
				reserved = true;
			}
			onPartContentLoaded(data);
		}
		else if("2017".equalsIgnoreCase(respCode))
		{
			reserved = true;
			onPartContentLoaded(data);  
		}
		else if(respCode != null && (respCode.equalsIgnoreCase("9002") || respCode.equalsIgnoreCase("9003")))
		{
			retryRequest(requestId, respCode);
		}
		else
		{
			handleReserveResult(requestId,respCode);
		}
	}	

	/**
	 * The retry dialog's callback carries requestId so the same request can be sent again. Nothing
	 * is shown if DownloadRequest.dismissDialogs returns true.
	 */
	private void retryRequest(int requestId, String sCode)
	{
		dismissProgress();
		if(!DownloadRequest.dismissDialogs(this))
		{
			(new DownloadRequest(this)).showRetry(true, sCode, new RequestDispatchCallback(this,requestId));
		}
	}

	/**
	 * Code 0 is ignored. The first two 401 errors re-fetch credentials with contentId parsed as an
	 * integer and return; the third falls through. With network access on the server path, request
	 * 26 is sent again. requestPending is cleared so requestContent may send another request;
	 * otherwise the reader exits and shows the error.
	 */
	@Override
	public void onError(final int errorCode) {
		if (0 == errorCode) {
			return;
		}
		if (errorCode == 401)
		{
			retryCount401++;
			if(retryCount401 < 3)
			{
				if (null != getInstance())
				    CredentialStore.getInstance(getInstance()).getCredential(Integer.parseInt(contentId), this);
				return;
			}
		}
		if (getInstance() != null && !localContent && NetworkUtil.isNetworkAvailable(context)) {
			CM_Utility.sendRequest(26,ApiRequestBuilder.getInstance().buildPageUrl(null,
					contentId, "-1", pageId, Integer.parseInt(blockId)), ScreenType.MAGZINEREADER);
			pushPendingRequest();
			requestPending = false;
		} else {
			if (getInstance() != null)
				exitReader();
            ErrorToaster.getInstance((Activity)context).showError(errorCode);
		}
	}
	/**
	 * Keeps at most one marker: an existing one is removed before the new one is added. Each
	 * request 26 thus matches one reply in handleOrderResult.
	 */
	final void pushPendingRequest() {
		if(pendingRequests!=null&&pendingRequests.size()>0)
		{
			pendingRequests.poll();
		}
        pendingRequests.add("");
	}
	/**
	 * On success, a failure to parse the vote or update the flower count is caught and ignored
	 * after the success toast has already been shown.
	 */
	private void handleFlowerResult(int requestId, String sCode) {
		dismissProgress();

		switch (PriceFormatter.getCode(sCode)) {
		case -2: {
			Toast.makeText(this, CM_Utility.getErrorMessage(sCode), Toast.LENGTH_SHORT).show();
			exitReader();
			break;
		}
		case 0: {
			VoteResult result;
			Toast.makeText(
					context,
					context.getString(R.string.uilit_send_flower)
							+ context.getString(R.string.success), Toast.LENGTH_SHORT).show();
			 try {

				if (BookAbstract.getInstance() != null) {
					result = VoteParser.getInstance().parseVote(CM_Utility.getResponse(requestId,"null"));
					BookAbstract.getInstance().setFlowerCount(result.getFlowerValue());
				}
			} catch (Exception e) {
				// refreshing the flower count is best effort
			}
			break;
		}
		case 9009: {
			LoginManager.loginOrExecute(this, loginCallbackC);
			break;
		}
		default: {
			Toast.makeText(this, CM_Utility.getErrorMessage(sCode), Toast.LENGTH_SHORT).show();
			break;
		}
		}
	}

	/**
	 * Records the read and flushes pending reads first. Request 26 is sent only with network
	 * access, on the server path and while no earlier one is pending; the flag stays set until
	 * handleOrderResult handles a code-0 reply. With a local file it goes straight to dialog 1,
	 * and without network it shows dialog 2.
	 */
	public void requestContent() {
		readerController.recordRead(contentId, bookName, bigLogoUrl);
		readerController.flushPendingReads();

		if (NetworkUtil.isNetworkAvailable(this))
		{
			if (!localContent) {
				if (!requestPending) {
					CM_Utility.sendRequest(26, ApiRequestBuilder.getInstance().buildPageUrl(null, contentId,"-1", pageId, Integer.parseInt(blockId)), 
							ScreenType.MAGZINEREADER);
					pushPendingRequest();
					requestPending = true;
					 showProgressDialog();
				}

			} else {
				showUpdateDialog();
			}
		} else {
			 showDialog(2);
		}
	}

	/**
	 * The only difference between the two calls is the last flag, which follows the fullScreen
	 * state.
	 */
	public void showProgressDialog() {
		if (fullScreen) {
			progressDialog = LoadingDialog.showDialog(this, "",getString(R.string.boutique_reserve_progress_info), 
					true, true, true);
		} else {
			progressDialog = LoadingDialog.showDialog(this, "",getString(R.string.boutique_reserve_progress_info), 
					true, true, false);
		}
	}
	
	/**
	 * Resets fetch state (the part request list, the retry count, online, and a forced ",1"
	 * parameter) and clears contentPath before isLocalContentReady fills it again. Then the view
	 * starts with the path, the source flag and the chapter number.
	 */
	protected void reloadContent() {
		partRequestList.clear();
		retryCount = 0;
		online = false;
		needRequest = true;
		contentPath = null;
		isLocalContentReady();
		if (magazineView != null) {
			bottomView.setTitle(bookName);			
			magazineView.startMagazine(contentPath, localContent, chapterNum);
		}
		
	}
	/**
	 * Only the server path (localContent true) toggles the loading panel; with a downloaded file
	 * this does nothing.
	 */
	public void showLoading(boolean show) {
		if (localContent) {
			if (show) {
				loadingView.show();
			} else {
				loadingView.hide();
			}
		}
	}

	/**
	 * When not online the reader turns off reporting, tells the user and exits. When online it
	 * stays open and picks the timeout message or a no-network message from the current
	 * connectivity.
	 */
	public void onWaitTimeout() {
		if (!online) {
			readerController.reportEnabled = false;
			Toast.makeText(this,
					getString(R.string.wait_for_read_timeout),
					Toast.LENGTH_SHORT).show();
			exitReader();
		} else {
			if (getInstance() != null && NetworkUtil.isNetworkAvailable(context)) {
				Toast.makeText(context,
						context.getString(R.string.wait_for_read_timeout),Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context,
						context.getString(R.string.client_tip_message_6),
						Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * Works only when online. A zero page count forces page 0. Any page above 0 clears
	 * catalogShown and shows the page hint once per instance, since progressShown is set back to
	 * false only by the constructor.
	 */
	public void updateProgress()
	{
		 
				if(online && magazineView != null && bottomView != null)
				{
					int page = magazineView.getCurrentPage();
					int pagesCount = magazineView.getPageCount();
					if (0 == pagesCount) {
						page = 0;
					}
					bottomView.setProgress(pagesCount);
					bottomView.setIndicatorPage(page);
				if (page > 0)
				{					
					catalogShown = false;
					if (!progressShown && online)
					{
						progressShown = true;
						bottomView.pageHint.show();
					}
				}
		    }
	}

	public void updateChapterInfo() {
		if (magazineView != null) {
			magazineView.applyLocalFile();
		}
	}
	
	/**
	 * Posts message 1 to the handler after 80 ms; after onDestroy the handler is null and nothing
	 * is posted.
	 */
	public void scheduleRefresh() {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(1, 80L);
		}
	}
	/**
	 * Chooses the menu set from connectivity and catalog state. With network access and not
	 * offline it uses 36 if the catalog is present and showing, 21 if present but hidden, and 57
	 * if there is none. Otherwise it uses 28. The popup is added to the window manager only when
	 * it has no parent, so a view cannot be added twice.
	 */
	public void showMenuPopup() 
	{		
		WindowManager windowMgr = getWindowManager();
		if (popupMenu != null)
			popupMenu = null;
		popupMenuData = new MenuConfig();
        if (NetworkUtil.isNetworkAvailable(this)
				&& !ReaderPreferences2.isOffline()) {
					if (true == magazineView.vmag.isHasCatalog()
							&& true == magazineView.vmag.isCatalog()) {

						popupMenuData.loadMenu(36);					
					} 
					else if (true == magazineView.vmag.isHasCatalog()) 
					{
						popupMenuData.loadMenu(21);
					} else 
					{
						popupMenuData.loadMenu(57);
					}
				} else {
					popupMenuData.loadMenu(28);
				}
		
		popupMenu = new MenuPopupView(context, popupMenuData.getIcons(), popupMenuData.getTitles(), popupMenuData.getCodes());
		popupMenu.setVisibility(View.VISIBLE);
		
		popupMenu.setWindowManager(windowMgr);
		popupMenu.setItemClickListener(popupClickListener);
		
		int width = popupMenu.getScreenSize(context);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
				1000, 135168, -2);
		params.gravity = Gravity.CENTER;
		
		if (popupMenu.getParent() == null) {
			windowMgr.addView(popupMenu, params);
		}		
	}
	/**
	 * Acts only when isHiden is true and the magazine is not showing its catalog. It refreshes
	 * progress, shows the contents button only if a catalog exists and flips fullScreen. A false
	 * isHiden does nothing.
	 */
	public void updateCatalogState(boolean isHiden,Vmag vmag) 
	{
		if (isHiden) 
		{
			if (!vmag.isCatalog()) 
			{
				updateProgress();
			
				if (vmag.isHasCatalog()) {
					bottomView.contentButton.setVisibility(View.VISIBLE);
				} else {
					bottomView.contentButton.setVisibility(View.GONE);
				}
				setFullScreen(fullScreen ? false : true);
			}
			return;
		}
	}
	/**
	 * A reader opened from the bookstore first reopens the abstract screen once; the flag is
	 * cleared so a second call will not. An open chapter list is finished only when the magazine
	 * has a catalog and is showing it.
	 */
	public void exitReader() {
		
			if (fromBookstore){
				fromBookstore = false;
				Intent intent = new Intent(context, BookAbstract.class);
				intent.putExtra("CONTENT_ID_TAG", contentId);
				intent.putExtra("BLOCK_ID_TAG", blockId);
				startActivity(intent);
			}
			if(BookChapterList.getInstance() != null && magazineView != null && magazineView.vmag != null
					&& magazineView.vmag.isHasCatalog() && magazineView.vmag.isCatalog())
			{
				BookChapterList.getInstance().finish();
			}
			finish();			
	}

	/**
	 * Builds dialog 1 (end of issue with previous/next and recommendations), 2 (read again) and 3
	 * (update with a checkbox). Activity.showDialog caches the result, which is why resetToCatalog
	 * removes dialog 1.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		WindowManager.LayoutParams lp;
		switch (id)
		{
		case 1:
			dialogView = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_no_title_comic, null);
			TextView text_content = (TextView) dialogView.findViewById(R.id.alert_text_content);
			TextView period_next = (TextView) dialogView.findViewById(R.id.alert_text_title2);
			
			TextView text_content_prv = (TextView) dialogView.findViewById(R.id.alert_text_content_prv);
			TextView text_content_next = (TextView) dialogView.findViewById(R.id.alert_text_content_next);
			text_content_prv.setFocusable(false);
			text_content_next.setFocusable(false);
			TextView text_alert = (TextView) dialogView.findViewById(R.id.alert_text);
			ImageView free_imageView_prv = (ImageView)dialogView.findViewById(R.id.prev_free_image);
			ImageView free_imageView_next = (ImageView)dialogView.findViewById(R.id.next_free_image);
			text_alert.setText(R.string.comic_abstract_text_finish);
			
			period_next.setText(R.string.comic_abstract_text_title2);
			// The chapter name is preferred, with the book name as fallback. With both neighbour
			// names missing, the whole previous/next layout is hidden.
			if(chapterInfo != null && chapterInfo.getName() != null)
				 text_content.setText(chapterInfo.getName());
			else if(bookName != null)
				text_content.setText(bookName);
			if(chapterInfo != null && chapterInfo.getPrevName() == null && chapterInfo.getNextName() == null)
			{
				LinearLayout ll = (LinearLayout)dialogView.findViewById(R.id.alert_dialog_no_title_layout);
				ll.setVisibility(View.GONE);
			}
			
			if(chapterInfo != null && chapterInfo.getPrevName() != null)
			{
				String endString = getString(R.string.magzine_recommend_prev)+"       "+
				chapterInfo.getPrevName();
				String preColorString = "<html><body>" + endString + "</body></html>";
				text_content_prv.setText(Html.fromHtml(preColorString));
				text_content_prv.setTextColor(getResources().getColor(R.color.recomend_block_Color));
			}else
			{
				RelativeLayout Rlayout = (RelativeLayout)dialogView.findViewById(R.id.alert_dialog_text_pre_layout);
				Rlayout.setVisibility(View.GONE);
			}
			
			// A free flag of "0" shows the free badge for that side. When both flags are present
			// and neither is "0", both badges are hidden and the two texts shrink to wrap their
			// content.
			if(chapterInfo != null && chapterInfo.getPrevFreeFlag() != null && chapterInfo.getPrevFreeFlag().equals("0"))
			{
				free_imageView_prv.setVisibility(View.VISIBLE);
			}
			
			if(chapterInfo != null && chapterInfo.getNextFreeFlag() != null && chapterInfo.getNextFreeFlag().equals("0"))
			{
				free_imageView_next.setVisibility(View.VISIBLE);
			}
			
			if(chapterInfo != null && chapterInfo.getPrevFreeFlag() != null && !chapterInfo.getPrevFreeFlag().equals("0") && 
					chapterInfo.getNextFreeFlag() != null && !chapterInfo.getNextFreeFlag().equals("0"))
			{
				free_imageView_prv.setVisibility(View.GONE);
				free_imageView_next.setVisibility(View.GONE);
				text_content_prv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				text_content_next.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			
			if(chapterInfo != null && chapterInfo.getPrevName() != null)
			{	
				text_content_prv.setOnClickListener(new PreviousIssueClickListener(this));	
			}
			
			if(chapterInfo != null && chapterInfo.getNextName() != null)
			{
				String endString = getString(R.string.magzine_recommend_next)+"       "+
				chapterInfo.getNextName();
				String nextColorString = "<html><body>" + endString + "</body></html>";
				text_content_next.setText(Html.fromHtml(nextColorString));
				text_content_next.setTextColor(getResources().getColor(R.color.recomend_block_Color));
			}else
			{
				RelativeLayout Rlayout = (RelativeLayout)dialogView.findViewById(R.id.alert_dialog_text_next_layout);
				Rlayout.setVisibility(View.GONE);			
			}
			
			 if(chapterInfo != null && chapterInfo.getNextName() != null)
			{	
				text_content_next.setOnClickListener(new NextIssueClickListener(this));	
			 }
			 
			 // Only the first recommendation group is used. Its key/value items become
			 // BlockItemInfo label/value pairs and are appended to the dialog view.
			 if(chapterInfo != null && chapterInfo.getRecommendGroups() != null && chapterInfo.getRecommendGroups().size() >0)
			 {
				 final ArrayList lookAround = chapterInfo.getRecommendGroups();
				 final ArrayList groupInfos = ((GroupInfo) lookAround.get(0)).getItems();
				 if (groupInfos != null && groupInfos.size() > 0) {
						final ArrayList<BlockItemInfo> list = new ArrayList<BlockItemInfo>();
						int itemcount = 0;
						int itemsize = groupInfos.size();
						while (itemcount < itemsize) {
							final KeyValuePair kv = (KeyValuePair) groupInfos.get(itemcount);
							final BlockItemInfo info = new BlockItemInfo();
							info.label = kv.getKey();
							info.value = kv.getValue();
							list.add(info);
							itemcount++;
						}
						final ComicRecommendBlock mComicRecommendBlock = new ComicRecommendBlock(context, null, false, list,
								((GroupInfo) lookAround.get(0)).getTitle());
						LinearLayout ll = (LinearLayout) dialogView;
						ll.addView(mComicRecommendBlock.getContentView());
					}
				 
			 }
			
			comicDialog = new AlertDialog.Builder(this).setView(dialogView)
					.setPositiveButton(getString(R.string.comic_read_again_button_no),
							new ConfirmExitListener(this))
					.setNegativeButton(getString(R.string.comic_read_again_button_yes),
							new ReaderDialogListener(this)).create();
			
			lp = comicDialog.getWindow()
					.getAttributes();
			comicDialog.getWindow().setAttributes(lp);
			lp.alpha = 0.9f;
			dialog = comicDialog;
			break;
		case 2:

			dialogView = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_no_title, null);
			TextView questionText = (TextView) dialogView
					.findViewById(R.id.alert_text);
			ImageView questionIcon = (ImageView) dialogView
					.findViewById(R.id.alert_icon);
			questionText.setText(R.string.magzine_read_again_question);
			questionIcon.setImageResource(R.drawable.cmcc_dialog_question);

			readAgainDialog = new AlertDialog.Builder(this)
					.setView(dialogView)
					.setPositiveButton(
							getString(R.string.comic_read_again_button_no),
							new ReaderDismissListener(this))
					.setNegativeButton(
							getString(R.string.comic_read_again_button_yes),
							new ReaderDialogListener(this)).create();

			lp = readAgainDialog.getWindow().getAttributes();
			readAgainDialog.getWindow().setAttributes(lp);
			lp.alpha = 0.9f;
			dialog = readAgainDialog;
			break;
		case 3:
			dialogView = LayoutInflater.from(this).inflate(
					R.layout.update_magziner_dialog, null);
			TextView text = (TextView) dialogView.findViewById(R.id.alert_text);
			ImageView imageView = (ImageView) dialogView
					.findViewById(R.id.alert_icon);
			text.setText(R.string.magzine_read_update_question);
			imageView.setImageResource(R.drawable.cmcc_dialog_question);

			// The same checkbox goes to the confirm, cancel-button and cancel listeners so each
			// can read its state.
			final CheckBox hint = (CheckBox) dialogView
					.findViewById(R.id.hint_checkbox);
			updateDialog = new AlertDialog.Builder(this)
					.setView(dialogView)
					.setPositiveButton(
							getString(R.string.pickcontactsnew_ok),
							new CheckBoxToggleConfirmListener(this, hint))
					.setNegativeButton(
							getString(R.string.magzine_update_cancel),
							new CheckBoxToggleClickListener(this, hint)).create();

			updateDialog.setOnCancelListener(new CheckBoxToggleCancelListener(this, hint));
			updateDialog.setOnKeyListener(new SearchKeyListener(this));
			lp = updateDialog.getWindow().getAttributes();
			updateDialog.getWindow().setAttributes(lp);
			lp.alpha = 0.9f;
			dialog = updateDialog;
			break;
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * No options menu until the content is marked online.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (!online)
		{
			return false;
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Tears down in this order: media receiver, the magazine view and its child, the popup and
	 * menu data, then layouts and controller. The static instance is cleared only when it still
	 * points here, so a newer reader keeps its handle. The action receiver is unregistered last
	 * before super.
	 */
	@Override
	protected void onDestroy() 
	{
		unregisterReceiver(mediaReceiver);
		chapterIndex = 0;
		if(magazineView != null)		
		{
			if(magazineView.vmag != null)
			{
			 		magazineView.vmag.cleanData();
			}	
			if(magazineView.indexOfChild(magazineView.vmag) != -1 && magazineView.getChildAt(magazineView.indexOfChild(magazineView.vmag)) != null)
			{
				((Vmag) (magazineView.getChildAt(magazineView.indexOfChild(magazineView.vmag)))).release();
			}
			 	magazineView.removeView(magazineView.getChildAt(magazineView.indexOfChild(magazineView.vmag)));
			magazineView.stopFetching();	 
			magazineView.release();
		}
		
		if (popupMenu != null)
		{
			popupMenu.recycle();
			popupMenu = null;
		}
		
		if (popupMenuData != null) {
			popupMenuData.reset();
			popupMenuData = null;
		}	
		if (rootLayout != null)
		{
			rootLayout.removeAllViews();
			rootLayout = null;
		}
		if (bottomView != null)
		{
			bottomView.removeAllViews();
			bottomView = null;
		}
		
		if (readerController != null) {
			readerController.releasePending();
			readerController = null;
		}
		handler = null;
		if (instance == this)
			instance = null;
		dialogView = null;
		unregisterReceiver(actionReceiver);
		super.onDestroy();
		Logger.logVerbose(logTag, "MagzineReader.onDestroy(), memory=:" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));    
	}
	
	public String getContentId() {
        return contentId;
    }
	public String getBigLogoUrl() {
		return bigLogoUrl;
	}
	/**
	 * Back key-down is consumed and remembered so onKeyUp acts only on a back press that began in
	 * this activity.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			backKeyDown = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Back key-up checks in priority order: close any open dialog, then return to the catalog,
	 * then exit. The catalog branch needs catalogShown, a catalog in the magazine that is not
	 * currently showing and a toolbar.
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if ((comicDialog != null && comicDialog
					.isShowing())) {
				comicDialog.dismiss();
				backKeyDown = false;
				return true;
			}
			if ((readAgainDialog != null && readAgainDialog
					.isShowing())) {
				readAgainDialog.dismiss();
				backKeyDown = false;
				return true;
			}
			if ((updateDialog != null && updateDialog.isShowing())) {
				updateDialog.dismiss();
				backKeyDown = false;
				return true;
			}
			if (catalogShown && magazineView != null && magazineView.vmag != null && 
					magazineView.vmag.isHasCatalog() && !magazineView.vmag.isCatalog() && bottomView != null) {
				backKeyDown = false;
				if (fullScreen) {
					magazineView.updateTitleHeight(true);
					bottomView.setToolbarVisible(true);
					fullScreen = false;
					setContentView(rootLayout);
					getWindow()
							.setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				readerController.recordRead(contentId, bookName, bigLogoUrl);
				readerController.flushPendingReads();
				magazineView.vmag.showCatalog();
				return true;
			}
			
			// Exits only on a key-up matching an earlier key-down. If update checks are enabled,
			// the exit goes through checkUpdateAndExit, which may show dialog 3 instead.
			if (event.getAction() == KeyEvent.ACTION_UP && backKeyDown) {
				backKeyDown = false;				
				if(CM_Utility.isUpdateCheckEnabled()){
					checkUpdateAndExit();
				}else{
					exitReader();
				}
			    return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Update dialog 3 appears only when all of these hold: network access, the server path,
	 * online, pending, no skip, a free chapter and chapter flag "0". Every other case exits at
	 * once.
	 */
	private void checkUpdateAndExit()
	{
		if (NetworkUtil.isNetworkAvailable(this))
		{
			if (localContent && magazineView != null
					&& online && pending) {
				if (updateSkipped || !chapterFree
						|| !"0".equals(chapterFlag)) {
					exitReader();
					return;
				}
				showDialog(3);
			} else {
				exitReader();
			}
		} else {
			exitReader();
		}
	}

	/**
	 * Records the read only once the content is online, but always persists the controller state.
	 */
	@Override
	protected void onPause()
	{
		if(online)
			readerController.recordRead(contentId, bookName, bigLogoUrl);
		readerController.persist();
        super.onPause();      
    }
	
	/**
	 * Closes a product-info screen still open, stores the intent for readIntentExtras, dismisses
	 * dialogs and the popup, then rebuilds the views and reloads the content for the new extras.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		if (productStarted) {
			finishActivity(0);
		}
	    pendingIntent = intent;
	    if (null != comicDialog && comicDialog.isShowing())
	        comicDialog.dismiss();
	    if ((null != readAgainDialog) && (readAgainDialog.isShowing()))
	        readAgainDialog.dismiss();
	    if ((null != updateDialog) && (updateDialog.isShowing()))
	        updateDialog.dismiss();
	    if (null != popupMenu)
		{
			popupMenu.setVisibility(View.GONE);
		}
	    chapterIndex = 1;
	    resetViews();
	    reloadContent();
		super.onNewIntent(intent);
	}
	/**
	 * Closes any other live reader screens, then refreshes the progress and reloads the display
	 * settings.
	 */
	@Override
	protected void onResume()
	{			
		super.onResume();
		finishOtherReaders();
		firstResume = true;
		updateProgress();			
		readerController.loadSettings();
	}
	private void finishOtherReaders()
	{
		if (ListeningBookActivity.getInstance() != null)
			ListeningBookActivity.getInstance().finish();
		if (BookReader.getInstance() != null) {
			BookReader.getInstance().finish();
		}
		if (ComicReader.getInstance() != null)
			ComicReader.getInstance().finish();
	}

	/**
	 * Media mount and scan broadcasts carry a file data URI, so the filter needs the "file" scheme
	 * or it would not match them.
	 */
	private void registerMediaReceiver() {
		IntentFilter mediaFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
		mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
		mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
		mediaFilter.addAction("android.intent.action.MEDIA_REMOVED");
		mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		mediaFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
		mediaFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, mediaFilter);
	}

	private void prefetchBigLogo() {
		if (bigLogoUrl != null && bigLogoUrl.startsWith("http://")) {
			String fileName = CM_Utility.getFileName(bigLogoUrl);
			if (fileName != null
					&& !FileUtil.exists(CM_Utility
							.getImageCacheDir() + fileName)
					&& NetworkUtil.isNetworkAvailable(this))
			{
				 CM_Utility.downloadResource(30, ApiRequestBuilder.getInstance().buildImageRequest(bigLogoUrl),
						ScreenType.MAGZINEREADER, false, null, 5);
			}
		}
	}
	/**
	 * Request code 0 is the product-info screen. Results 1 and 3 exit the reader, and result 2
	 * stores the returned PRODUCT_PRICE.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0) {
			productStarted = false;
			switch (resultCode) {
			case 1:
			case 3:
				exitReader();
				break;
			case 2:
				if (data != null) {
					productPrice = data.getStringExtra("PRODUCT_PRICE");
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// payment results need no handling here
	private void onPayResult(int requestId, String sCode)
	{
	}
	
	/**
	 * Returns early when the current chapter is already in flight. A ",1" parameter is sent when
	 * not online or on the first request after reloadContent, and ",0" otherwise. For example,
	 * online after a reload, chapter 3 sends "3,1" and then chapter 4 sends "4,0". The list then
	 * holds only the current chapter so replies can be matched.
	 */
	public void sendPartContentRequest() {
		String parameters;
		Bundle data;
		String curChapter = String.valueOf(chapterNum);
		for (Integer requestPageNum : (Vector<Integer>) partRequestList) {
			if (chapterNum == requestPageNum.intValue())
				return;
		}
		if (!online) {
			needRequest = true;
		}
		if (needRequest) {
			parameters = curChapter + ",1";
			needRequest = false;
		} else {
			parameters = curChapter + ",0";
		}
		Logger.logVerbose(logTag, "MagzineReader.SendGetPartContentRequest(), parameter=" + parameters
				+ ", SDK version =" + Build.VERSION.SDK_INT + "vmag version=" + vmagVersion);
		
		data = new Bundle();
		data.putInt("page", chapterNum);
		data.putString("id", contentId);
	    
		CM_Utility.sendPartRequest(
				144,ApiRequestBuilder.getInstance()
						.buildPartContentRequest("", contentId, "",
								parameters, vmagVersion,pageId,Integer.parseInt(blockId)),
				ScreenType.MAGZINEREADER, data);

		partRequestList.clear();
		partRequestList.add(Integer.valueOf(chapterNum));
	}
	/**
	 * Menu key-down opens the popup when online with no loading panel showing, and either a hidden
	 * catalog exists or the network is usable and not offline. A menu key-down failing that test
	 * is not passed to super, and other keys dispatch normally.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if(online && (loadingView == null || !loadingView.isShown())
					&& (magazineView.vmag.isHasCatalog() && !magazineView.vmag.isCatalog() || 
						(NetworkUtil.isNetworkAvailable(this)
								&& !ReaderPreferences2.isOffline())))
			{
				showMenuPopup();
				handled = true;
			}
		}
		else
		{
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
}
