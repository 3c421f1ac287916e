package com.renvilia.reader.txcf.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.reader.compose.ComposedPage;
import com.neusoft.reader.ui.pageflip.PageLayout;
import com.neusoft.reader.ui.pageflip.PageProvider;
import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.fetch.MebParser;
import com.renvilia.reader.fetch.callback.ResultCallback;
import com.renvilia.reader.fetch.model.ChapterBundle;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.BookChapterList;
import com.renvilia.reader.myspace.BookMoreWonderFul;
import com.renvilia.reader.myspace.ChapterProductInfo;
import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.DownloadRequest;
import com.renvilia.reader.myspace.ListeningBookActivity;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ReaderExitHint;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.book.localbook.LocalBookCntDisplayView;
import com.renvilia.reader.txcf.book.localbook.LocalBookReader;
import com.renvilia.reader.txcf.book.localbook.LocalBookToolBar;
import com.renvilia.reader.txcf.book.localbook.MenuItem2;
import com.renvilia.reader.txcf.book.localbook.ReaderMenuCallback;
import com.renvilia.reader.txcf.book.localbook.TopToolBarListener;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.BackgroundDialog;
import com.renvilia.reader.txcf.common.BookColumns;
import com.renvilia.reader.txcf.common.FileUtil;
import com.renvilia.reader.txcf.common.MiguAnimationLayout;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.OnColorChangeListener;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.common.ReaderGuideLayout;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.txcf.component.CMBookAnimActivity;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.ChapterInfo;
import com.renvilia.reader.txcf.model.ChapterInfoParser;
import com.renvilia.reader.txcf.model.ChapterInfoParser2;
import com.renvilia.reader.txcf.model.ContentProductInfoParser;
import com.renvilia.reader.txcf.model.MonthlyTicketParser;
import com.renvilia.reader.txcf.model.MonthlyTicketResult;
import com.renvilia.reader.txcf.model.PageInfo;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class BookReader extends ScreenManager {
 
	public static boolean subscribeFlag = true;// 阅读器显示之前如果有错误,则中断后续操作
	public static BookReader instance = null;
	private static String catalogFlag = null;
	private static String catalogId = null;
	private static String offlineChapterUrl = null;
	MenuPopupView menuView;
	private ChapterInfo preparingChapter;
	ChapterInfo currentChapter;
	private ChapterInfo prevChapter;
	private ChapterInfo nextChapter;
	int lastFlag;
	private RelativeLayout rootLayout;
	int screenWidth;
	int screenHeight;
	private Toast toast;
	int lastAction;
	private Dialog activeDialog;
	// 阅读设置对话框
	private BackgroundStyleDialog fontSettingDialog;
	private BackgroundDialog backgroundSettingDialog;
	float pageFlipDeltaX;
	float pageFlipDeltaY;
	boolean touchPending;
	private int touchRegion;
	StyleChangeListener styleChangeListener;
	private MenuConfig pageSizeConfig;
	String pageId;
	String blockId;
	//屏幕密度
	DisplayMetrics displayMetrics;

	// the read panel to display content
	PageLayout pageLayout;
	LocalBookCntDisplayView displayView;
	private TextView loadingText;
	// the area between the four corner regions
	Rect centerRect;
	private MonthlyTicketResult ticketResult;
	String ticketName;
	String ticketDesc;
	String ticketInfo;
	ComposedPage currentContent;
	ComposedPage previousContent;
	OnlinePageDataProvider pageBuilder;
	private int autoPlayDelayBase;
	private PowerManager.WakeLock wakeLock;
	private BackgroundDialog animationHelper;

	// the toolbar to display control buttons of the reader
	public LocalBookToolBar toolBar;
	private boolean pendingDownload;
	boolean autoPlaying;
	private boolean subscribeView = false;
	private boolean exitHintEnabled = false;
	boolean isOnline = true;
	private boolean lastPageFlag = false;
	private boolean purchasing = false;
	private boolean showExitHint = true;
	private boolean downloadFlag = false;
	private boolean subscribed = false;
	private String subscribePrice = null;
	public boolean flagA = false;
	private boolean comeFromOffline = false;
	boolean flipAnimation = false;
	private boolean firstIn = true;
	private Dialog progressDialog = null;
	private ProgressDialogHelper loadingDialog = null;// 加载对话框
	MiguAnimationLayout animationLayout = null;
	private ReaderGuideLayout animationLayer = null;
	protected Thread fetchThread = null;
	private String bigLogoUrl = null;
	private String smallLogoUrl = null;
	String contentId = null;
	private String chapterId = null;
	String fascicleId = null;
	String bookName = null;
	private String chargeMode = null;
	private String localPath = null;
	private String productId = null;
	private String chapterFetchRemaining = "1";
	private LinkedList<String> pendingImageList = new LinkedList<String>();
	private LinkedList<String> requestedImageList = new LinkedList<String>();
	private ChapterInfo prevPreparedChapter = null;
	private ChapterInfo nextPreparedChapter = null;
	private LinkedList<String> requestQueue = new LinkedList<String>();
	LinkedList<String> fetchingChapters = new LinkedList<String>();
	// chapters that data is ready
	private LinkedList<String> readyChapters = new LinkedList<String>();
	private MebParser offlineReader = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams menuLayoutParams = null;
	private final float density = 0.3F;
	private int chapterCounter = 1;

	// the chapter index to be displayed
	String displayChapterId = null;
	// value:the page index in the chapter, -1 means last page
	int displayPageIndex = 0;
	int displayOffset = 0;
	int displayMode = 1;
	boolean nightMode = false;
	boolean autoPlayFlag = false;

	// dispatcher of page flip action
	private GestureDetector gestureDetector = null;
	private boolean backPressed = false;
	boolean touchModeOn = false;
	ReaderState readerState = ReaderState.EInit;
	private ResultCallback offlineListener = new ReaderStatusListener(this);
	private ReaderMenuCallback displayListener = new ShareNoteListener(this);
	private TopToolBarListener toolBarListener = new MenuActionListener(this);
	private OnColorChangeListener backgroundListener = new ProgressChangeListener(this);
	private PageProvider pageFlipListener = new PageFlipListener(this);
	Bitmap bitmapA = null;
	Bitmap bitmapB = null;
	GestureDetector.OnGestureListener gestureListener = new ReaderGestureListener(this);
	private LinkedList<String> addedImages = new LinkedList<String>();
	final Handler uiHandler = new ReaderRefreshHandler(this);
	protected View.OnClickListener clickListener = new ReaderMenuClickListener(this);
	LoginCallback menuTag3Task = new OpenCommentIssueAction(this);
	LoginCallback menuTag10Task = new CommentIssueTask(this);
	LoginCallback menuTag11Task = new RecommendBookTask(this);
	LoginCallback menuTag12Task = new ReadOnlineTask(this);
	LoginCallback menuTag13Task = new ReadOnlineUrlTask(this);
	LoginCallback menuTag17Task = new PresentBookTask(this);
	LoginCallback menuTag24Task = new OpenNoteManagerAction(this);
	LoginCallback menuTag31Task = new BookmarkLoginCallback(this);
	LoginCallback bookmarkCallback = menuTag31Task;
	LoginCallback noteCallback = new OpenNoteIssueAction(this);
	Handler autoPlayHandlerMsg = new AutoPageHandler(this);
	BackgroundStyleDialog pendingStyleDialog = null;
	/** 分享或笔记对话框, built when text is first shared */
	ShareDialog shareDialog = null;
	StyleChangeListener settingsListener = new ReaderSettingsListener(this);

	/**
	 * Prefetches the chapter after the current one. It does nothing when there is no next chapter,
	 * or when prevPreparedChapter already holds that chapter.
	 */
	private void prefetchChapterInfo() {

		Logger.logInfo("BookReader", "BookReader.getNextPreparedChapterInfo() entered");

		if (currentChapter == null || currentChapter.getNextChapterId() == null) {
			return;
		}

		// A prepared chapter that is not the current chapter's next one is stale, so it is dropped
		// before deciding whether to fetch.
		if (prevPreparedChapter != null) {
			if (!prevPreparedChapter.getChapterId().equals(currentChapter.getNextChapterId())) {
				prevPreparedChapter = null;
			}
		}
		if (prevPreparedChapter == null) {
			// For charge mode "0" the whole next chapter is requested (offset -1 with autoFetch).
			// Otherwise a reload request is sent only when the current chapter is flagged
			// needReload and no manual subscription is required.
			if ("0".equalsIgnoreCase(currentChapter.getNextChargeMode())) {
				Logger.logInfo("BookReader", "BookReader.getNextPreparedChapterInfo(), charge mode 0, fetching all chapter");
				fetchChapterDataOnline(currentChapter.getNextChapterId(), 0, -1, true);
				return;
			} else if (currentChapter.enabled && !needManualSubscribe(currentChapter.getNextChapterId())) {
				Logger.logInfo("BookReader", "BookReader.getNextPreparedChapterInfo(), charge mode 2, reload page 0");
				CM_Utility.sendReloadableRequest(79, ApiRequestBuilder.getInstance().buildReloadChapterUrl(null, contentId, currentChapter.getNextChapterId()), ScreenType.READ_ONLINE);
				// The chapter id is queued so that processReloadChapterInfoResult can match the
				// reply to request 79.
				fetchingChapters.add(currentChapter.getNextChapterId());
			}
		}
	}

	public static BookReader getInstance() {
		return instance;
	}

	public static BookReader getCurrent() {
		return getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logInfo("BookReader", "BookReader.onCreate() entered!");
		Logger.logNativeHeap(getClass(), "Enter");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.read_local);
		// Only one BookReader is kept alive. An older instance is finished when a new one is
		// created.
		if (instance != null && instance != this) {
			instance.finish();
		}
		instance = this;
		readIntentData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logInfo("BookReader", "BookReader.onResume entered!");
		stopOtherReaders();
		displayView.resume();
		toolBar.refresh();
		toolBar.setOnlineEnabled(!ReaderPreferences2.isOfflineMode());
		autoPlayDelayBase = ReaderPreferences2.getAutoPlayInterval() * 1000;
		nightMode = ReaderPreferences2.isNightMode();
		exitHintEnabled = ReaderPreferences2.isExitHintEnabled();
	}

	/**
	 * 读取启动本类的Intent中的数据
	 */
	private void readIntentData() {
		readerState = ReaderState.EInit;
		purchasing = false;
		subscribed = false;
		subscribePrice = null;
		preparingChapter = null;
		currentChapter = null;
		nextPreparedChapter = null;
		readyChapters.clear();
		fetchingChapters.clear();
		requestQueue.clear();
		// -2 makes the first sink find the page from the starting character offset.
		displayPageIndex = -2;
		displayMode = 1;
		Intent intent = getIntent();
		productId = intent.getStringExtra("ProductId");
		catalogId = intent.getStringExtra("CATALOG_ID_FLAG");
		fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		displayChapterId = chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
		displayOffset = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
		displayOffset = displayOffset < 0 ? 0 : displayOffset;
		Logger.logInfo("BookReader", "BookReader.getIntentData(), mCharacterOffset="+displayOffset);
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		chargeMode = intent.getStringExtra("CHARGEMODE");
		downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
		smallLogoUrl = intent.getStringExtra("SMALL_LOGO_TAG");
		comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		firstIn = intent.getBooleanExtra("ISFIRSTIN", true);
		subscribeView = intent.getBooleanExtra("BSVIEW_FLAG", false);
		pageId = intent.getStringExtra("PAGE_ID_TAG");
		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		flipAnimation = intent.getBooleanExtra("FLIP_ANIMATION", false);

		downloadBigLogo();
		// Missing page and block ids get the defaults "-99" and "-1". blockId is later parsed as
		// an int.
		if (pageId == null || pageId.equals("")) {
			pageId = "-99";
		}
		if (blockId == null || blockId.equals("")) {
			blockId = "-1";
		}
	}

	private void downloadBigLogo() {
		if (bigLogoUrl != null && bigLogoUrl.startsWith("http://")) {
			String name = CM_Utility.getFileNameFromUrl(bigLogoUrl);
			if(name != null && (!FileUtil.fileExists(CM_Utility.getCachePath() + name))){
				if(NetworkUtil.isNetworkAvailable(this)){
					pendingDownload = true;
					CM_Utility.sendResourceRequest(30, ApiRequestBuilder.getInstance().buildResourceUrl(bigLogoUrl),
							ScreenType.READ_ONLINE, false, null, 5);
				}
			}
		}
	}

	public static boolean saveBitmapAsPng(Bitmap bitmap, String filename) {
		boolean saveStatus;
		try {
			OutputStream filesream = new FileOutputStream(filename);
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
			saveStatus = bitmap.compress(format, 100, filesream);
			filesream.close();
		} catch (Exception e) {
			e.printStackTrace();
			saveStatus = false;
		}
		return saveStatus;
	}

	public void showProgress() {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Brightness changes in steps of 30 within 30..255. Example: 240 + 30 is clamped to 255, which
	 * becomes screenBrightness 1.0.
	 */
	private void adjustBrightness(MenuItem2 action) {
		int nAdjust = ReaderPreferences2.getBrightness();

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		switch (action) {
			case LIGHT_UP:
				nAdjust += 30;
				nAdjust = Math.min(nAdjust, 255);
						
				layoutParams.screenBrightness = nAdjust / 255.0f;
				getWindow().setAttributes(layoutParams);
				//保存亮度
				ReaderPreferences2.setBrightness(nAdjust);
				break;
				
			case LIGHT_DOWN:
				nAdjust -= 30;
				nAdjust = Math.max(nAdjust, 30);
				
				layoutParams.screenBrightness = nAdjust / 255.0f;
				getWindow().setAttributes(layoutParams);
				//保存亮度
				ReaderPreferences2.setBrightness(nAdjust);
				break;

			default:
				break;
		}
		ReaderPreferences2.save();
		toolBar.setBrightness(nAdjust);
		
	}

	/**
	 * 调整字体大小并处理回调
	 * 
	 * @param action
	 *            调整方式
	 */
	private void adjustFontSize(MenuItem2 action) {
		int nCurrent = 0;
		int nAdjust;
		
		switch (action) {
			case FONT_INCREASE:
				nCurrent = displayView.getFontSize();
				nAdjust = nCurrent + 2;
				nAdjust = Math.min(nAdjust, 35);
				break;
			case FONT_DECREASE:
				nCurrent = displayView.getFontSize();
				nAdjust = nCurrent - 2;
				nAdjust = Math.max(nAdjust, 12);
				break;
			default:
				// Other actions set 0, which makes the toolbar show 0.
				nAdjust = 0;
				break;
		}
		if (nAdjust != nCurrent) {
			displayView.setFontSize(nAdjust);
			refreshCurrentPage();
		}
		toolBar.setFontSize(nAdjust);
	}

	public boolean isOnLine() {
		return isOnline;
	}

	/**
	 * Shows preparingChapter, or fetches the missing page. displayPageIndex -2 means "find the
	 * page from displayOffset" and -1 means "last page, drawn backward".
	 */
	private void sinkOnlineData() {
		Logger.logInfo("BookReader", "BookReader.sinkOnlineData() enter, mToDisplayChapterID=" + displayChapterId + ", mToDisplayPageIndex=" + displayPageIndex + ", mCharacterOffset="
				+ displayOffset);
		Logger.logInfo("BookReader", "BookReader.sinkOnlineData(), data ChapterID=" + preparingChapter.getChapterId() + ", pageOder=" + preparingChapter.pageOrder);

		// Example: with displayOffset 1200 the page holding character 1200 is chosen, and the page
		// is drawn forward (displayMode 1).
		if (displayPageIndex == -2) {
			displayMode = 1;
			displayOffset = displayOffset < 0 ? 0 : displayOffset;
			displayPageIndex = preparingChapter.findPageOrderAt(displayOffset);
		}

		// Mode 2 with offset -1 lays the page out from its end, so moving back from page 0 lands
		// on the tail of the previous chapter.
		if (displayPageIndex == -1) {
			displayMode = 2;
			displayOffset = -1;
			displayPageIndex = preparingChapter.getTotalPage() - 1;
		}

		Logger.logInfo("BookReader", "BookReader.sinkOnlineData(), mToDisplayPageIndex=" + displayPageIndex + ", pageContent=" + preparingChapter.hasPageContent(displayPageIndex));
		if (preparingChapter.hasPageContent(displayPageIndex)) {
			Logger.logInfo("BookReader", "BookReader.sinkOnlineData(), next charge mode=" + preparingChapter.getNextChargeMode() + ", prev charge mode=" + preparingChapter.getPrevChargeMode());
			displayParsedChapter();
			displayChapterId = null;
		} else {
			// A missing page can only be refetched once a chapter has been shown. On first load a
			// miss means the reply was unusable, so the reader exits.
			if (currentChapter != null) {
				Logger.logInfo("BookReader", "BookReader.sinkOnlineData() data is not in current rsp,  fetching it");
				showProgress();
				fetchChapterDataOnline(displayChapterId, displayPageIndex, displayOffset, true);
			} else {
				showToast(getString(R.string.server_busy));
				exitReader();
			}
		}
	}

	/**
	 * 查询是否存在于离线数据库，如果存在，获取离线数据的路径
	 */
	final void judgeOnline() {
		
		try{
			
			String selection = "content_id=?";
			if (PriceFormatter.isEmpty(fascicleId)) {
				selection = selection + " and (fascicle_id is null or fascicle_id='')";
			} else {
				// fascicleId is escaped and inlined into the selection. contentId is passed as a
				// bound argument.
				selection = selection + " and fascicle_id='" + PriceFormatter.escapeSql(fascicleId) + "'";
			}
	
			String path;
			int status;
			Cursor c = getContentResolver().query(DownloadContract.downloadUri, BookColumns.PROJECTION, selection, new String[] { contentId }, null);
			if (c != null) {
				if (c.moveToNext()) {
					path = c.getString(8);
					status = (c.getString(2) != null && c.getString(2).trim().length() != 0) ? Integer.parseInt(c.getString(2)) : 0;
				} else {
					path = null;
					status = 0;
				}
				c.close();
			} else {
				path = null;
				status = 0;
			}
			
			// With no row, path is null and new File(null) throws, which the catch turns into
			// online mode.
			File filePath = new File(path);
			
			if (!subscribeView && filePath.exists() && status == 3) {
				localPath = path;
				offlineReader = new MebParser(localPath, offlineListener, mContext);
				isOnline = false;
			} else {
				isOnline = true;
			}
		} catch (Exception e) {
			isOnline = true;
		}

		Logger.logInfo("BookReader", "BookReader.judgeOnline() entered, isOnLine=" + isOnline);

		startDataFetching();
	}

	/**
	 * Starts loading the first chapter. Offline it parses from the MEB file. Online a fascicle
	 * without a chapter id starts at its first chapter, and otherwise the given chapter is
	 * requested by offset.
	 */
	final void startDataFetching() {
		Logger.logInfo("BookReader", "BookReader.startDataFetching() entered");
		readerState = ReaderState.EWaitingData;
		if (!isOnline) {
			displayPageIndex = 0;
			if(flipAnimation){
				showProgress();
			}
			Logger.logInfo("BookReader", "BookReader.startDataFetching() retrieving data from MEB, chapterID=" + displayChapterId);
			offlineReader.fetchChapter(displayChapterId, 100);

		} else {
			if (displayChapterId == null && fascicleId != null && fascicleId.trim().length() > 0) {
				// 从第一章开始
				startFasciculeFetching();
			} else if(displayChapterId != null && chapterId.trim().length() > 0){
				Logger.logInfo("BookReader", "BookReader.startDataFetching() requesting data from server, chapterID=" + displayChapterId + ", pageOrder=" + displayPageIndex
						+ ", mCharacterOffset=" + displayOffset);
				displayPageIndex = -2;
				displayOffset = displayOffset >= 0 ? displayOffset : 0;
				fetchChapterDataOnline(displayChapterId, displayPageIndex, displayOffset, true);
			}
		}
	}

	/**
	 * Users with login type 2 sign the request with an incremented WlanAuthManager counter. The
	 * counter is bumped before use, so each signature uses a new value.
	 */
	final void startFasciculeFetching() {
		Logger.logInfo("BookReader", "BookReader.startDataFetching() requesting fascicle book first chapter data from server");

		if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) 
		{
			int counter = WlanAuthManager.counter + 1;
			WlanAuthManager.counter = counter;
			WlanAuthManager.getInstance(mContext);
			CM_Utility.sendReloadableRequest(77,
					ApiRequestBuilder.getInstance().buildFascicleChapterUrl("1", productId, contentId, null, fascicleId, catalogId, 0, counter,
							WlanAuthManager.getInstance(mContext).getUserId(),
							WlanAuthManager.buildSignature(WlanAuthManager.getInstance(mContext).getAuthKey(), counter)),
					ScreenType.READ_ONLINE);
		}
		else 
		{
			CM_Utility.sendReloadableRequest(77,
					ApiRequestBuilder.getInstance().buildFascicleChapterUrl("1", productId, contentId, null, fascicleId, catalogId, 0, 0, null, null),
					ScreenType.READ_ONLINE);
		}
		// Queued under fascicleId so that processSubscribeContent2Result can match the reply to
		// request 77.
		requestQueue.add(fascicleId);
		displayChapterId = fascicleId;
		displayPageIndex = 0;
		displayOffset = 0;
	}

	/**
	 * The placeholder is written to the cache under the image's name, so layout has a file of the
	 * right size before the download finishes. Unparseable dimensions give 100x100.
	 */
	public void cacheImageFromResource(Context context, String filename, String fileWidth, String fileHeight) {
		String jpgName = CM_Utility.getCachePath() + filename;
		addedImages.add(filename);
		Bitmap paper = loadDefaultPaper(context);
		Bitmap backgroundBitmap;
		try {
			backgroundBitmap = BookReader.composeBitmap(paper, Integer.valueOf(fileWidth).intValue(), Integer.valueOf(fileHeight).intValue());
		} catch (Exception e) {
			backgroundBitmap = BookReader.composeBitmap(paper, 100, 100);
			e.printStackTrace();
		}

		BookReader.saveBitmapAsPng(backgroundBitmap, jpgName);
	}

	public static Bitmap loadDefaultPaper(Context context) {

		Resources res = context.getResources();
		return BitmapFactory.decodeResource(res, R.drawable.mnpaper_day_default_image);
	}

	/**
	 * Draws paper centred on a blank bitmap of the given size. This serves as a placeholder image
	 * until the real resource arrives.
	 */
	private static Bitmap composeBitmap(Bitmap paper, int fwidth, int fheight) {
		Bitmap b = null;
		try {
			Bitmap backgroundImage = Bitmap.createBitmap(fwidth, fheight, Bitmap.Config.ARGB_8888);
			Canvas cas = new Canvas();
			cas.setBitmap(backgroundImage);
			cas.save(Canvas.ALL_SAVE_FLAG);
			cas.restore();

			if (backgroundImage != null) {
				Bitmap bg = backgroundImage;
				Bitmap fg = paper;
				int wbg = bg.getWidth();
				int hbg = bg.getHeight();
				int wfg = fg.getWidth();
				int hfg = fg.getHeight();
				b = Bitmap.createBitmap(wbg, hbg, Bitmap.Config.ARGB_8888);
				if (b != null) {
					Canvas cs = new Canvas(b);
					cs.drawBitmap(bg, 0, 0, null);
					cs.drawBitmap(fg, (wbg - wfg) / 2.0f, (hbg - hfg) / 2.0f, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Copies a resource from the MEB file into dirPath as prefix+hash.jpg once. An existing file
	 * is never rewritten.
	 */
	public void writeCachedFile(String dirPath, String namePrefix, String baseUrl, String resourcePath) {
		String jpgName = namePrefix + resourcePath.hashCode();
		File file = new File(dirPath + jpgName + ".jpg");
		if (!file.exists()) {
			// 如果文件不存在新建一个文件
			checkStorageSpace(true);
			FileOutputStream stream = null;
			try {
				byte[] readData = null;
				if (null != offlineReader) {
					readData = offlineReader.readResource(baseUrl + resourcePath);
				}
				if (null == readData) {
					return;
				}
				stream = new FileOutputStream(file, false);
				stream.write(readData);
				stream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != stream) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns 0 until both the page builder and a current chapter exist.
	 */
	private int getCurrentOffset() {
		return pageBuilder != null && currentChapter != null ? pageBuilder.startLoading() : 0;
	}

	/**
	 * Request 10 is the product screen and request 0 the exit hint. Result 1 cancels the purchase,
	 * 2 records the subscription and its price, and 3 closes the reader.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case 0:
				if (requestCode == 0) {
					exitReader();
				}
				break;

			case 1:
				if (requestCode == 10) {
					purchasing = false;
					if (currentChapter == null) {
						finish();
					} else {
						fetchingChapters.clear();
						requestQueue.clear();
						dismissProgressDialogs();
						displayChapterId = null;
					}
				}
				break;
			case 2:
				if (requestCode == 10) {
					purchasing = false;
					subscribed = true;
					if (data != null) {
						subscribePrice = data.getStringExtra("PRODUCT_PRICE");
					}
				}
				break;
			case 3:
				if (requestCode == 10) {
					purchasing = false;
					finish();
				}
				break;
			case 4:
				if (requestCode == 0) {
					showExitHint = true;
				}
				break;

			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A new menu is built on every call, so menu items follow the current network and offline
	 * state. Item 9 is shown only for charge mode "1".
	 */
	final void showReaderMenu() {
		if (menuView != null) {
			menuView = null;
		}
		if (menuView == null) {
			pageSizeConfig = new MenuConfig();
			if(NetworkUtil.isNetworkAvailable(this) && !ReaderPreferences2.isOfflineMode()) {
				pageSizeConfig.loadMenu(19);
			}else {
				pageSizeConfig.loadMenu(26);
			}
			menuView = new MenuPopupView(this, pageSizeConfig.getIcons(), pageSizeConfig.getTitles(), pageSizeConfig.getCodes());
			menuView.setVisibility(View.VISIBLE);
			if(NetworkUtil.isNetworkAvailable(this) && !ReaderPreferences2.isOfflineMode()) {
				menuView.enableItem(9);
				if(chargeMode==null||!chargeMode.equalsIgnoreCase("1")){
					menuView.disableItem(9);
				}
			}
			menuView.setDismissListener(new ReaderEmptyCallback(this));
			windowManager = getWindowManager();
			menuView.setWindowManager(windowManager);
			menuLayoutParams = new WindowManager.LayoutParams(menuView.getScreenSize(this), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.CENTER;

			menuView.setItemClickListener(clickListener);
		}
		if(menuView.getParent() == null) {
			windowManager.addView(menuView, menuLayoutParams);
		}
	}

	/**
	 * Back first cancels loading, and exits if nothing has been shown yet. It then leaves touch
	 * mode, and otherwise arms the exit that onKeyUp performs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if ((progressDialog != null && progressDialog.isShowing()) || (loadingDialog != null && loadingDialog.isShowing())) {
				
				dismissProgressDialogs();
				displayChapterId = null;
				if (currentChapter == null) {
					readerState = ReaderState.EStop;
					finish();
				}
			} else if (touchModeOn) {
				setTouchMode(false);
			} else {
				backPressed = true;
			}

			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void exitReader() {
		if (offlineReader != null) {
			offlineReader.close();
		}

		if (subscribeView) {
			Intent intent = new Intent(mContext, BookAbstract.class);
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("PAGE_ID_TAG", pageId);
			intent.putExtra("BLOCK_ID_TAG", blockId);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (backPressed) {
				backPressed = false;
				onExitRequested();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			pageLayout.startFlip(1);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			pageLayout.startFlip(2);
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Jumps within the current chapter to a percentage of its characters. Example: length 10000 at
	 * 37% gives offset 3700.
	 */
	final void seekToPercent(int percent) {
		int lastpageindex = 0;
		displayMode = 1;
		int targetOffset = (int) (currentChapter.getTotalCount() / 100.0f * percent);
		if (targetOffset <= 0) {
			displayOffset = 0;
			displayPageIndex = 0;
		} else if (targetOffset >= currentChapter.getTotalCount()) {
			displayOffset = currentChapter.getTotalCount();
			displayPageIndex = currentChapter.getTotalPage() - 1;
		} else {
			displayPageIndex = currentChapter.findPageOrderInRange(targetOffset);
			// findPageOrderInRange returns -2 when the offset maps to no page, and the jump is then
			// abandoned.
			if (displayPageIndex == -2) {
				Logger.logError("BookReader", "BookReader.seekToPageByPercentInChapter() get page index error");
				return;
			}
			displayOffset = currentChapter.getAbsoluteOffset(targetOffset);
		}
		if (currentContent != null) {
			lastpageindex = currentContent.getTextLength();
		}
		int tempstartoffset = currentChapter.getPageOffset(displayPageIndex);//请求页的开始offset
		int tempendoffset = currentChapter.getPageLength(displayPageIndex) + tempstartoffset;//请求页的结束offset
		// If the target lies within one screen of the page start or end, the view snaps to that
		// edge. Otherwise it draws forward from the exact offset.
		if ((displayOffset - lastpageindex) <= tempstartoffset) {
			displayMode = 1;//前向显示
			displayOffset = tempstartoffset;
		} else if ((displayOffset + lastpageindex) >= tempendoffset) {
			displayMode = 2;//后向显示
			displayOffset = tempendoffset;
		} else {
			displayMode = 1;
		}

		// On the page already loaded the page builder can lay out directly. Any other page goes
		// through the fetch path in showPageAt.
		if (displayPageIndex == currentChapter.pageOrder) {
			currentContent = pageBuilder.getPageAtOffset(displayOffset, displayMode);
			showScreenPageContent();
		} else {
			showPageAt(displayPageIndex);
		}
	}

	private void releaseResources() {

		if (offlineReader != null) {
			offlineReader.close();
		}

		//销毁view
		if (displayView != null) {
			displayView.release();
			Drawable bg = displayView.getBackground();
			if (bg != null) {
				bg.setCallback(null);
				if (bg instanceof BitmapDrawable) {
					((BitmapDrawable) bg).getBitmap().recycle();
				}
			}
			displayView.removeAllViews();
			displayView = null;
			
		}
		//销毁toollbar
		if (toolBar != null) {
			toolBar.release();
			toolBar = null;
		}

		if (pageBuilder != null) {
			pageBuilder.release();
			pageBuilder = null;
		}

		if (pageLayout != null) {
			pageLayout.completeFlip();
			pageLayout.setPageProvider(null);
			pageLayout = null;
		}

		//销毁系统menu
		if (menuView != null) {
			menuView.recycle();
			menuView = null;
		}

		//销毁系统menu配置
		if (pageSizeConfig != null) {
			pageSizeConfig.reset();
			pageSizeConfig = null;
		}

		if (bitmapA != null) {
			bitmapA.recycle();
			bitmapA = null;
		}
		if (bitmapB != null) {
			bitmapB.recycle();
			bitmapB = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static instance is cleared only if it still points here, so a newer reader is not
		// unregistered.
		if (instance == this) {
			instance = null;
		}
		releaseResources();
		Logger.logNativeHeap(getClass(), "destroyed");
	}

	/**
	 * Position is saved on every pause, both on the server record and locally, because the
	 * activity may be destroyed without further notice.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dismissProgressDialogs();

		//保存阅读记录
		saveReadingRecord();
		saveReadingProgress();
		if (pageLayout != null) {
			pageLayout.completeFlip();
		}
		if (animationHelper != null) {
			animationHelper.close();
		}
		stopAutoPlay();
	}

	final void saveReadingRecord() {
		if (currentChapter != null) {

			int offset = getCurrentOffset();

			String tmpChapterId = currentChapter.getChapterId();
			String tmpChapterName = currentChapter.getChapterName();

			if (tmpChapterId != null) {
				if (NetworkUtil.isNetworkAvailable(this)) {
					CM_Utility.sendRequest(36, ApiRequestBuilder.getInstance().buildReadRecordUrl(contentId, tmpChapterId, offset, 0),
									ScreenType.READ_ONLINE);
				}
				
				//保存本地
				BookmarkDao.getInstance(this).saveBookmark(contentId, bookName, 1,
						tmpChapterId,  tmpChapterName,
						smallLogoUrl, bigLogoUrl, offset, isOnline);

				if (BookChapterList.getInstance() != null) {
					BookChapterList.getInstance().updateChapterInfo(contentId, bookName, tmpChapterId, tmpChapterName, offset, bigLogoUrl);
				}
			}
		}
	}

	private void saveReadingProgress() {
		if (currentChapter != null) {
			int offset = getCurrentOffset();
			String tmpChapterId = currentChapter.getChapterId();
			try {
				BookShelfManager.getInstance(mContext).updateProgress(1, contentId,
						tmpChapterId, fascicleId, offset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntentData();
		judgeOnline();
	}

	final void addBookmark() {
		showProgressDialog();
		try {
			if (currentChapter != null) {
				int offset = getCurrentOffset();
				String tmpChapterId = currentChapter.getChapterId();
				
				CM_Utility.sendRequest(35, ApiRequestBuilder.getInstance().buildBookmarkUrl(contentId, tmpChapterId, offset),
						ScreenType.READ_ONLINE);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void openChapterList() {
		Intent chapterIntent = new Intent(this, BookChapterList.class);
		chapterIntent.putExtra("CONTENT_ID_TAG", contentId);
		chapterIntent.putExtra("BOOK_NAME_TAG", bookName);
		chapterIntent.putExtra("CONTENT_TYPE_TAG", "1");
		chapterIntent.putExtra("DOWNLOAD_FLAG", downloadFlag);
		chapterIntent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
		chapterIntent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
		chapterIntent.putExtra("CHARGE_MODE_TAG", chargeMode);
		chapterIntent.putExtra("CURRENT_CHAPTER_NUM_TAG", chapterCounter);
		chapterIntent.putExtra("PAGE_ID_TAG", pageId);
		chapterIntent.putExtra("BLOCK_ID_TAG", blockId);
		if (!isOnline) {
			chapterIntent.putExtra("PATH", localPath);
			chapterIntent.putExtra("CHARGEMODE", chargeMode);
		}
		chapterIntent.putExtra("FASCICLE_ID_TAG", fascicleId);

		if (currentChapter != null) {
			chapterIntent.putExtra("ORDER_NUM", currentChapter.orderNum);
			int offset = getCurrentOffset();
			String chapt_tmp = currentChapter.getChapterId();
			String chaptname_print = currentChapter.getChapterName();
			if (NetworkUtil.isNetworkAvailable(this)) {
				chapterIntent.putExtra("tempChapterID", chapt_tmp);
				chapterIntent.putExtra("tempChaterName", chaptname_print);
				chapterIntent.putExtra("tempOffset", offset);
			}
		}
		startActivity(chapterIntent);
	}

	/**
	 * The request is queued under displayChapterId, not chapterID, because replies are matched
	 * against the chapter the user is waiting for.
	 */
	private void fetchRemainingPages(String chapterID, int targetPage) {
		Logger.logInfo("BookReader", "BookReader.doAutoSubscribe(), fetch remaining pages, requestChapterId=" + chapterID + ", pageIndex=" + targetPage);
		requestQueue.add(displayChapterId);
		if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) 
		{
			int counter = WlanAuthManager.counter + 1;
			WlanAuthManager.counter = counter;
			WlanAuthManager.getInstance(mContext);
			CM_Utility.sendReloadableRequest(77,
					ApiRequestBuilder.getInstance().buildFascicleChapterUrl("1", productId, contentId, chapterID, null, null, targetPage, counter,
							WlanAuthManager.getInstance(mContext).getUserId(),
							WlanAuthManager.buildSignature(WlanAuthManager.getInstance(mContext).getAuthKey(), counter)),
					ScreenType.READ_ONLINE);
		} 
		else 
		{
			CM_Utility.sendReloadableRequest(77,
					ApiRequestBuilder.getInstance().buildFascicleChapterUrl("1", productId, contentId, chapterID, null, null, targetPage, 0, null, null),
					ScreenType.READ_ONLINE);
		}
	}

	final void refreshCurrentPage() {
		if(pageBuilder != null){
			currentContent = pageBuilder.reloadPage();
			showScreenPageContent();
		}
	}

	/**
	 * Offline navigation. The neighbouring buffers (prevChapter, currentChapter, nextChapter) are
	 * rotated so three chapters stay parsed. The buffer that falls off the far end is cleared and
	 * reused.
	 */
	private void gotoPreparedChapter() {
		if (currentChapter != null) {
			showProgress();
			ChapterInfo pch;
			if (prevChapter != null && prevChapter.getChapterId() != null && prevChapter.getChapterId().equals(displayChapterId)) {
				if (nextChapter != null) {
					nextChapter.clear();
				}
				pch = nextChapter;
				nextChapter = currentChapter;
				preparingChapter = prevChapter;
				prevChapter = pch;
				displayParsedChapter();
			} else if (nextChapter != null && nextChapter.getChapterId() != null && nextChapter.getChapterId().equals(displayChapterId)) {
				if (prevChapter != null) {
					prevChapter.clear();
				}
				pch = prevChapter;
				prevChapter = currentChapter;
				preparingChapter = nextChapter;
				nextChapter = pch;
				displayParsedChapter();

			} else {
				// Neither neighbour holds the target, so it is parsed from the MEB file with
				// action 100. That result is shown through updateOfflineChapterInfo.
				fetchingChapters.add(displayChapterId);
				readerState = ReaderState.EWaitingData;
				offlineReader.fetchChapter(displayChapterId, 100);
				chapterCounter++;
			}
		}
	}

	private void openMoreWonderful() {
		if (currentChapter != null) {
			String isFinish = currentChapter.getIsFinished();

			if (isFinish != null) {
				Intent intent = new Intent(this, BookMoreWonderFul.class);
				intent.putExtra("ContentId", contentId);
				intent.putExtra("ISFINISH", isFinish);
				intent.putExtra("PAGE_ID_TAG", pageId);
				intent.putExtra("BLOCK_ID_TAG", blockId);
				
				startActivity(intent);
				
				if(getInstance() != null){
					getInstance().finish();
				}
				
			}
		}
	}

	/**
	 * Returns true when the caller should treat the flip as refused because the book has ended. A
	 * page that is already in flight only waits, so no duplicate request is sent.
	 */
	final boolean nextPage() {
		boolean headagain = false;
		if (currentChapter == null) {
			Logger.logError("BookReader", "BookReader.nextPage() error called");
		} else if (currentChapter.pageOrder >= currentChapter.getTotalPage() - 1) {
			headagain = gotoNextChapter();
		} else {
			displayChapterId = currentChapter.getChapterId();
			displayPageIndex = currentChapter.pageOrder + 1;
			displayOffset = currentChapter.getPageOffset(displayPageIndex);
			preparingChapter = currentChapter;
			if(preparingChapter.hasPageContent(displayPageIndex)){
				sinkOnlineData();
			}else if (!isChapterFetched(displayChapterId)) {
				readerState = ReaderState.EWaitingData;
				showProgress();
				fetchChapterDataOnline(displayChapterId, displayPageIndex, displayOffset, true);
			} else {
				showProgress();
				readerState = ReaderState.EWaitingData;
			}
		}

		return headagain;
	}

	/**
	 * The src is queued so that the matching request 30 reply can refresh the page if it shows
	 * that image.
	 */
	public void cacheChapterImage(String src, String tag) {
		if (requestedImageList != null) {
			requestedImageList.add(src);
		}
		String imageWidth = parseWidth(tag);
		String imageHeight = parseHeight(tag);

		cacheImageFromResource(mContext, String.valueOf(src.hashCode()) + ".jpg", imageWidth, imageHeight);
		CM_Utility.sendRequest(30, ApiRequestBuilder.getInstance().buildResourceUrl(src), ScreenType.READ_ONLINE);
	}

	/**
	 * Reads the quoted width attribute, lower- or upper-case only. When it is missing, substring
	 * throws and "" is returned.
	 */
	private String parseWidth(String tag) {
		String width = "";
		int next;
		try {
			int start = tag.indexOf("width=\"");
			if (start == -1) {
				start = tag.indexOf("WIDTH=\"");
			}
			if (start != -1) {
				next = tag.indexOf("\"", start + "width=\"".length());
			} else {
				next = -1;
			}
			start += "width=\"".length();

			width = tag.substring(start, next);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return width;
	}

	private String parseHeight(String tag) {
		String height = "";
		int next;
		try {
			int start = tag.indexOf("height=\"");
			if (start == -1) {
				start = tag.indexOf("HEIGHT=\"");
			}
			if (start != -1) {
				next = tag.indexOf("\"", start + "height=\"".length());
			} else {
				next = -1;
			}

			start += "height=\"".length();

			height = tag.substring(start, next);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}

	public void setTouchMode(boolean mode) {
		touchModeOn = mode;
		pageLayout.setTouchPassThrough(mode);
		displayView.setTouchMode(touchModeOn);
	}

	/**
	 * Going back always uses offset -1, so the earlier page is laid out backward from its end.
	 */
	final boolean previousPage() {
		boolean tailAgain = false;
		if (currentChapter == null || currentChapter.pageOrder < 0) {
			Logger.logError("BookReader", "BookReader.previousPage() error called");
		} else if (currentChapter.pageOrder == 0) {
			displayPageIndex = -1;
			displayOffset = -1;
			tailAgain = gotoPreviousChapter();
		} else {
			displayChapterId = currentChapter.getChapterId();
			displayPageIndex = currentChapter.pageOrder - 1;
			displayOffset = -1;
			preparingChapter = currentChapter;
			if(preparingChapter.hasPageContent(displayPageIndex)){
				sinkOnlineData();
			}else if(!isChapterFetched(displayChapterId)){
				showProgress();
				readerState = ReaderState.EWaitingData;
				fetchChapterDataOnline(displayChapterId, displayPageIndex, displayOffset, false);
			}else{
				showProgress();
				readerState = ReaderState.EWaitingData;
			}
		}

		return tailAgain;
	}

	/**
	 * Returns true when the end of the book is reached offline, so the caller can stop the flip.
	 * Online, the end of the book opens the recommendations screen instead.
	 */
	final boolean gotoNextChapter() {
		boolean tailAgain = false;
		Logger.logInfo("BookReader", "BookReader.gotoNextChapter() entered");
		if (currentChapter == null) {
			return tailAgain;
		}
		if (currentChapter.getNextChapterId() == null) {
			if (isOnline) {
				openMoreWonderful();
			} else {
				dismissProgressDialogs();
				showToast(getString(R.string.bookreader_reach_end));
				if (autoPlaying) {
					stopAutoPlay();
				}
				tailAgain = true;
			}
		} else {
			displayChapterId = currentChapter.getNextChapterId();
			displayMode = 1;
			displayPageIndex = 0;
			displayOffset = 0;
			if (prevPreparedChapter != null) {
				if (!displayChapterId.equalsIgnoreCase(prevPreparedChapter.getChapterId())) {
					prevPreparedChapter = null;
				}
			}
			if (!isOnline) {
				showProgress();

				if (!fetchingChapters.contains(displayChapterId)) {
					gotoPreparedChapter();
				}else{
					offlineReader.waitForChapter(displayChapterId);
				}
			} else {
				// A next chapter prefetched by request 79 is shown directly, without another round
				// trip.
				if (prevPreparedChapter != null && prevPreparedChapter.getPageContent(displayPageIndex) != null) {
					Logger.logInfo("BookReader", "BookReader.gotoNextChapter(), data is already fetched before, start sink data");
					preparingChapter = prevPreparedChapter;
					prevPreparedChapter = null;
					sinkOnlineData();
				} else if (!isChapterFetched(displayChapterId)) {
					readerState = ReaderState.EWaitingData;
					Logger.logInfo("BookReader", "BookReader.gotoNextChapter(), fetching data ");
					showProgress();
					boolean autoFetch = true;

					// autoFetch is turned off when a prepared chapter exists but lacks page 0.
					if (prevPreparedChapter != null ) {
						autoFetch = false;
					}
					fetchChapterDataOnline(displayChapterId, displayPageIndex, displayOffset, autoFetch);

				} else {
					showProgress();
					readerState = ReaderState.EWaitingData;
					Logger.logInfo("BookReader", "BookReader.gotoNextChapter(), waiting data arriving");
				}
			}
		}
		return tailAgain;
	}

	/**
	 * Returns true at the start of the book. previousPage sets displayPageIndex to -1 first, so
	 * the previous chapter opens on its last page.
	 */
	final boolean gotoPreviousChapter() {
		boolean tailAgain = false;
		if (currentChapter == null || currentChapter.getPrevChapterId() == null) {
			dismissProgressDialogs();
			showToast(getString(R.string.bookreader_reach_head));
			tailAgain = true;
		} else {
			displayChapterId = currentChapter.getPrevChapterId();
			if (currentChapter.getPrevProductId() != null) {
				productId = currentChapter.getPrevProductId();

			}
			if (!isOnline) {
				showProgress();
				if (!fetchingChapters.contains(displayChapterId)) {
					displayPageIndex = 0;
					gotoPreparedChapter();
				}
			} else {
				if (nextPreparedChapter != null && nextPreparedChapter.getChapterId().equals(displayChapterId)) {
					Logger.logInfo("BookReader", "BookReader.gotoNextChapter(), data is already fetched before, start sink data");

					boolean autoFetch = true;
					// Index -1 is resolved to the real last page of the cached chapter, drawn
					// backward from its end.
					if (displayPageIndex == -1) {
						displayPageIndex = nextPreparedChapter.getTotalPage() - 1;
						displayOffset = -1;
						displayMode = 2;
						autoFetch = false;
					} else if (displayPageIndex == 0) {
						displayMode = 1;
					}

					if(nextPreparedChapter.hasPageContent(displayPageIndex)){
						preparingChapter = nextPreparedChapter;
						nextPreparedChapter = null;
						sinkOnlineData();
					} else{
						showProgress();
						readerState = ReaderState.EWaitingData;
						fetchChapterDataOnline(displayChapterId, displayPageIndex, displayOffset, autoFetch);
					}

				} else if (!isChapterFetched(displayChapterId)) {
					boolean autoFetch = true;
					if (displayPageIndex == -1) {
						displayPageIndex = -1;
						displayOffset = -1;
						displayMode = 2;
						autoFetch = false;
					} else if (displayPageIndex == 0) {
						displayPageIndex = 0;
						displayOffset = 0;
						displayMode = 1;
					}
					showProgress();
					readerState = ReaderState.EWaitingData;
					fetchChapterDataOnline(displayChapterId, displayPageIndex, displayOffset, autoFetch);
				} else {
					showProgress();
					readerState = ReaderState.EWaitingData;
				}

			}
		}
		return tailAgain;
	}

	private void showMonthlyTicketDialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.monthly_ticket_dialog, null);
		new AlertDialog.Builder(this).setView(view).setPositiveButton(R.string.setting_alert_ok, new BuyMonthticketLauncher(this)).setNegativeButton(R.string.setting_alert_cancel, new ReaderDialogCancelListener(this)).show();
	}

	final void rebuildPageBuilder() {
		if (pageBuilder != null) {
			pageBuilder.release();
			pageBuilder = null;
		}
		displayView.resetLayout();
		pageBuilder = new OnlinePageDataProvider(displayView.getPageConfig(), this);
	}

	final void showScreenPageContent() {
		if (currentContent != null) {
			Logger.logInfo("BookReader", "BookReader.showScreenPageContent(), content=" + currentContent.getText());
			displayView.setDrawingEnabled(false);
			displayView.showPage(currentContent, false);
			toolBar.updatePageInfo(currentContent, isOnline);
			
			displayView.setDrawingEnabled(true);
			
			Logger.logNativeHeap(getClass(), "after showScreenPageContent");
		}
	}
	
	private void refreshScreenPageContent() {
		if (currentContent != null) {
			Logger.logInfo("BookReader", "BookReader.showScreenPageContent(), content=" + currentContent.getText());
			displayView.setDrawingEnabled(false);
			displayView.showPage(currentContent, true);
			toolBar.updatePageInfo(currentContent, isOnline);
			
			displayView.setDrawingEnabled(true);
		}
	}

	/**
	 * Lays out and shows preparingChapter at displayPageIndex/displayOffset, then makes it current
	 * through notifyParsingResult. Does nothing before data fetching has started (EInit), after
	 * stop, or once pageBuilder has been released.
	 */
	private void displayParsedChapter() {
		if (readerState == ReaderState.EStop || readerState == ReaderState.EInit || pageBuilder == null) {
			return;
		}

		if (displayPageIndex == -2) {
			displayOffset = displayOffset < 0 ? 0 : displayOffset;
			displayPageIndex = preparingChapter.findPageOrderAt(displayOffset);
		} else if (displayPageIndex == -1) {
			displayMode = 2;
			displayOffset = -1;
			displayPageIndex = preparingChapter.getTotalPage() - 1;
		}

		// The content of the page being left is written back into the page list before switching,
		// so returning to it does not need a refetch.
		if (displayPageIndex != preparingChapter.pageOrder) {
			preparingChapter.setPageContent(preparingChapter.pageOrder, preparingChapter.getContent());
			preparingChapter.pageOrder = displayPageIndex;
			preparingChapter.setContent(preparingChapter.getPageContent(displayPageIndex));
		}
		
		// The chapter being left becomes the neighbouring prepared chapter (next or previous),
		// which makes turning back a cache hit.
		if (currentChapter != null) {
			if (currentChapter.getChapterId().equalsIgnoreCase(preparingChapter.getPrevChapterId())) {
				nextPreparedChapter = currentChapter;
				prevPreparedChapter = null;
			} else if (currentChapter.getChapterId().equalsIgnoreCase(preparingChapter.getNextChapterId())) {
				prevPreparedChapter = currentChapter;
				nextPreparedChapter = null;
			}
		}

		// An offset before the page start is clamped to the page start and drawn forward. An
		// offset of -1 means "draw from the page end".
		if (displayOffset == -1) {
			displayMode = 2;
		} else if (displayOffset < preparingChapter.getPageOffset(displayPageIndex)) {
			displayOffset = preparingChapter.getPageOffset(displayPageIndex);
			displayMode = 1;
		}

		if (pageBuilder != null) {
			pageBuilder.loadChapter(preparingChapter, offlineChapterUrl, displayPageIndex, displayOffset);
			if (displayMode == 1) {
				currentContent = pageBuilder.nextPage();
			} else {
				currentContent = pageBuilder.prePage();
			}
			showScreenPageContent();
			displayChapterId = null;
			notifyParsingResult(0);
		}
	}

	private void initViews() {
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		rootLayout = (RelativeLayout) findViewById(R.id.bookreader_root);
		if (Build.VERSION.SDK_INT >= 11) {
			new BookReaderLayout(this, mContext).applyLayerType(rootLayout, View.LAYER_TYPE_SOFTWARE);
		}
		toolBar = (LocalBookToolBar) findViewById(R.id.localbook_toolbar);
		displayView = (LocalBookCntDisplayView) findViewById(R.id.localbook_display_view);
		pageLayout = (PageLayout) findViewById(R.id.localbook_pagelayout);
		displayView.setPageLayout(pageLayout);
		loadingText = (TextView) findViewById(R.id.localbook_loading_text);
		loadingDialog = new ProgressDialogHelper(this, false);
		loadingDialog.setMessage(getString(R.string.loading_inprocess));
		loadingDialog.setCancelable(true);
		loadingDialog.setCancelListener(new WaitingCancelListener(this));
		toolBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.GONE);
		animationLayout = new MiguAnimationLayout(this, true);
		animationLayer = new ReaderGuideLayout(this, true);
		rootLayout.addView(animationLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		if (!flipAnimation) {
			animationLayout.setLoading(false);
		} else {
			animationLayout.setVisibility(View.GONE);
			animationLayer.show();
		}
		pageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
		pageLayout.setFlipPosition(1);
		toolBar.setActionListener(toolBarListener);
		pageLayout.setPageProvider(pageFlipListener);
		displayView.setMenuCallback(displayListener);
		gestureDetector = new GestureDetector(this, gestureListener);
		nightMode = ReaderPreferences2.isNightMode();
	}

	/**
	 * The exit hint is offered once per session. Setting showExitHint back to true on result 4
	 * allows it again.
	 */
	private void onExitRequested() {
		if (currentChapter != null) {
			Intent intent = new Intent("BROADCAST_ORDER_NUM");
			intent.putExtra("ORDER_NUM", currentChapter.orderNum);
			sendBroadcast(intent);
			
		}
		
		 boolean ishowhint = !firstIn ?
		            (exitHintEnabled && NetworkUtil.isNetworkAvailable(this)) :
		            (exitHintEnabled && NetworkUtil.isNetworkAvailable(this) && currentChapter != null);
		 if (ishowhint) {
		     if (showExitHint) {
		        showExitHint = false;
		        Intent intent = new Intent(this, ReaderExitHint.class);
		        intent.putExtra("BOOKNAME_TAG", bookName);
		        intent.putExtra("CONTENT_ID_TAG", contentId);
		        intent.putExtra("CHAPTER_ID_TAG", chapterId);
		        intent.putExtra("CHARGEMODE", chargeMode);
		        startActivityForResult(intent, 0);
		     }
		 } else {
		     exitReader();
		 }
	}

	/**
	 * Warns when free space is under 5 MB on small storage, or 20 MB otherwise.
	 */
	private void checkStorageSpace(boolean ignoreCell) {
		long minSpaceRequired = CM_Utility.isSmallStorage() ? 5242880L : 20971520L;
		if (uiHandler != null && CM_Utility.getFreeSpace() < minSpaceRequired) {
			uiHandler.post(new ShowLowSpaceWarningTask(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (currentChapter == null) {
			return false;
		} else {
			return super.onCreateOptionsMenu(menu);
		}

	}

	/**
	 * Callback from the MEB parser. Action 100 fills the chapter to show, 101 the previous one,
	 * and any other value the next one. A neighbour is shown right away only if the user is
	 * already waiting for it.
	 */
	private void updateOfflineChapterInfo(com.renvilia.reader.fetch.model.ChapterInfo chapter, int action) {
		offlineChapterUrl = null;
		// chapter.chapterName is read before the null check below, so a null chapter fails at this
		// line.
		Logger.logInfo("BookReader", "BookReader.updateOfflineChapterInfo() entered, chapter=" + chapter.chapterName + ", chapterType=" + action);

		if (chapter != null) {
			if (chapter.chapterId != null && !fetchingChapters.isEmpty()) {
				fetchingChapters.remove(chapter.chapterId);
			}

			try {
				String temp = ((com.renvilia.reader.fetch.model.PageInfo) chapter.pages.elementAt(0)).src;
				// Example: the page url "a/b/c.html" gives the base "a/b/", which is later used to
				// resolve the chapter's relative resources.
				offlineChapterUrl = temp.substring(0, temp.lastIndexOf("/") + 1);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (100 == action) {
				if (preparingChapter == null) {
					preparingChapter = new ChapterInfo();
				}
				fillChapterInfo(preparingChapter, chapter);
				chapterId = chapter.chapterId == null ? "" : chapter.chapterId;
				displayChapterId = chapterId;
				chapterCounter = chapter.orderNum + 1;
				displayParsedChapter();

			} else if (101 == action) {
				if (prevChapter == null) {
					prevChapter = new ChapterInfo();
				}
				fillChapterInfo(prevChapter, chapter);
				if (displayChapterId != null && displayChapterId.equalsIgnoreCase(chapter.chapterId)) {
					gotoPreparedChapter();
				}
			} else {
				if (nextChapter == null) {
					nextChapter = new ChapterInfo();
				}
				fillChapterInfo(nextChapter, chapter);
				if (displayChapterId != null && displayChapterId.equalsIgnoreCase(chapter.chapterId)) {
					gotoPreparedChapter();
				}
			}
		}
	}

	/**
	 * An offline chapter is stored as one PageInfo whose length runs to the end of its last page.
	 * Example: last page start 3000, length 500 gives a total of 3500.
	 */
	private void fillChapterInfo(ChapterInfo chapterInfo, com.renvilia.reader.fetch.model.ChapterInfo chapter) {
		chapterInfo.setChapterId(chapter.chapterId);
		chapterInfo.setChapterName(chapter.chapterName);
		
		if(chapter.content != null) {
			chapterInfo.setContent(new String(chapter.content));
		}
		
		chapterInfo.setPrevChapterId(chapter.previousChapterId);
		chapterInfo.setNextChapterId(chapter.nextChapterId);
		chapterInfo.setPrevChapterName(chapter.previousChapterName);
		chapterInfo.setNextChapterName(chapter.nextChapterName);
		
		if (chapter.pages != null && chapter.pages.size() > 0) {
			chapter.totalPages = chapter.pages.size();
			ArrayList arrayPageList = new ArrayList();
			com.renvilia.reader.fetch.model.PageInfo page = (com.renvilia.reader.fetch.model.PageInfo) chapter.pages.get(chapter.pages.size() - 1);
			// the whole offline chapter is kept as a single page
			PageInfo pageInfo = new PageInfo();
			pageInfo.setOffset(0);
			pageInfo.setCount(page.offset + page.count);
			pageInfo.setOrder(0);
			
			if(!lastPageFlag && (displayOffset >= pageInfo.getOffset() && displayOffset < pageInfo.getOffset() + pageInfo.getCount())){
				lastPageFlag = true;
			}
			arrayPageList.add(pageInfo);

			chapterInfo.setPageInfoList(arrayPageList);
			int temp = page.offset;
			chapterInfo.setTotalCount(page.count + temp);
		}

		chapterInfo.setTotalPage(1);
		chapterInfo.orderNum = 1;
		chapterInfo.status = 1;
		chapterInfo.pageOrder = 0;
		ChapterBundle chapterBundle = offlineReader.getBookInfo();
		if (chapterBundle != null) {
			chapterInfo.setContentChargeMode(String.valueOf(chapterBundle.status));
		}
	}

	/**
	 * A request 30 reply belongs first to the cover logo download, then to pending images, then to
	 * requested images, in that order.
	 */
	private void processGetResourcesResult(int requestCode, String desc) {
		String srcUrl = "";
		if (pendingDownload) {
			pendingDownload = false;
		} else {
			if (pendingImageList.size() > 0) {
				srcUrl = pendingImageList.removeFirst();
			} else if (requestedImageList.size() > 0) {
				srcUrl = requestedImageList.removeFirst();
			}
			if (srcUrl != null && (!srcUrl.equals(""))) {
				if (currentContent != null && currentContent.hasImageContaining(CM_Utility.getFileNameFromUrl(srcUrl))) {
					refreshScreenPageContent();
				}
			} else {
				Logger.logError("BookReader", "BookReader.processGetResourcesResult(), error url");
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
			return false;
	}

	private void stopOtherReaders() {
		if(ComicReader.getInstance() != null){
			ComicReader.getInstance().finish();
		}
		if(ListeningBookActivity.getInstance() != null){
			ListeningBookActivity.getInstance().finish();
		}
		
		if(MagzineReader.getInstance() != null){
			MagzineReader.getInstance().finish();
		}
		
		if(LocalBookReader.getInstance() != null){
			LocalBookReader.getInstance().finish();
		}
		
	}

	/**
	 * Auto-play holds a screen-bright wake lock while running. It is released when toggled off or
	 * stopped.
	 */
	final void toggleAutoPlay() {
		if (autoPlaying) {
			autoPlaying = false;
			displayView.setAutoPlaying(autoPlaying);
			autoPlayHandlerMsg.removeMessages(0);
			if (wakeLock != null) {
				wakeLock.release();
			}
		} else {
			autoPlaying = true;
			displayView.setAutoPlaying(autoPlaying);
			toolBar.hide();
			int delay = getAutoPlayDelay(getPageAnimDuration());
			autoPlayHandlerMsg.sendEmptyMessageDelayed(0, delay);
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "BookReader");
			wakeLock.acquire();
		}
		toolBar.setAutoPlayState(autoPlaying);
	}

	private void stopAutoPlay() {
		if (autoPlaying) {
			autoPlayHandlerMsg.removeMessages(0);
			autoPlaying = false;
			displayView.setAutoPlaying(autoPlaying);
			toolBar.setAutoPlayState(false);
			if(wakeLock != null){
				wakeLock.release();
			}
		}
	}

	/**
	 * Handles the reply to request 51. The chapter this reply belongs to is taken from the head of
	 * requestQueue, or from displayChapterId when the queue is empty. That only lines up while
	 * requests and replies stay in the same order.
	 */
	private void processSubscribeContentResult(int requestCode, String desc) {
		String requestChapterId = requestQueue.isEmpty() ? displayChapterId : requestQueue.removeFirst();
		Logger.logError("BookReader", "BookReader.processSubscribeContentResult() entered ," + "requestChapterID=" + requestChapterId + " ,mToDisplayChapterID=" + displayChapterId
				+ " ,mToDisplayPageIndex=" + displayPageIndex + " ,mCharacterOffset=" + displayOffset);
		dismissProgressDialogs();

		// Statuses -1, 7071, 9002 and 9003 offer a retry dialog. Only one DownloadRequest dialog
		// is shown at a time, so repeated replies do not stack dialogs.
		switch (PriceFormatter.parseStatus(desc)) {
		case -1:
		case 7071:
		case 9002:
		case 9003:
			if (!DownloadRequest.isDialogShowing(this)) {
				new DownloadRequest(this).showStatusDialog(true, desc, new WlanExitListener(this));
			}
			break;

		// 指示订购成功信息
		case 0:
		case 2022:
			// readyChapters is cleared so that every chapter is fetched again with the new
			// subscription, instead of reusing data cached before it.
			subscribed = true;
			readyChapters.clear();
			Toast.makeText(mContext, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
			fetchChapterDataOnline(displayChapterId, displayPageIndex, displayOffset, true);
			break;
		case 2049:
			Toast.makeText(mContext, mContext.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
			subscribeFlag = false;
			finish();
			break;
		case 2053: {
			subscribeFlag = false;
			LayoutInflater mflater = LayoutInflater.from(instance);
			View mylayout = mflater.inflate(R.layout.alert_dialog_no_title, null);
			((TextView) mylayout.findViewById(R.id.alert_text)).setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
			((ImageView) mylayout.findViewById(R.id.alert_icon)).setImageResource(R.drawable.cmcc_dialog_question);
			new AlertDialog.Builder(instance).setView(mylayout).setPositiveButton(R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay, new PayInfoToastListener(this))
					.setNegativeButton(R.string.boutique_reserve_cancel, new FinishOnClickListener(this)).show();

			break;
		}
		default:
			Toast.makeText(mContext, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
			subscribeFlag = false;
			finish();
			break;
		}
	}

	/**
	 * Handles the reply to request 79, which prefetchChapterInfo sends for the next chapter.
	 * fetchingChapters is consumed from the front, so replies are matched to requests in FIFO
	 * order.
	 */
	private void processReloadChapterInfoResult(int requestCode, String desc) {
		String requestChapterId;
		if(fetchingChapters.isEmpty()){
			requestChapterId = displayChapterId;
		}else{
			requestChapterId = fetchingChapters.removeFirst();
		}
		
		Logger.logInfo("BookReader", "BookReader.processGetReloadChapterInfoResult(), status=" + desc + ", requestChapterID=" + requestChapterId);
		
		if(requestChapterId != null && requestChapterId.equalsIgnoreCase(displayChapterId)) {
			dismissProgressDialogs();
		}
		
		switch (PriceFormatter.parseStatus(desc)) {
		case -1:
		case 7071:
			if (!DownloadRequest.isDialogShowing(this)) {
				new DownloadRequest(this).showStatusDialog(true, desc, new WlanRetryListener(this));
			}
			break;
		case 0: {
			ServerResponse serverResponse = CM_Utility.getResponse(requestCode, "null");
			ChapterInfoParser chapterInfoParser = new ChapterInfoParser(serverResponse);
			ChapterInfo chapterInfo = chapterInfoParser.parseChapterInfo();
			if(serverResponse != null) {
				serverResponse.release();
			}
			if(chapterInfo == null) {
				stopAutoPlay();
				Logger.logError("BookReader", "BookReader.processGetReloadChapterInfoResult(), error parsing chapterinfo");
				break;
			}
			// The chapter has now been reloaded. Clearing needReload stops prefetchChapterInfo
			// from asking for it again once this chapter becomes current.
			chapterInfo.enabled = false;
			
			// If the reader is waiting on this exact chapter, it is shown at once. Otherwise it is
			// kept as prevPreparedChapter so gotoNextChapter can use it without a fetch.
			if(chapterInfo.getChapterId().equalsIgnoreCase(displayChapterId) && readerState == ReaderState.EWaitingData) {
				preparingChapter = chapterInfo;
				readyChapters.add(chapterInfo.getChapterId());
				sinkOnlineData();
				break;
			}
			// A reply for a chapter that is neither the one being waited for nor the next one is
			// dropped. It must not overwrite prevPreparedChapter.
			if (currentChapter != null && !chapterInfo.getChapterId().equalsIgnoreCase(currentChapter.getNextChapterId())) {
				Logger.logError("BookReader", "BookReader.processGetReloadChapterInfoResult(), error request condition");
				break;
			}
			prevPreparedChapter = chapterInfo;
			readyChapters.add(chapterInfo.getChapterId());
			break;
		}
		default:
			if(requestChapterId != null && requestChapterId.equalsIgnoreCase(displayChapterId)) {
				Toast.makeText(this, CM_Utility.getStatusMessage(desc), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Handles replies to request 32 from both handleResult and handleReloadResult. The requesting
	 * chapter is popped from fetchingChapters so that isChapterFetched no longer reports it as in
	 * flight.
	 */
	private void processChapterInfo2Result(int requestCode, String desc) {
		String requestChapterId;

		if (fetchingChapters.isEmpty()) {
			requestChapterId = displayChapterId;
		} else {
			requestChapterId = fetchingChapters.removeFirst();
		}
		Logger.logInfo("BookReader", "BookReader.processGetChapterInfo2Result(), status=" + desc + ", requestChapterID=" + requestChapterId);

		// Only the chapter the user is waiting for may close the progress dialogs. Background
		// prefetch replies leave them open.
		if (requestChapterId != null && requestChapterId.equalsIgnoreCase(displayChapterId)) {
			dismissProgressDialogs();
		}

		switch (PriceFormatter.parseStatus(desc)) {
		case -2:
		case -1:
		case 7071:
			if (readerState == ReaderState.EWaitingData && displayChapterId != null && displayChapterId.equalsIgnoreCase(requestChapterId)) {
				stopAutoPlay();
				if (!DownloadRequest.isDialogShowing(this)) {
					new DownloadRequest(this).showStatusDialog(true, desc, new WlanReconnectListener(this));
				}
			}
			break;
		// 获取章节详情
		case 0: {
			ServerResponse serverResponse = CM_Utility.getResponse(requestCode, "null");
			ChapterInfo chapterInfo = ChapterInfoParser2.getInstance().parseChapterInfo(serverResponse);
			if (serverResponse != null) {
				serverResponse.release();
			}
			if (chapterInfo == null) {
				Logger.logError("BookReader", "BookReader.processGetChapterInfo2Result(), error parsing chapter info");
				Toast.makeText(mContext, getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
				if (currentChapter == null && displayChapterId != null && displayChapterId.equalsIgnoreCase(requestChapterId)) {
					finish();
				}
				break;
			}
			if (chapterInfo.getChapterId().equalsIgnoreCase(displayChapterId) && readerState == ReaderState.EWaitingData) {
				Logger.logInfo("BookReader", "BookReader.processGetChapterInfo2Result(), start data sinking");
				preparingChapter = chapterInfo;
				// The page contents already fetched for the current chapter are merged in, so
				// pages loaded earlier are not lost when a partial reply for the same chapter
				// arrives.
				if(currentChapter != null && currentChapter.getChapterId().equals(displayChapterId)){
					preparingChapter.mergeFrom(currentChapter);
				}
				sinkOnlineData();
				break;
			}
			// This reply is for neither the waited-for chapter nor the next chapter, so it is
			// treated as more pages of an existing chapter and merged in.
			if (currentChapter != null && !chapterInfo.getChapterId().equalsIgnoreCase(currentChapter.getNextChapterId())) {
				if(currentChapter != null){
					currentChapter.mergeFrom(chapterInfo);
				}
				if(preparingChapter != null){
					preparingChapter.mergeFrom(chapterInfo);
				}
				break;
			}
			prevPreparedChapter = chapterInfo;
			break;
		}
		case 2013:
			break;
		case 2016:
			if(displayChapterId != null && displayChapterId.equalsIgnoreCase(requestChapterId)){
				Logger.logInfo("BookReader", "BookReader.processGetChapterInfo2Result(), call gotoChapterProductInfo");
				stopAutoPlay();
				ContentProductInfoParser cpInfoParse = new ContentProductInfoParser(CM_Utility.getResponse(32, "null"));
				String price;
				try {
					// The response is parsed three times, once for each field. The try block
					// covers a null result from any of the parses.
					productId = cpInfoParse.parse().getProductId();
					chargeMode = cpInfoParse.parse().getChargeMode();
					price = cpInfoParse.parse().getPrice();
				} catch (Exception e) {
					e.printStackTrace();
					price = null;
				}
				// If this chapter costs the same as the price just subscribed, the remaining pages
				// are fetched directly and the product page is skipped.
				if(price != null && price.equalsIgnoreCase(subscribePrice)){
					fetchRemainingPages(displayChapterId, 0);
					break;
				}
				gotoChapterProductInfo();
			}
			break;
		case 8001:
			if (subscribeView) {
				finish();
				Intent intent = new Intent(this, ListeningBookActivity.class);
				intent.putExtra("CONTENT_ID_TAG", contentId);
				intent.putExtra("BSVIEW_FLAG", true);
				startActivity(intent);
			}
			break;
		case 9009:
			if (displayChapterId != null && displayChapterId.equalsIgnoreCase(requestChapterId)) {
				LoginManager.loginOrExecute(this, new ReloadTask(this));
			}
			break;
		default:
			if (displayChapterId != null && displayChapterId.equalsIgnoreCase(requestChapterId)) {
				Toast.makeText(mContext, CM_Utility.getStatusMessage(desc), Toast.LENGTH_SHORT).show();
				if (currentChapter == null) {
					finish();
				}
			}

			break;
		}
	}

	/**
	 * Handles the reply to request 77 from startFasciculeFetching and fetchRemainingPages. It pops
	 * requestQueue in the same FIFO order that those methods push to it.
	 */
	private void processSubscribeContent2Result(int requestCode, String desc) {
		String requestChapterId;
		if (requestQueue.isEmpty()) {
			requestChapterId = displayChapterId;
		} else {
			requestChapterId = requestQueue.removeFirst();
		}
		Logger.logInfo("BookReader", "BookReader.processSubscribeContent2Result() entered ," + "requestChapterID=" + requestChapterId + " ,mToDisplayChapterID=" + displayChapterId
				+ " ,mToDisplayPageIndex=" + displayPageIndex + " ,mCharacterOffset=" + displayOffset);

		if (requestChapterId != null && requestChapterId.equalsIgnoreCase(displayChapterId)) {
			dismissProgressDialogs();
		}

		switch (PriceFormatter.parseStatus(desc)) {
		case -1:
		case 7071:
		case 9002:
		case 9003:
			stopAutoPlay();
			if (!DownloadRequest.isDialogShowing(this)) {
				new DownloadRequest(this).showStatusDialog(true, desc, new WlanIdleListener(this));
			}
			break;
		case 0:
		case 2017:
		case 2022: {
			ServerResponse response = CM_Utility.getResponse(requestCode, "null");
			ChapterInfo chapterInfo = ChapterInfoParser2.getInstance().parseChapterInfo(response);
			if (response != null) {
				response.release();
			}
			if (requestChapterId != null && requestChapterId.equalsIgnoreCase(displayChapterId) && readerState == ReaderState.EWaitingData) {
				if (chapterInfo == null) {
					Toast.makeText(mContext, getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
				// The success toast appears only for status "0" on a chapter that needed a manual
				// subscription. Statuses 2017 and 2022 load the chapter without the toast.
				if (needManualSubscribe(displayChapterId) && desc.equalsIgnoreCase("0")) {
					Toast.makeText(mContext, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
				}
				subscribed = true;
				preparingChapter = chapterInfo;
				// displayChapterId is replaced with the returned chapter id. A fascicle request is
				// queued under fascicleId, not under a chapter id.
				displayChapterId = preparingChapter.getChapterId();
				sinkOnlineData();
				break;
			}
			if (preparingChapter != null) {
				preparingChapter.mergeFrom(chapterInfo);
			}
			if (currentChapter != null) {
				currentChapter.mergeFrom(chapterInfo);
			}
			break;
		}
		case 2049:
			if (requestChapterId != null && requestChapterId.equalsIgnoreCase(displayChapterId)) {
				Toast.makeText(mContext, mContext.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
				subscribeFlag = false;
				finish();
			}
			break;
		case 2053:
			if (requestChapterId != null && requestChapterId.equalsIgnoreCase(displayChapterId)) {
				stopAutoPlay();
				purchasing = false;
				gotoChapterProductInfo();
			}
			break;
		default:
			if (requestChapterId != null && requestChapterId.equalsIgnoreCase(displayChapterId)) {
				if (!"7087".equals(desc) && !"7088".equals(desc) && !"7089".equals(desc) && !"7090".equals(desc)) {
					Toast.makeText(mContext, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, CM_Utility.getStatusMessage(desc), Toast.LENGTH_SHORT).show();
				}
				if (currentChapter == null) {
					subscribeFlag = false;
					finish();
				}
			}
			break;
		}
	}

	private void processTicketResult(int requestCode, String desc) {
		dismissProgressDialogs();
		switch (PriceFormatter.parseStatus(desc)) {
		case 0: {
			ServerResponse response = CM_Utility.getResponse(requestCode, "null");
			ticketResult = MonthlyTicketParser.getInstance().parseMonthlyTicket(response);
			if (response != null && ticketResult != null) {
				Toast.makeText(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG).show();
				if (BookAbstract.getInstance() != null) {
					BookAbstract.getInstance().setReserveInfo(ticketResult);
				}
				break;
			}
			Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
			break;
		}
		case 7107:
			try {
				ServerResponse ticketChapterResponse = CM_Utility.getResponse(requestCode, "null");
				ticketResult = MonthlyTicketParser.getInstance().parseMonthlyTicketDetail(ticketChapterResponse);
				if (ticketChapterResponse != null && ticketResult != null) {
					ticketName = ticketResult.getTicketCode();
					ticketDesc = ticketResult.getPriceDesc();
					showMonthlyTicketDialog();
					break;
				}
				Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				dismissProgressDialogs();
				e.printStackTrace();
			}
			break;
		default:
			Toast.makeText(this, CM_Utility.getStatusMessage(desc), Toast.LENGTH_LONG).show();
			break;
		}

	}

	private void processSubscribeCatalogResult(int requestCode, String desc) {
		String requestChapterId;
		if (requestQueue.isEmpty()) {
			requestChapterId = displayChapterId;
		} else {
			requestChapterId = requestQueue.removeFirst();
		}
		Logger.logError("BookReader", "BookReader.processSubscribeCatalogResult() entered ," + "requestChapterID=" + requestChapterId + " ,mToDisplayChapterID=" + displayChapterId
				+ " ,mToDisplayPageIndex=" + displayPageIndex + " ,mCharacterOffset=" + displayOffset);
		
		if(requestChapterId != null && requestChapterId.equalsIgnoreCase(displayChapterId)) {
			dismissProgressDialogs();
		}else {
			Logger.logError("BookReader", "BookReader.processSubscribeCatalogResult(), error called");
		}

		switch (PriceFormatter.parseStatus(desc)) {
		case -2:
			Toast.makeText(mContext, CM_Utility.getStatusMessage(desc), Toast.LENGTH_SHORT).show();
			if (currentChapter == null) {
				finish();
			}
			break;
		case -1:
		case 7071:
		case 9002:
		case 9003:
			if (!DownloadRequest.isDialogShowing(this)) {
				new DownloadRequest(this).showStatusDialog(true, desc, new WlanQuietListener(this));
			}
			break;

		// 指示订购成功信息
		case 0:
			subscribed = true;
			readyChapters.clear();
			sendBroadcast(new Intent("com.renvilia.reader.txcf.BOUTIQUEMONTHDETAIL_NEW"));
			if (ChapterProductInfo.getInstance() != null && ("3".equals(catalogFlag) || "4".equals(catalogFlag))) {
				Toast.makeText(mContext, getString(R.string.boutique_reserve_success1) + ChapterProductInfo.getInstance().getProductName() + getString(R.string.boutique_reserve_success2),Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
			}
			fetchChapterDataOnline(displayChapterId, displayPageIndex, displayOffset, true);
			break;
		case 2027:
			Toast.makeText(this, getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG).show();
			finish();
			break;
		case 2049:
			Toast.makeText(mContext, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
			finish();
			break;
		case 7086:
			Toast.makeText(this, getString(R.string.subscribe_catalog_failed), Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			Toast.makeText(mContext, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Any open setting dialog is closed first. Type 1 is font and type 2 is background, and both
	 * dialogs are created once and reused.
	 */
	private void showSettingDialog(int type) {	
		displayView.setDrawingEnabled(false);
		if(activeDialog != null && activeDialog.isShowing()){
			activeDialog.dismiss();
		}
		switch (type) {
		case 1:// 字体大小
			if (fontSettingDialog == null) {
				fontSettingDialog = new BackgroundStyleDialog(this, displayMetrics.widthPixels, settingsListener,
						ReaderPreferences2.getSettingStyle());
			}
			activeDialog = fontSettingDialog;
			break;
		case 2:// 背景
			if (backgroundSettingDialog == null) {
				backgroundSettingDialog = new BackgroundDialog(this, backgroundListener, R.style.Bookreader_setbg_Dialog);
			}
			activeDialog = backgroundSettingDialog;
			break;
		default:
			break;
		}
		activeDialog.show();
	}

	/**
	 * Keeps the last two captures. The older bitmap is recycled before bitmapB moves into bitmapA,
	 * so a caller must not hold a capture more than one call back.
	 */
	private Bitmap captureViewBitmap(View v) {
		if (bitmapA != null) {
			bitmapA.recycle();
			bitmapA = bitmapB;
		}
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
			bitmapB = bitmap;
			v.draw(new Canvas(bitmap));
		} catch (Exception e) {
			Logger.logDebug("BookReader", "BookReader.getViewBitmap(), exception trapped");
			e.printStackTrace();
		}
		return bitmap;
	}

	final void showProgressDialog() {
		if (progressDialog == null) {
			if (toolBar != null && toolBar.getVisibility() == View.VISIBLE) {
				progressDialog = ProgressDialogHelper.showDialog(this, "", getString(R.string.boutique_reserve_progress_info), true,
						true, false);
			} else {
				progressDialog = ProgressDialogHelper.showDialog(this, "", getString(R.string.boutique_reserve_progress_info), true,
						true, true);
			}
		}
	}

	private void dismissProgressDialogs() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * If the current chapter still has unloaded pages after the current one, it asks for them. A
	 * chapter already in readyChapters is continued through request 77 instead of request 32.
	 */
	private void prefetchNextPages() {
		Logger.logInfo("BookReader", "BookReader.getNextPreparedPageInfo() entered");
		if (currentChapter != null) {
			int nextPageIndex = currentChapter.pageOrder + 1;
			String currentChapterId = currentChapter.getChapterId();
			if (nextPageIndex < currentChapter.getTotalPage() && !currentChapter.hasPageContent(nextPageIndex)) {
				if (!readyChapters.contains(currentChapter.getChapterId())) {
					Logger.logInfo("BookReader", "BookReader.getNextPreparedPageInfo(), fetch remaining pages from " + nextPageIndex);
					fetchChapterDataOnline(currentChapterId, nextPageIndex, -1, true);
				} else if (readyChapters.contains(currentChapter.getChapterId())) {
					fetchRemainingPages(currentChapterId, nextPageIndex);
				}
			}
		}
	}

	/**
	 * Online, prefetching happens only when no request is in flight, so the FIFO reply matching is
	 * not mixed up. Offline, whichever neighbour chapter is not linked to the current one is
	 * parsed.
	 */
	private void preloadPageData() {
		Logger.logInfo("BookReader", "BookReader.preloadPageData() entered");
		if (isOnline) {
			if (currentChapter != null && fetchingChapters.isEmpty() && requestQueue.isEmpty()) {
				prefetchNextPages();
				prefetchChapterInfo();
			}
		} else if (currentChapter != null) {
			if (nextChapter == null || nextChapter.getPrevChapterId() == null || !nextChapter.getPrevChapterId().equalsIgnoreCase(currentChapter.getChapterId())) {
				String nextId = currentChapter.getNextChapterId();
				if (!fetchingChapters.contains(nextId)) {
					// Actions 102 and 101 route the result to nextChapter and prevChapter in
					// updateOfflineChapterInfo.
					offlineReader.fetchChapter(nextId, 102);
					chapterCounter++;
					fetchingChapters.add(nextId);
				}
			}
			if (prevChapter == null || prevChapter.getNextChapterId() == null || !prevChapter.getNextChapterId().equalsIgnoreCase(currentChapter.getChapterId())) {
				String prevId = currentChapter.getPrevChapterId();
				if (!fetchingChapters.contains(prevId)) {
					offlineReader.fetchChapter(prevId, 101);
					chapterCounter--;
					fetchingChapters.add(prevId);
				}
			}
		}
	}

	/**
	 * Opens the product screen at most once until onActivityResult clears purchasing. Without a
	 * network on first load, the reader closes.
	 */
	final void gotoChapterProductInfo() {
		Logger.logInfo("BookReader", "BookReader.gotoChapterProductInfo() entered");
		ContentProductInfoParser cpInfoParse = new ContentProductInfoParser(CM_Utility.getResponse(32, "null"));
		try {
			productId = cpInfoParse.parse().getProductId();
			chargeMode = cpInfoParse.parse().getChargeMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (NetworkUtil.checkNetworkAndPrompt(this)) {
			if (!purchasing) {
				purchasing = true;
				Intent intent = new Intent(this, ChapterProductInfo.class);
				intent.putExtra("CONTENT_ID_TAG", contentId);
				intent.putExtra("CHAPTER_ID_TAG", displayChapterId);
				intent.putExtra("CONTENT_TYPE_TAG", "1");
				intent.putExtra("REQUEST_TAG", 32);
				intent.putExtra("BOOKNAME_TAG", bookName);
				intent.putExtra("CHAPTER_FETCHREMAINING_TAG", chapterFetchRemaining);
				intent.putExtra("PAGE_ID_TAG", pageId);
				intent.putExtra("BLOCK_ID_TAG", blockId);
				intent.putExtra("CHARGEMODE", chargeMode);
				startActivityForResult(intent, 10);
				dismissProgressDialogs();
			}
		} else if (currentChapter == null) {
			finish();
		}
	}

	/**
	 * Returns true when the chapter still has to be bought. The default is true until a
	 * subscription has succeeded in this session.
	 */
	private boolean needManualSubscribe(String chapterID) {
		String curPrice = null;
		boolean needSubscribe = !subscribed;
		String price = subscribePrice;
		String chapterChargeMode;
		if (currentChapter != null && chapterID != null) {
			if (chapterID.equals(currentChapter.getNextChapterId())) {
				curPrice = currentChapter.nextPrice;
				chapterChargeMode = currentChapter.getNextChargeMode();
			} else if (chapterID.equals(currentChapter.getPrevChapterId())) {
				curPrice = currentChapter.prevPrice;
				chapterChargeMode = currentChapter.getPrevChargeMode();
			} else if (chapterID.equals(currentChapter.getChapterId())) {
				// For the current chapter the comparison price is subscribePrice itself, so the
				// price check always matches when subscribePrice is set.
				curPrice = subscribePrice;
				chapterChargeMode = currentChapter.getPrevChargeMode();
			} else {
				chapterChargeMode = currentChapter.getContentChargeMode();
			}
			// A chapter in charge mode "2" needs its own subscription unless its price equals the
			// price subscribed last. Example: subscribed at "0.10" and the next chapter at "0.20"
			// gives true.
			if ("2".equalsIgnoreCase(chapterChargeMode) && (subscribePrice == null || curPrice == null || !subscribePrice.equals(curPrice))) {
				needSubscribe = true;
			}
		} else {
			chapterChargeMode = null;
			curPrice = price;
		}
		Logger.logInfo("BookReader",
				"BookReader.needManualSubscribe(chapterId=" + chapterID + "), return " + needSubscribe + ", hasSubscribeChapter=" + subscribed
				+ ", chargeMode=" + chapterChargeMode + ", mSubscribePrice=" + subscribePrice + ", curPrice=" + curPrice);
		return needSubscribe;
	}

	/**
	 * Case-insensitive membership in fetchingChapters. chapterID must not be null.
	 */
	private boolean isChapterFetched(String chapterID) {
		for (String fetching : fetchingChapters) {
			if (chapterID.equalsIgnoreCase(fetching)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Negative indexes are clamped to 0. Out-of-range indexes and the page already shown are
	 * ignored. Offline, only the loading dialog is shown.
	 */
	private void showPageAt(int pageIndex) {
		displayPageIndex = pageIndex;
		displayPageIndex = displayPageIndex < 0 ? 0 : displayPageIndex;
		if (currentChapter != null && displayPageIndex < currentChapter.getTotalPage() && displayPageIndex != currentChapter.pageOrder) {
			displayChapterId = currentChapter.getChapterId();
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			if (isOnline) {
				if (currentChapter.hasPageContent(displayPageIndex)) {
					preparingChapter = currentChapter;
					sinkOnlineData();
				} else if (!isChapterFetched(displayChapterId)) {
					readerState = ReaderState.EWaitingData;
					fetchChapterDataOnline(displayChapterId, displayPageIndex, displayOffset, false);
				} else {
					readerState = ReaderState.EWaitingData;
				}
			}
		}
	}

	private void processFavoriteResult(int requestCode, String desc) {
		dismissProgressDialogs();
		switch (PriceFormatter.parseStatus(desc)) {
		case -1:
		case 7071:
			if (!DownloadRequest.isDialogShowing(this)) {
				new DownloadRequest(this).showStatusDialog(true, desc, new WlanSilentListener(this));
			}
			break;
		case 0:
			Toast.makeText(mContext,
					getString(R.string.abstract_favoriate_toast)
					+ getString(R.string.success)
					+ getString(R.string.abstract_favoriate2), Toast.LENGTH_SHORT).show();
			if (BookAbstract.getInstance() != null) {
				BookAbstract.getInstance().onFavoriteAdded();
			}
			break;
		case 7018: {
			View view = LayoutInflater.from(mContext).inflate(R.layout.overranging_dialog, null);
			new AlertDialog.Builder(this).setView(view)
					.setPositiveButton(R.string.button_confirm, new ReaderDialogDismissListener(this)).show();
			break;
		}
		default:
			Toast.makeText(mContext, CM_Utility.getStatusMessage(desc), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void processBookmarkResult(int requestCode, String desc) {
		dismissProgressDialogs();
		switch (PriceFormatter.parseStatus(desc)) {
		case -1:
		case 7071:
			if (!DownloadRequest.isDialogShowing(this)) {
				new DownloadRequest(this).showStatusDialog(true, desc, new WlanStateIgnoreListener(this));
			}
			break;
		case 0:
			showToast(getString(R.string.abstract_addbookmark_from_bs_successed));
			break;
		case 3109:
			break;
		case 3125: {
			View view = LayoutInflater.from(mContext).inflate(R.layout.overranging_dialog, null);
			((TextView) view.findViewById(R.id.DialogText)).setText(R.string.abstract_addbookmark_overwrite);
			new AlertDialog.Builder(this).setView(view)
					.setPositiveButton(R.string.button_confirm, new ReaderDialogIgnoreListener(this)).show();
			break;
		}
		default:
			Toast.makeText(mContext, CM_Utility.getStatusMessage(desc), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	// splits the screen into four corner regions of the given ratio
	private void updateTouchRegions(float ratio) {
		Rect topLeft = new Rect(0, 0, (int) (screenWidth * ratio), (int) (screenHeight * ratio));
		Rect bottomLeft = new Rect(0, (int) (screenHeight * (1.0F - ratio)), (int) (screenWidth * ratio), screenHeight);
		Rect topRight = new Rect((int) (screenWidth * (1.0F - ratio)), 0, screenWidth, (int) (screenHeight * ratio));
		Rect bottomRight = new Rect((int) (screenWidth * (1.0F - ratio)), (int) (screenHeight * (1.0F - ratio)), screenWidth, screenHeight);
		pageLayout.setPageRects(topLeft, bottomLeft, topRight, bottomRight);
		centerRect = new Rect(topLeft.right, topLeft.bottom, topRight.left, bottomRight.top);
		toolBar.setScreenSize(screenWidth, screenHeight);
	}

	private void applyLineSpacing(float spacing) {
		if (spacing != ReaderPreferences2.getLineSpacing()) {
			displayView.setLineSpacing(spacing);
			ReaderPreferences2.setLineSpacing(spacing);
			ReaderPreferences2.save();
			refreshCurrentPage();
		}
	}

	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void setCatalogType(String flag) {
		catalogFlag = flag;
	}

	/**
	 * Sends request 32 for a chapter and records the chapter in fetchingChapters, so callers can
	 * detect with isChapterFetched that it is in flight. A null or blank chapter id sends nothing.
	 */
	void fetchChapterDataOnline(String chapterID, int pageIndex, int offset, boolean autoFetch) {
		Logger.logInfo("BookReader", "BookReader.fetchChapterDataOnLine() entered");
		if (chapterID != null && chapterID.trim().length() > 0) {
			Logger.logInfo("BookReader",
					"BookReader.fetchChapterDataOnLine() requesting data from server, chapterID=" + chapterID + ", pageIndex="
					+ pageIndex + ", offset=" + offset);
			fetchingChapters.add(chapterID);
			// autoFetch is sent as flag "1" and false as "0". Backward page navigation passes
			// false.
			String fetchFlag = autoFetch ? "1" : "0";
			// blockId is parsed as an int. readIntentData defaults it to "-1" when it is missing
			// or empty.
			CM_Utility.sendReloadableRequest(32, ApiRequestBuilder.getInstance().buildChapterInfoUrl(fetchFlag, null, contentId, chapterID, pageIndex, offset, pageId, Integer.parseInt(blockId)),
					ScreenType.READ_ONLINE);
		}
	}

	public int getPageAnimDuration() {
		return displayView.getAutoPlaySpeed();
	}

	/**
	 * On status 0 the prepared chapter becomes current, and the display targets are reset to -2 so
	 * the next sink recomputes them. Progress is then saved and the neighbouring data is
	 * preloaded.
	 */
	public void notifyParsingResult(int status) {
		Logger.logInfo("BookReader", "BookReader.notifyParsingResult(), stats=" + status);
		dismissProgressDialogs();
		if (loadingText != null) {
			loadingText.setVisibility(View.GONE);
		}
		if (status == 0) {
			readerState = ReaderState.EIdle;
			if (preparingChapter != null) {
				// uiHandler message 0 is posted only for the first chapter shown after opening.
				if (currentChapter == null) {
					uiHandler.sendEmptyMessage(0);
				}
				currentChapter = preparingChapter;
				chargeMode = currentChapter.getContentChargeMode();
				preparingChapter = null;
				displayPageIndex = -2;
				displayOffset = -2;
				Logger.logNativeHeap(getClass(), "parse and show content succeed");
				saveReadingRecord();
				saveReadingProgress();
				preloadPageData();
			}
		} else if (status == -1) {
			Logger.logError("BookReader", "BookReader.ParsingStatusObserver(), ReadPannel layout content error!!");
		}
	}

	public boolean handleResult(int requestCode, ScreenType screenType) {
		String desc = CM_Utility.getStatusCode(requestCode);
		Logger.logInfo("BookReader", "BookReader.handleResult(), request=" + requestCode + ", status=" + desc);
		switch (requestCode) {
			case 30:
				processGetResourcesResult(requestCode, desc);
				break;
			case 32:
				processChapterInfo2Result(requestCode, desc);
				break;
			case 35:
				processBookmarkResult(requestCode, desc);
				break;
			case 45:
				processFavoriteResult(requestCode, desc);
				break;
			case 51:
				processSubscribeContentResult(requestCode, desc);
				break;
			case 52:
				processSubscribeCatalogResult(requestCode, desc);
				break;
			case 77:
				processSubscribeContent2Result(requestCode, desc);
				break;
			case 79:
				processReloadChapterInfoResult(requestCode, desc);
				break;
			case 149:
				processTicketResult(requestCode, desc);
				break;
			default:
				break;
		}
		return true;
	}

	public boolean handleReloadResult(int requestCode) {
		String desc = CM_Utility.getStatusCode(requestCode);
		Logger.logInfo("BookReader", "BookReader.handleReloadResult(), request=" + requestCode + ", status=" + desc);
		switch (requestCode) {
			case 32:
				processChapterInfo2Result(requestCode, desc);
				break;
			default:
				Logger.logError("BookReader", "BookReader.handleReloadResult(), request not handled");
				break;
		}
		return true;
	}

	/**
	 * percent is a share of the base interval in ms. Example: base 5000 at 80 gives 4000 ms.
	 */
	public int getAutoPlayDelay(int percent) {
		return (int) (percent / 100.0F * autoPlayDelayBase);
	}

	/**
	 * Any key stops auto-play. Menu opens the reader menu on key down unless touch mode is active.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		stopAutoPlay();
		boolean dispatched;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (getCurrentFocus() != null) {
					getCurrentFocus().clearFocus();
				}
				// fall through
			default:
				dispatched = super.dispatchKeyEvent(event);
				break;
			case KeyEvent.KEYCODE_MENU:
				if (event.getAction() == KeyEvent.ACTION_DOWN && !touchModeOn) {
					stopAutoPlay();
					showReaderMenu();
				}
				dispatched = true;
				break;
		}
		return dispatched;
	}

	/**
	 * All touch input is swallowed until a chapter is shown. In touch mode a move of more than 10
	 * px picks region 1 (down or right) or 0 (up or left) and is replayed as a down event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = true;
		stopAutoPlay();
		if (currentChapter != null) {
			gestureDetector.onTouchEvent(event);
			if (touchModeOn && !displayView.isTouchHandled(event)) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchRegion = displayView.getTouchRegion(x, y);
						// A touch outside every region leaves touch mode.
						if (touchRegion == -1) {
							setTouchMode(false);
							return handled;
						}
						displayView.selectTouchRegion(touchRegion);
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchPending) {
							if (!(y - pageFlipDeltaY > 10.0F) && !(x - pageFlipDeltaX > 10.0F)) {
								if (!(pageFlipDeltaY - y > 10.0F) && !(pageFlipDeltaX - x > 10.0F)) {
									touchRegion = -1;
								} else {
									touchRegion = 0;
								}
							} else {
								touchRegion = 1;
							}
							if (touchRegion != -1) {
								displayView.selectTouchRegion(touchRegion);
								event.setAction(MotionEvent.ACTION_DOWN);
								touchPending = false;
							}
						}
						break;
					default:
						touchRegion = -1;
						break;
				}
			}
			handled = super.dispatchTouchEvent(event);
		}
		return handled;
	}

	/**
	 * The opening animation activity is notified before this one finishes.
	 */
	@Override
	public void finish() {
		if (CMBookAnimActivity.getInstance() != null) {
			CMBookAnimActivity.getInstance().handleActivityResult(255, 4, null);
		}
		super.finish();
	}

	// Bridges used by the helper classes of this package.
	static Bitmap accessCaptureViewBitmap(BookReader reader, View view) {
		return reader.captureViewBitmap(view);
	}

	static void accessUpdateTouchRegions(BookReader reader, float ratio) {
		reader.updateTouchRegions(ratio);
	}

	static void accessUpdateOfflineChapterInfo(BookReader reader, com.renvilia.reader.fetch.model.ChapterInfo chapter, int action) {
		reader.updateOfflineChapterInfo(chapter, action);
	}

	static void accessAdjustFontSize(BookReader reader, MenuItem2 action) {
		reader.adjustFontSize(action);
	}

	static void accessFetchChapterDataOnline(BookReader reader, String chapterID, int pageIndex, int offset, boolean autoFetch) {
		reader.fetchChapterDataOnline(chapterID, pageIndex, offset, autoFetch);
	}

	static void accessAdjustBrightness(BookReader reader, MenuItem2 action) {
		reader.adjustBrightness(action);
	}

	static void accessApplyLineSpacing(BookReader reader, float spacing) {
		reader.applyLineSpacing(spacing);
	}

	static void accessShowSettingDialog(BookReader reader, int type) {
		reader.showSettingDialog(type);
	}

	static void accessSeekToPercent(BookReader reader, int percent) {
		reader.seekToPercent(percent);
	}
	
}
