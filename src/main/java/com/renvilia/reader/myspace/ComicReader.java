/*
 * Runs a comic reader screen: it decides whether a chapter is read from a finished download or
 * fetched from the server, then plays its pages in a ComicPlayerView. onCreate and onNewIntent
 * follow the same order: initViews rebuilds the views, readIntentData loads the ids and runs
 * queryChapterFromDb, and initializeService2 sends request 144 when the chapter is not local.
 * Server answers come back through handleResultPartContent and handleResult, which parse
 * chapterInfo, set contentPath and mimeType, and call updateUI to start the player. Touch and key
 * handlers turn pages and show or hide the bars inside the band kept in clickTop and clickBottom.
 * saveAndReport stores the reading position once pendingUpdate and hasInitialized are both set.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.block.ComicRecommendBlock;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.BookColumns;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.txcf.common.ChapterNavigator;
import com.renvilia.reader.txcf.common.FileUtil;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.common.ScrollableIndicatorBar;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.model.ChapterInfoParser3;
import com.renvilia.reader.txcf.model.ContentProductInfoParser;
import com.renvilia.reader.txcf.model.GroupInfo;
import com.renvilia.reader.txcf.model.KeyValuePair;
import com.renvilia.reader.txcf.model.ProductInfo2;
import com.renvilia.reader.txcf.model.VoteParser;
import com.renvilia.reader.txcf.model.VoteResult;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class ComicReader extends ScreenManager implements ChapterNavigator {

    /**
     * Set to this activity in onCreate and cleared in onDestroy; getInstance and appInstance
     * return it, so other code can reach the open reader or get null.
     */
    protected static ComicReader instance = null;

    /**
     * Written through setSubscribeTypeFlag; processSubscribeCatalogResult shows the toast that
     * names the catalog only when this is "3" or "4".
     */
    protected static String subscribeType = null;

    /**
     * Static, so it is shared by every instance. queryChapterFromDb sets it: false means
     * contentPath points at a finished local download, true means the chapter must come from the
     * server.
     */
    public static boolean isOnLine = true;

    protected Context context;

    private ScrollableIndicatorBar indicatorBar = null;

    public ReaderTitleBar controlPanel = null;

    /**
     * Read from the BSVIEW_FLAG extra; when set, exitReader opens BookAbstract for the same
     * content instead of only finishing.
     */
    private boolean bsViewFlag = false;

    /**
     * True while the system bars, top bar and indicator are shown and the tap band is narrowed;
     * showSystemBars callers set it true and hideSystemBars callers set it false.
     */
    boolean fullScreen = false;

    protected FrameLayout rootLayout = null;

    protected ProgressDialogHelper loadingView = null;

    public static String contentType = "2";

    static String subscribePrice = null;

    static String sourceName;  //获取传过来的sourceName

    protected ComicPlayerView readerView = null;

    String contentId = null;

    protected String chapterId = null;

    protected String bookName = null;

    protected String chapterName = null;

    protected String chargeMode = null;

    protected String orderId = null;

    protected String bigLogoUrl = null;

    protected String smallLogoUrl = null;

    /**
     * Set by updateUI once the player has been started with a path, and cleared whenever a new
     * chapter or intent is loaded; reading positions are saved only while it is true.
     */
    public boolean hasInitialized = false;

    /**
     * Together with touchDownY, holds where the last ACTION_DOWN landed; -1 means there is no
     * pending press, and ACTION_UP then ignores the gesture.
     */
    protected float touchDownX = -1;

    protected float touchDownY = -1;

    /**
     * Chapter data parsed from the server response; besides the current chapter it supplies the
     * neighbour chapter ids, names, charge modes and prices used by gotoPrevChapter,
     * gotoNextChapter and dialog 1.
     */
    protected ProductInfo2 chapterInfo = null;

    /**
     * Set by onStartReading when it sends request 26 again; processChapterInfoResult then opens
     * the chapter-end dialog instead of restarting playback.
     */
    protected boolean pendingReload = false;

    protected Dialog progressDialog = null;

    protected ProgressPanel loadingBar = null;

    /**
     * Path handed to readerView.start, either the local download path or the category path from
     * chapterInfo; while it is null updateUI does nothing.
     */
    private String contentPath = null;

    /**
     * Sent with request 144 and passed to readerView.start; chapter changes and onStartReading
     * reset it to 0.
     */
    int chapterNum = 0;

    int chapterOrder = 0;

    private boolean downloadFlag = false;

    /**
     * Set by scheduleUpdate and setNeedRefresh; saveAndReport runs from onPause, onStartReading
     * and onResumeReader only while this and hasInitialized are both true.
     */
    private boolean pendingUpdate = false;

    /**
     * While true, handleResult ignores every response; onStartReading clears it when it sends a
     * new request.
     */
    boolean errorShown = false;

    public AlertDialog dialog;

    public AlertDialog readAgainDialog;

    boolean autoPlaying = false;

    /**
     * Set after a successful subscribe or order result; handleSubscribeResponse uses it to choose
     * between sending a purchase request and opening ChapterProductInfo.
     */
    private boolean subscribed = false;

    /**
     * Set to 1 after onCreate and onNewIntent and to 0 in onDestroy; setSubtitleIndex writes it
     * and getReaderState reads it.
     */
    private int readerState = 0;

    /**
     * Makes canOperate show the no-network toast once; the flag is cleared again when a connection
     * or the offline setting allows reading.
     */
    private boolean offlineWarned = false;

    /**
     * Back is acted on at key up only when its key down was also seen here, so a back press that
     * began on another screen does not close the reader.
     */
    private boolean backKeyDown = false;

    /**
     * Gates onResumeReader, toggleFullscreen and the options menu; the middle-tap bar toggle in
     * dispatchTouchEvent works only while this is false.
     */
    public boolean panelHidden = true;

    /**
     * Set by onNewIntent so that readIntentData reads the new intent instead of getIntent();
     * readIntentData clears it when done.
     */
    private Intent pendingIntent;

    /**
     * Holds at most one placeholder entry: recordRequest replaces it after each page request and
     * processChapterInfoResult removes it. A request 26 result is handled only while an entry is
     * present.
     */
    private LinkedList requestOrderList = new LinkedList();

    private DisplayMetrics displayMetrics;

    /**
     * Created in initViews and cleared in onDestroy; scheduleUpdate posts message 1 to it.
     */
    private ReaderMessageHandler handler;

    /**
     * 菜单弹出窗口。
     */
    MenuPopupView quickMenu;

    private MenuConfig quickMenuConfig;
    WindowManager windowManager;
    WindowManager.LayoutParams windowLayoutParams;

    /**
     * pageId and blockId come from the intent and default to "-99" and "-1"; blockId goes through
     * Integer.parseInt in every request builder, so it must stay numeric.
     */
    String pageId;

    String blockId;

    /**
     * Price from the last subscribe response, or from the PRODUCT_PRICE extra when
     * ChapterProductInfo returns result code 2; compared with prevPrice and nextPrice.
     */
    private String price;

    private final int REQUEST_PARTCONTENT = 1;

    private String mFilename = "";

    /**
     * When false, dispatchTouchEvent passes events straight to the superclass, skipping page
     * turns, the menu and the bar toggle.
     */
    public boolean touchEnabled = false;

    /**
     * prevChargeMode, nextChargeMode, prevPrice and nextPrice are copied from chapterInfo when a
     * chapter loads; handleSubscribeResponse checks them to decide whether a neighbour chapter can
     * be ordered directly.
     */
    private String prevChargeMode;

    private String nextChargeMode;

    private String prevPrice;
    private String nextPrice;

    /**
     * Only when this is set does onResumeReader save the position and re-apply the bars.
     */
    private boolean refreshFlag = false;

    /**
     * resumeLocalReading reloads the intent data only while this is set.
     */
    private boolean reloadFlag = false;

    /**
     * Content type of the chapter; when it equals ".p2f" (case ignored), taps and d-pad keys do
     * not turn pages, and the bar toggle also needs readingMode 0.
     */
    private String mimeType = null;

    /**
     * clickTop and clickBottom bound the vertical band where taps count. With bars hidden the band
     * is 0 to screenHeight; with bars shown it starts at comic_click_height and ends scrollbar
     * height above the bottom.
     */
    float clickTop;

    float clickBottom;

    private AudioManager audioManager; //调用系统音量控制

    protected View.OnClickListener onCenterClick;

    protected View.OnClickListener onPrevClick;

    LoginCallback onBookmarkCallback;

    protected View.OnClickListener onNextClick;

    protected View.OnClickListener onMenuClick;

    protected View.OnClickListener onSeekClick;

    LoginCallback onVoteCallback;

    LoginCallback onLoginCallback;

    LoginCallback onSubscribeCallback;

    LoginCallback onBuyCallback;

    LoginCallback onFavoriteCallback;

    LoginCallback onRetryCallback;

    boolean firstOpen;

    IntentFilter reloadFilter;

    private BroadcastReceiver receiver;

    LoginCallback onCancelCallback;

    LoginCallback onNavCallback;

    public LoginCallback onLoginResult;

    public long lastKeyTime;

    /**
     * Each click listener and LoginCallback field gets its own helper object that keeps a
     * reference to this activity; this constructor is the only place that says which helper backs
     * which field.
     */
    public ComicReader() {
        onCenterClick = new ReaderAutoPlayToggleListener(this);
        onPrevClick = new ReaderOpenLinkClickListener(this);
        onBookmarkCallback = new ReaderPreviousChapterTask(this);
        onNextClick = new ReaderRetryClickListener(this);
        onMenuClick = new ReaderMenuClickListener(this);
        onSeekClick = new ReaderToolbarClickListener(this);
        onVoteCallback = new ReaderNextChapterTask(this);
        onLoginCallback = new ReaderOnlineCheckTask(this);
        onSubscribeCallback = new ReaderCommentIssueTask(this);
        onBuyCallback = new ReaderCommentIssueWithIdTask(this);
        onFavoriteCallback = new ReaderRecommendBookTask(this);
        onRetryCallback = new ReaderBookmarkRequestTask(this);
        firstOpen = true;
        // Broadcast action that the receiver listens for; registered in onCreate and unregistered
        // in onDestroy, so the two calls must stay paired.
        reloadFilter = new IntentFilter("com.renvilia.reader.txcf.COMICREADER");
        receiver = new ReaderConnectivityReceiver(this);
        onCancelCallback = new ReaderSubscribeRequestTask(this);
        onNavCallback = new ReaderDownloadTask(this);
        onLoginResult = new ReaderAutoPlayTask(this);
    }

    /**
     * 按当前的全屏状态重新设置点击区域和状态栏显示。
     */
    private void toggleFullscreen() {
        // Acts only while panelHidden is true. With fullScreen false the bars are hidden and taps
        // use the whole height; otherwise the band is narrowed and the bars shown. onNewIntent
        // clears fullScreen just before calling this, so that path hides the bars.
        if (panelHidden) {
            if (!fullScreen) {
                clickTop = 0;
                clickBottom = readerView.screenHeight;
                hideSystemBars();
                fullScreen = false;
            } else {
                clickTop = getResources().getDimension(R.dimen.comic_click_height);
                clickBottom = readerView.screenHeight - getResources().getDimension(R.dimen.reader_scrollbar_height);
                showSystemBars();
                fullScreen = true;
            }
        }
    }

    /**
     * 隐藏状态栏。
     *
     */
    final void hideSystemBars() {
        // Also hides the top bar and indicator, but leaves fullScreen, clickTop and clickBottom
        // alone, so callers update them. Needs controlPanel and indicatorBar, which initViews
        // creates.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        controlPanel.topBar.setVisibility(View.GONE);
        indicatorBar.setVisibility(View.GONE);
    }

    /**
     * 显示状态栏。
     *
     */
    final void showSystemBars() {
        // Mirror of hideSystemBars: clears FLAG_FULLSCREEN and shows both bars; callers must set
        // fullScreen and the tap band themselves.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        controlPanel.topBar.setVisibility(View.VISIBLE);
        indicatorBar.setVisibility(View.VISIBLE);
    }

    /**
     * 保存到本地，并上报阅读记录。
     */
    private void saveAndReport() {
        // Writes the local bookmark first and then updates the bookshelf; both read the current
        // page offset from readerView.
        saveToLocalDb();
        reportChapterRead();
    }

    /**
     * 添加书签。
     */
    final void requestAddBookmark() {
        // The progress dialog shown here is dismissed in processBookmarkResult. If chapterId is
        // missing it is taken from chapterInfo, then request 35 is sent with the content id,
        // chapter id and current page offset.
        showProgressDialog();
        int index = readerView.getCurrentOffset();
        if (chapterId == null) {
            if (chapterInfo != null) {
                chapterId = chapterInfo.getProductId();
            }
        }
        CM_Utility.sendRequest(35, ApiRequestBuilder.getInstance().joinParts(contentId, chapterId, index), ScreenType.COMIC_READER);
    }

    /**
     * 将设置中的开关项应用到阅读视图。
     */
    private void applyKeepScreenOnSetting() {
        // Passes the stored vibration setting to readerView.setPagingEnabled.
        boolean isEnable = ReaderPreferences2.isSettingOpenVibra();
        readerView.setPagingEnabled(isEnable);
    }

    /**
     * 根据音量设置同步阅读视图的音量。
     */
    private void applyVolumeSetting() {
        boolean isEnable = ReaderPreferences2.isSettingOpenAudio();
        readerView.setZoomFit(isEnable);
        if (isEnable) {
            // Maps the ring-stream volume onto 0..255 using double division so a low level does
            // not collapse to 0; for example level 3 of 7 gives 3 / 7 * 255 = 109.28, stored as
            // 109.
            double current = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            double max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            int mediaVolume = (int) ((current / max) * 255);
            readerView.setVolume(mediaVolume);
        }
    }

    /**
     * Marks the player finished; if no chapter was ever started, pendingUpdate is cleared so
     * nothing is saved. It then returns either to BookAbstract or just finishes.
     */
    final void exitReader() {
        if (readerView != null)
            readerView.markFinished();
        if (!hasInitialized) {
            setNeedRefresh(false);
        }
        if (bsViewFlag) {
            openBookAbstract();
        } else {
            finish();
        }
    }

    /**
     * 读取页面启动的Intent
     */
    final void readIntentData() {
        // Resetting mimeType and subscribed first keeps values from the previous chapter from
        // leaking into the one being loaded.
        NLog.c("ComicReader", "ComicReader.getIntentData() entered");
        mimeType = null;
        subscribed = false;
        Intent intent = null;
        if (pendingIntent != null) {
            intent = pendingIntent;
        } else {
            intent = getIntent();
        }

        contentId = intent.getStringExtra("CONTENT_ID_TAG");

        NLog.b("ComicReader", "mContentID = " + contentId);


        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        NLog.b("ComicReader", "mChapterID = " + chapterId);

        chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");

        NLog.b("ComicReader", "mChapterName = " + chapterName);
        bookName = intent.getStringExtra("BOOKNAME_TAG");
        NLog.b("ComicReader", "mBookName = " + bookName);
        chargeMode = intent.getStringExtra("CHARGEMODE");


        bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
        NLog.b("ComicReader", "mBigLogo = " + bigLogoUrl);
        smallLogoUrl = intent.getStringExtra("SMALL_LOGO_TAG");

        chapterNum = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);

        pageId = intent.getStringExtra("PAGE_ID_TAG");
        NLog.b("ComicReader", "mPageId = " + pageId);
        // Without these defaults a missing extra would reach Integer.parseInt(blockId) in the
        // request builders as null and throw.
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }

        blockId = intent.getStringExtra("BLOCK_ID_TAG");

        NLog.b("ComicReader", "mBlockId = " + blockId);
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }

        bsViewFlag = intent.getBooleanExtra("BSVIEW_FLAG", false);//用来标记是否是从BS界面启动

        // Must run after contentId and chapterId are read: it sets isOnLine, and for a downloaded
        // chapter also contentPath and mimeType, which the check below relies on.
        queryChapterFromDb();

        loadBigLogo();

        // 非在线状态，不请求网络
        if (!isOnLine && !hasInitialized) {
            // A downloaded chapter starts playing right away from contentPath without any network
            // request.
            reloadContent();
        }
        pendingIntent = null;
    }

    /**
     * 保存到本地。
     */
    private void saveToLocalDb() {
        // Fills chapterId and chapterName from chapterInfo when they are missing; nothing is saved
        // while no chapter name is known.
        int index = readerView.getCurrentOffset();

        if (chapterId == null) {
            if (chapterInfo != null) {
                chapterId = chapterInfo.getProductId();
            }
        }

        if (chapterName == null) {
            if (chapterInfo != null) {
                chapterName = chapterInfo.getProductName();
            }
        }

        if (chapterName != null) {
            // The position is reported with request 36 only when connected on a mobile network,
            // but the local bookmark below is written either way.
            if (NetworkUtil.isConnected(this)) {
                if (CM_Utility.isMobileNetwork()) {
                    CM_Utility.sendRequest(36, ApiRequestBuilder.getInstance().joinParts4(contentId, chapterId,
                            index, 0), ScreenType.COMIC_READER);
                }

            }
            BookmarkDao.getInstance(this).saveBookmark(contentId, bookName, 2, chapterId, chapterName, smallLogoUrl, bigLogoUrl, index, isOnLine);
            //通过单例方式判断 BookChapterList是否执行
            if (BookChapterList.getInstance() != null) {
                // Updates the open chapter list, if any, so its saved position matches this
                // reader.
                BookChapterList.getInstance().updateChapterInfo(contentId, bookName, chapterId, chapterName, index, bigLogoUrl);//更新章节列表中index的值
            }
        }
    }

    /**
     * 上报阅读记录。
     */
    private void reportChapterRead() {
        // Records the current offset for content type 2 on the bookshelf, falling back to
        // chapterInfo's product id when chapterId is unset.
        int index = readerView.getCurrentOffset();
        if (chapterId == null) {
            if (chapterInfo != null) {
                chapterId = chapterInfo.getProductId();
            }
        }
        //更新书架阅读时间和记录
        BookShelfManager.getInstance(this).updateBookshelf(2, contentId, chapterId, null, index);
    }


    /**
     * 漫画显示下一页。
     */
    private void turnToNextPage() {
        readerView.showNextPage();
    }


    /**
     * 漫画显示上一页。
     */
    private void turnToPrevPage() {
        readerView.showPrevPage();
    }

    /**
     * 跳转到上一回。
     */
    final void gotoPrevChapter() {
        // Needs a non-null chapterInfo: the previous chapter's id is read from getProductPrice(),
        // its name from getCoverUrl(), its charge mode from getPublisher() and its price from
        // title. These reads must come before chapterInfo is cleared below.
        hasInitialized = false;
        chapterId = chapterInfo.getProductPrice();
        chapterName = chapterInfo.getCoverUrl();
        prevChargeMode = chapterInfo.getPublisher();
        prevPrice = chapterInfo.title;
        NLog.c("ComicReader", "ComicReader.gotoPrevchapter() entered, mPrevChargeMode= "
                + prevChargeMode + "mPrevPrice= " + prevPrice);
        chapterNum = 0;
        readerView.stop();
        // Clearing chapterInfo and contentPath lets queryChapterFromDb pick a local path for the
        // new chapter; removeDialog(1) makes the chapter-end dialog rebuild from the next
        // chapterInfo.
        chapterInfo = null;
        contentPath = null;
        queryChapterFromDb();
        checkNetworkForRequest();
        removeDialog(1);
        panelHidden = true;
        controlPanel.seekPanel.reset();
        readerView.setVisibility(View.GONE);
        hideSystemBars();
        // A downloaded chapter plays at once; otherwise request 144 is sent and recorded, and the
        // response later fills chapterInfo and contentPath.
        if (!isOnLine) {

            updateUI();
            if (loadingView != null) {
                if (loadingView.isShowing()) {
                    loadingView.dismiss();
                }
            }
        } else {
            CM_Utility.sendRequest(144, ApiRequestBuilder.getInstance().buildPartContentXml("",
                    contentId, chapterId, String.valueOf(chapterNum), null, pageId, Integer.parseInt(blockId)), ScreenType.COMIC_READER);
            recordRequest();
        }
    }

    /**
     * 跳转到下一回。
     */
    final void gotoNextChapter() {
        // Same steps as gotoPrevChapter, but the next chapter's id comes from getAuthor(), its
        // name from getDescription(), its charge mode from getUpdateTime() and its price from
        // subtitle.
        hasInitialized = false;
        chapterId = chapterInfo.getAuthor();
        chapterName = chapterInfo.getDescription();
        nextChargeMode = chapterInfo.getUpdateTime();
        nextPrice = chapterInfo.subtitle;
        NLog.c("ComicReader", "ComicReader.gotoNextchapter() entered, mNextChargeMode= "
                + nextChargeMode + "mNextPrice= " + nextPrice);
        chapterNum = 0;
        readerView.stop();
        chapterInfo = null;
        contentPath = null;
        queryChapterFromDb();
        checkNetworkForRequest();
        removeDialog(1);
        panelHidden = true;
        controlPanel.seekPanel.reset();
        readerView.setVisibility(View.GONE);
        hideSystemBars();
        if (!isOnLine) {

            updateUI();
            if (loadingView != null) {
                if (loadingView.isShowing()) {
                    loadingView.dismiss();
                }
            }
        } else {
            CM_Utility.sendRequest(144, ApiRequestBuilder.getInstance().buildPartContentXml("",
                    contentId, chapterId, String.valueOf(chapterNum), null, pageId, Integer.parseInt(blockId)), ScreenType.COMIC_READER);
            recordRequest();
        }
    }

    /**
     * 显示章节结束时对话框。
     */
    private void showChapterEndDialog() {
        // Opens dialog 1 only when the cached end dialog is missing or hidden, so repeated calls
        // do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            showDialog(1);
        }
    }

    /**
     * 显示快捷菜单。
     */
    final void showMenuPopup() {

        // The previous popup reference is dropped, so a new MenuPopupView is built each time. Menu
        // set 20 is loaded when connected and not in offline mode, set 27 otherwise.
        if (quickMenu != null) {
            quickMenu = null;
        }
        if (quickMenu == null) {
            quickMenuConfig = new MenuConfig();
            if (NetworkUtil.isConnected(this) && !ReaderPreferences2.isOffline()) {
                quickMenuConfig.loadMenu(20);
            } else {
                quickMenuConfig.loadMenu(27);
            }

            quickMenu = new MenuPopupView(this, quickMenuConfig.getIcons(), quickMenuConfig.getTitles(), quickMenuConfig.getCodes());

            quickMenu.setVisibility(View.VISIBLE);
            windowManager = getWindowManager();
            quickMenu.setWindowManager(windowManager);
            // The width comes from the popup's own screen-size calculation; the params are stored
            // so dispatchKeyEvent can add the popup to the window.
            windowLayoutParams = new WindowManager.LayoutParams(quickMenu.getScreenSize(this), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
            windowLayoutParams.gravity = Gravity.CENTER;
            quickMenu.setItemClickListener(onSeekClick);

        }


    }

    /**
     * 打开章节列表。
     */
    final void retryLoad() {
        openChapterList();
    }

    final void openChapterList() {

        // Current chapter id, name and page offset are passed only when both the id and the name
        // are non-empty; ORDER_NUM is passed only for online chapters with loaded chapterInfo.
        Intent intent = new Intent(context, BookChapterList.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);

        intent.putExtra("BOOK_NAME_TAG", bookName);
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        intent.putExtra("DOWNLOAD_FLAG", downloadFlag);

        // 把当前阅读位置传给章节列表
        int index = readerView.getCurrentOffset();
        if (chapterId == null) {
            if (chapterInfo != null) {
                chapterId = chapterInfo.getProductId();
            }
        }
        if (chapterName == null) {
            if (chapterInfo != null) {
                chapterName = chapterInfo.getProductName();
            }
        }

        if (chapterName != null && !chapterName.equalsIgnoreCase("")) {
            if (chapterId != null && !chapterId.equalsIgnoreCase("")) {
                intent.putExtra("tempChapterID", chapterId);
                intent.putExtra("tempChaterName", chapterName);
                intent.putExtra("tempOffset", index);
            }
        }

        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);

        intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        if (chapterInfo != null && isOnLine) {
            intent.putExtra("ORDER_NUM", chapterInfo.type);
        }
        context.startActivity(intent);
    }

    private void openBookAbstract() {
        // Clears bsViewFlag first, so a later exitReader simply finishes, then opens BookAbstract
        // for the same content and closes this screen.
        bsViewFlag = false;
        Intent intent = new Intent(context, BookAbstract.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        context.startActivity(intent);
        finish();
    }

    /**
     * 初始化菜单栏。
     */
    private void initControlPanel() {
        // Wires the title bar's four buttons to the center, previous, next and menu listeners
        // created in the constructor.
        controlPanel = new ReaderTitleBar(this, this);
        controlPanel.setClickListeners(onCenterClick, onPrevClick, onNextClick, onMenuClick);
        rootLayout.addView(controlPanel);
    }

    /**
     * 初始化滚动条。
     */
    private void initIndicatorBar() {

        // The bar is added visible so it can be sized to the screen width and density, then hidden
        // until showSystemBars reveals it.
        indicatorBar = new ScrollableIndicatorBar(this);
        indicatorBar.setVisibility(View.VISIBLE);

        rootLayout.addView(indicatorBar);

        indicatorBar.setLayoutMetrics(displayMetrics.widthPixels, displayMetrics.density);
        indicatorBar.setVisibility(View.GONE);
        indicatorBar.setScrollChangeListener(new ReaderScrollListener(this));
        indicatorBar.setOnClickListener(new ReaderEmptyClickListener(this));
    }


    /**
     * 章节请求的网络检验。
     */
    private void checkNetworkForRequest() {
        // Acts only for online chapters with no connection: it closes the loading view, shows the
        // error toast and leaves the reader.
        if (!NetworkUtil.isConnected(this)) {
            if (isOnLine) {
                if (loadingView != null && loadingView.isShowing())
                    loadingView.dismiss();


                Toast.makeText(context, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
                // 返回到详情页
                exitReader();
            }

        }
    }

    /**
     * 展示网络连接错误提示Toast。
     */
    final void showNetworkError() {
        // Same check and toast as checkNetworkForRequest, but the reader stays open.
        if (!NetworkUtil.isConnected(this)) {
            if (isOnLine) {
                if (loadingView != null && loadingView.isShowing())
                    loadingView.dismiss();
                Toast.makeText(context, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
                // 仅仅只显示错误对话框，返回留给用户控制
            }

        }
    }

    /**
     * 显示进度对话框。
     */
    final void showProgressDialog() {
        // The first call always shows a dialog; after that a new one is shown only when an earlier
        // dialog exists and is not showing. The last argument depends on fullScreen.
        if (firstOpen || (progressDialog != null && !progressDialog.isShowing())) {
            firstOpen = false;
            if (!fullScreen) {
                progressDialog = ProgressDialogHelper.showDialog(
                        this,
                        "",
                        getString(R.string.boutique_reserve_progress_info),
                        true, true, true);

            } else {

                progressDialog = ProgressDialogHelper.showDialog(
                        this,
                        "",
                        getString(R.string.boutique_reserve_progress_info),
                        true, true, false);
            }

        }
    }

    /**
     * 关闭进度对话框。
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * 下载大图。
     */
    private void loadBigLogo() {
        if (bigLogoUrl != null && bigLogoUrl.startsWith("http://")) {
            String filePath = CM_Utility.getImageFileName(bigLogoUrl);
            if (filePath != null && !FileUtil.exists(CM_Utility.getImagesDir() + filePath)
                    && NetworkUtil.isConnected(this)) {
                CM_Utility.sendRequestWithRetry(30, ApiRequestBuilder.getInstance().identity6(bigLogoUrl), ScreenType.COMIC_READER, false, null, 5);
            }
        }
    }

    public static void setSubscribeTypeFlag(String flag) {
        subscribeType = flag;
    }

    /**
     * 处理点播请求返回的结果。
     *
     * @param request
     * @param statusCode
     * @return boolean
     */
    private boolean processChapterInfoResult(int request, String statusCode) {
        // Removes the pending-request entry first, so later request 26 results with an empty list
        // are ignored by handleResult. Status 0 parses the chapter; 2016 reads the charge mode and
        // opens ChapterProductInfo; any other status shows the download error. It always returns
        // true.
        NLog.c("ComicReader", "ComicReader.processGetChapterInfoResult(request=" + request + ", status=" + statusCode + ") entered");
        requestOrderList.poll();
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        ServerResponse resp = CM_Utility.loadConfig(request, "null");
        int what = PriceFormatter.parseStatus(statusCode);
        switch (what) {
            case 0:
                if (resp == null) {
                    NLog.d("ComicReader", "ComicReader.processGetChapterInfoResult(request=" + request
                            + ", status=" + statusCode + "), CM_Utility.getSaxData return null");
                    break;
                }

                chapterInfo = ChapterInfoParser3.getInstance().parseChapterInfo(resp);
                resp.release();
                if (chapterInfo == null) {
                    Toast.makeText(context, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                } else {
                    chapterId = chapterInfo.getProductId();
                    // After onStartReading re-requests a downloaded chapter, the fresh chapterInfo
                    // only feeds the chapter-end dialog; otherwise the new path and type are
                    // applied and playback restarts.
                    if (pendingReload) {
                        pendingReload = false;
                        setLoadingState(false);
                        showDialog(1);
                    } else {
                        mimeType = chapterInfo.getTags();
                        contentPath = chapterInfo.getCategory();
                        queryChapterFromDb();
                        updateUI();
                    }
                }
                break;
            case 2016:
                if (resp != null) {
                    ContentProductInfoParser parser = new ContentProductInfoParser(resp);
                    if (parser.parse() != null) {
                        chargeMode = parser.parse().getChargeMode();
                    }
                    resp.release();
                    startChapterProductInfo(request);
                }
                break;
            default:
                new DownloadRequest(this).showErrorMessage(false);
                break;
        }
        return true;
    }

    /**
     * 关闭其他阅读页面。
     */
    private void openAbstractAll() {
        // Finishes any open book, listening or magazine reader so this comic reader is the only
        // one left.
        if (ListeningBookActivity.getInstance() != null) {
            ListeningBookActivity.getInstance().finish();
        }
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().finish();
        }
        if (MagzineReader.getInstance() != null) {
            MagzineReader.getInstance().finish();
        }
    }


    /**
     * An XML response carries chapterInfo, whose path and neighbour data are stored without
     * starting playback. A data response needs a filename and a contentPath from an earlier XML
     * response, otherwise the reader exits with a format error.
     */
    private void handleOrderLoad(Bundle extras) {
        int request = extras.getInt("action", 144);
        String statusCode = CM_Utility.readResponseCode(request);
        boolean isXML = extras.getBoolean("isXML");
        NLog.c("ComicReader", "ComicReader.onReqPartContentSuccess() entered, request=" + request + ", status = " + statusCode);
        if (isXML) {
            ServerResponse resp = CM_Utility.loadConfigFromPath(extras.getString("filename"));
            chapterInfo = ChapterInfoParser3.getInstance().parseChapterInfo(resp);
            if (resp != null) {
                resp.release();
            }
            if (chapterInfo != null) {
                contentPath = chapterInfo.getCategory();
                readerView.setDataPath(contentPath);
                mimeType = chapterInfo.getTags();
                prevChargeMode = chapterInfo.getPublisher();
                nextChargeMode = chapterInfo.getUpdateTime();
                prevPrice = chapterInfo.title;
                nextPrice = chapterInfo.subtitle;
            } else {
                pendingUpdate = false;
                Toast.makeText(this, getString(R.string.format_error), Toast.LENGTH_SHORT).show();

                exitReader();
            }
        } else {
            if (extras.getString("filename") != null && contentPath != null) {
                // For request 151 the success toast appears only on the first result, since
                // subscribed is set right after.
                if (request == 151) {
                    if (!subscribed && statusCode.equalsIgnoreCase("0")) {
                        Toast.makeText(this, this.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
                    }
                    subscribed = true;
                }
                mFilename = extras.getString("filename");

                if (readerView != null) {
                    readerView.setDatafilePath(mFilename);// 调用设置路径方法
                    reloadContent();
                }
            } else {
                Toast.makeText(this, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                exitReader();
            }
        }

    }

    public static void setSubscribePrice(String chapterSubscribePrice) {
        subscribePrice = chapterSubscribePrice;
    }

    /**
     * Status 0 or 2017 marks the chapter subscribed and requests it again. If the player had
     * flagged an error, that flag is cleared and a downloaded chapter that had already started is
     * reloaded directly. 2049 and unknown statuses exit; 2053 reopens ChapterProductInfo only if
     * subscribed.
     */
    private boolean processSubscribeContentResult(int request, String statusCode) {
        NLog.c("ComicReader", "ComicReader.processSubscribeContentRusult(request=" + request
                + ", status=" + statusCode + ") entered");
        switch (PriceFormatter.parseStatus(statusCode)) {
            case 0:
            case 2017:
                if (!subscribed) {
                    if ("0".equalsIgnoreCase(statusCode)) {
                        Toast.makeText(this, this.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();

                    }
                    subscribed = true;
                    if (readerView.errorHandled) {
                        readerView.errorHandled = false;
                        queryChapterFromDb();//获取chapterName及ID
                        initializeService2();
                        NLog.b("ComicReader", "processSubscribeContentRusult hasInitialized="
                                + hasInitialized);
                        NLog.b("ComicReader", "processSubscribeContentRusult isOnLine="
                                + isOnLine);
                        // 非在线状态，不请求网络
                        if (!isOnLine && hasInitialized) {
                            reloadContent();
                        }
                        break;
                    }
                }
                queryChapterFromDb();//获取chapterName及ID
                initializeService2();
                break;
            case 2049:

                subscribed = false;
                Toast.makeText(this, this.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                exitReader();
                break;
            case 2053:

                if (subscribed) {
                    startChapterProductInfo(144);
                    subscribed = false;
                }
                break;
            default:
                NLog.d("ComicReader", "ComicReader.processSubscribeContentRusult(request=" + request
                        + ", status=" + statusCode + "), unexpected result code");
                subscribed = false;
                Toast.makeText(this, CM_Utility.getErrorMessage(statusCode), Toast.LENGTH_SHORT).show();
                exitReader();
                break;
        }
        return true;
    }

    /**
     * Handles only XML bundles. When a subscription is active and either neighbour has charge mode
     * "2" with a matching price, request 151 is sent. A mismatch opens ChapterProductInfo instead.
     * With neither neighbour in mode "2", request 51 orders the chapter.
     */
    private void handleSubscribeResponse(Bundle extras) {
        if (extras.getBoolean("isXML")) {
            ServerResponse resp = CM_Utility.loadConfigFromPath(extras.getString("filename"));
            ContentProductInfoParser parser = new ContentProductInfoParser(resp);
            if (parser != null && parser.parse() != null) {
                chargeMode = parser.parse().getChargeMode();
                orderId = parser.parse().getProductId();
                price = parser.parse().nickname;// 保存价格信息
                resp.release();

                if (subscribed) {

                    // 前后章节计费方式为"2"且价格与当前相同时直接发送订购请求，否则打开订购信息页
                    if (prevChargeMode != null && prevChargeMode.equals("2")
                            || nextChargeMode != null
                            && nextChargeMode.equals("2")) {
                        if (prevPrice != null
                                && price != null
                                && price.equals(prevPrice)
                                || nextPrice != null
                                && price != null
                                && price.equals(nextPrice)) {

                            // 向服务器发出used请求
                            if (Authenticator.getInstance() != null
                                    && Authenticator.getInstance().getLoginType() == 2) {
                                // The counter is incremented before the token is computed, so the
                                // counter sent and the value hashed into the token are the same.
                                WlanAuthManager.counter++;
                                CM_Utility.sendRequestNoCache(151, ApiRequestBuilder
                                        .getInstance().buildParamUrl(orderId,
                                                contentId, chapterId,
                                                String.valueOf(chapterOrder), null,
                                                null, WlanAuthManager.counter,
                                                WlanAuthManager.getInstance(context).getImsiHash(),
                                                WlanAuthManager.computeStoken(WlanAuthManager.getInstance(context).getDecryptedKey(),
                                                        WlanAuthManager.counter), null), ScreenType.COMIC_READER);
                            } else {
                                CM_Utility.sendRequestNoCache(151,
                                        ApiRequestBuilder.getInstance()
                                                .buildParamUrl(orderId,
                                                        contentId,
                                                        chapterId,
                                                        String.valueOf(chapterOrder),
                                                        null,
                                                        null,
                                                        0,
                                                        null,
                                                        null,
                                                        null),
                                        ScreenType.COMIC_READER);
                            }
                        } else {
                            // Different price: the user goes through ChapterProductInfo again, and
                            // subscribed is cleared so the next result is not treated as a repeat
                            // order.
                            startChapterProductInfo(144);// 启动一个Activity请求点播内容
                            if (loadingView != null
                                    && loadingView.isShowing())
                                loadingView.dismiss();
                            subscribed = false;
                        }
                    } else {
                        // 向服务器发出订购请求
                        if (Authenticator.getInstance() != null
                                && Authenticator.getInstance().getLoginType() == 2) {
                            WlanAuthManager.counter++;
                            CM_Utility.sendRequestNoCache(51, ApiRequestBuilder.getInstance().buildPartContentUrl(null, parser
                                            .parse().getChargeMode(), contentId, chapterId, null,
                                    null, 1, WlanAuthManager.counter, WlanAuthManager.getInstance(context).getImsiHash(),
                                    WlanAuthManager.computeStoken(WlanAuthManager.getInstance(context).getDecryptedKey(),
                                            WlanAuthManager.counter)), ScreenType.COMIC_READER);
                        } else {
                            CM_Utility.sendRequestNoCache(51, ApiRequestBuilder.getInstance().buildPartContentUrl(null, parser
                                            .parse().getChargeMode(), contentId, chapterId, null,
                                    null, 1, 0, null, null), ScreenType.COMIC_READER);
                        }
                    }
                } else {
                    startChapterProductInfo(144);// 启动一个Activity请求点播内容
                    if (loadingView != null && loadingView.isShowing())
                        loadingView.dismiss();
                }

            } else {
                Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
                exitReader();
            }
        }

    }

    public static void setSourceName(String SourceName) {
        sourceName = SourceName;
    }

    /**
     * On success it shows the flower toast and, only if the open BookAbstract shows the same
     * content, pushes the new flower value to it; a failure there is printed and does not stop the
     * reader.
     */
    private boolean processSubmitVoteResult(int request, String statusCode) {
        NLog.c("ComicReader", "ComicReader.processGetSubmitVoteResult(request=" + request
                + ", status=" + statusCode + ") entered");
        dismissProgressDialog();
        switch (PriceFormatter.parseStatus(statusCode)) {
            case 0: // 鲜花提交成功

                Toast.makeText(context, context.getString(R.string.uilit_send_flower) + context.getString(R.string.success), Toast.LENGTH_SHORT).show();

                try {
                    if (BookAbstract.getInstance3() != null && contentId != null
                            && contentId.equalsIgnoreCase(BookAbstract.getInstance3().getContentId())) {

                        ServerResponse resp = CM_Utility.loadConfig(request, "null");
                        if (resp != null) {
                            VoteResult voteResult = VoteParser.getInstance().parseVote(resp);
                            BookAbstract.getInstance3().onPageChanged(voteResult.getFlowerValue());
                            resp.release();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:

                Toast.makeText(this, CM_Utility.getErrorMessage(statusCode), Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    /**
     * Opened with request code 0; the result code it returns is handled in onActivityResult, and
     * REQUEST_TAG tells it which request led here.
     */
    private void startChapterProductInfo(int request) {
        Intent intent = new Intent(this, ChapterProductInfo.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CATALOG_ID_TAG", "2");
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        intent.putExtra("REQUEST_TAG", request);
        // 传递 pageid和blockid
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("CHARGEMODE", chargeMode);
        intent.putExtra("CHAPTER_FIRST_NUM_TAG", 0);
        super.startActivityForResult(intent, 0);
    }

    /**
     * Status 0 shows either a named or a generic success toast, then follows the same subscribed
     * and errorHandled steps as processSubscribeContentResult. 2027, 7086 and 2049 exit with their
     * own messages. Other codes show the server message, or a generic failure for "-1" or an empty
     * message, and stay open.
     */
    private boolean processSubscribeCatalogResult(int request, String statusCode) {
        NLog.c("ComicReader", "ComicReader.processSubscribeCatalogResult(request=" + request
                + ", status=" + statusCode + ") entered");
        String errCode = CM_Utility.getErrorMessage(statusCode);
        switch (PriceFormatter.parseStatus(statusCode)) {
            case 0:
                if (ChapterProductInfo.getInstance() != null) {
                    NLog.d("ComicReader", "ComicReader.processSubscribeCatalogResult(request=" + request
                            + ", status=" + statusCode + "), CatalogName is : " + ChapterProductInfo.getInstance().getProductName());
                    if ("3".equals(subscribeType) || "4".equals(subscribeType)) {
                        Toast.makeText(this, getString(R.string.boutique_reserve_success1)
                                + ChapterProductInfo.getInstance().getProductName()
                                + getString(R.string.boutique_reserve_success2), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
                }

                if (!subscribed) {
                    subscribed = true;
                    if (readerView.errorHandled) {
                        readerView.errorHandled = false;
                        queryChapterFromDb();//获取chapterName及ID
                        initializeService2();

                        // 非在线状态，不请求网络
                        if (!isOnLine && hasInitialized) {
                            reloadContent();
                        }
                        break;
                    }
                }
                queryChapterFromDb();//获取chapterName及ID
                initializeService2();

                break;
            case 2027:
                Toast.makeText(this, this.getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG).show();
                exitReader();
                break;
            case 7086:
                Toast.makeText(this, this.getString(R.string.subscribe_catalog_failed), Toast.LENGTH_LONG).show();
                exitReader();
                break;
            case 2049:
                Toast.makeText(this, this.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                exitReader();
                break;
            default:
                if (!statusCode.equalsIgnoreCase("-1") && errCode != null
                        && errCode.length() > 0) {
                    Toast.makeText(this, errCode, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, this.getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return true;
    }

    /**
     * Status 0 refreshes the open BookAbstract; 7018 shows the overranging dialog with a confirm
     * button; other codes show the server error text.
     */
    private boolean processAbstractFavoriteResult(int request, String statusCode) {
        dismissProgressDialog();
        switch (PriceFormatter.parseStatus(statusCode)) {
            case 0:
                Toast.makeText(this, getString(R.string.abstract_favoriate_toast)
                        + getString(R.string.success)
                        + getString(R.string.abstract_favoriate2), Toast.LENGTH_SHORT).show();
                BookAbstract ba = BookAbstract.getInstance3();
                if (ba != null) {
                    ba.refreshContent();
                }
                break;
            case 7018:
                LayoutInflater inflater = LayoutInflater.from(this);
                View vv = inflater.inflate(R.layout.overranging_dialog, null);
                AlertDialog.Builder mdialog = new AlertDialog.Builder(this).setView(vv).setPositiveButton(R.string.button_confirm, new ComicNoOpClickListener(this));
                mdialog.show();
                break;
            default:
                Toast.makeText(this, CM_Utility.getErrorMessage(statusCode), Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    /**
     * Status 3109 is ignored without a message; 3125 shows the overranging layout with the
     * overwrite text.
     */
    private boolean processBookmarkResult(int request, String statusCode) {
        dismissProgressDialog();
        switch (PriceFormatter.parseStatus(statusCode)) {
            case 0:

                String text = getString(R.string.abstract_addbookmark_from_bs_successed);
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 3109:
                break;
            case 3125:
                LayoutInflater inflater = LayoutInflater.from(this);
                View mView = inflater.inflate(R.layout.overranging_dialog, null);
                ((TextView) mView.findViewById(R.id.DialogText)).setText(R.string.abstract_addbookmark_overwrite);
                AlertDialog.Builder mDialog = new AlertDialog.Builder(this).setView(mView).setPositiveButton(R.string.button_confirm, new ComicNoOpClickListenerTwo(this));
                mDialog.show();
                break;
            default:
                Toast.makeText(this, CM_Utility.getErrorMessage(statusCode), Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    public static ComicReader getInstance() {
        if (instance != null) {
            return instance;
        }
        return null;
    }

    public static ComicReader appInstance() {
        return getInstance();
    }

    /**
     * Rebuilds the whole view tree; onCreate and onNewIntent call it. loadingView is reused once
     * created, so the mode chosen from fullScreen at first creation stays. removeAllViews on the
     * old root also detaches the reused loadingBar so it can join the new root.
     */
    protected void initViews() {
        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        if (loadingView == null) {
            if (!fullScreen) {
                loadingView = new ProgressDialogHelper(this, true);
            } else {
                loadingView = new ProgressDialogHelper(this, false);
            }
        }

        loadingView.setCancelListener(new ReaderCancelListener(this));
        loadingView.reset();
        rootLayout = new FrameLayout(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ReaderOverlayLayout layout = new ReaderOverlayLayout(this, context);
            layout.onChildSelected(rootLayout, 1);
        }
        rootLayout.setFocusable(false);
        setContentView(rootLayout);
        // The old player is stopped and marked finished before a new one replaces it, so two
        // players never run at once.
        if (readerView != null) {
            readerView.stop();
            readerView.markFinished();
            readerView = null;
        }
        readerView = new ComicPlayerView(context);

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        readerView.setLayoutParams(layoutParam);
        rootLayout.addView(readerView);

        readerView.setBackgroundColor(this.getResources().getColor(R.color.background_color_oct));
        readerView.requestFocus();
        readerView.requestFocusFromTouch();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Children are added in this order, and FrameLayout draws later children on top: player,
        // title bar, loading bar, then indicator bar.
        initControlPanel();
        if (loadingBar == null) {
            loadingBar = new ProgressPanel(context);
        }

        if (rootLayout != null) {
            rootLayout.removeView(loadingBar);
            rootLayout.addView(loadingBar);
            loadingBar.hide();
        }
        initIndicatorBar();

        handler = new ReaderMessageHandler(this);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ReaderLayoutListener(this));
        controlPanel.seekPanel.setOnTouchListener(new ReaderTouchBlocker(this));
        // The player stays hidden until content is started.
        readerView.setVisibility(View.GONE);
    }

    /**
     * 进度条拖动事件处理。
     *
     * @param current
     * @param total
     */
    @Override
    public void onPageSelected(int current, int total) {
        // Stops auto play and jumps to the chosen page; a one-page chapter is not seeked. The page
        // is 1-based, so goToPage(3) seeks to index 2.
        autoPlaying = false;
        readerView.resetPlayback();
        controlPanel.setAutoPlayState(false);

        int page = readerView.getTotalLength();
        if (page > 1) {
            goToPage(current);
        }
    }

    /**
     * 处理部分章节内容请求的结果。
     *
     * @param bundle
     */
    public void handleResultPartContent(Bundle bundle) {
        // Routes a part-content result by status. A null status or an unknown code exits with an
        // error. "-1", "7071", "9002" and "9003" show the login error dialog with a retry
        // callback, unless an existing dialog was dismissed. "9009" starts login, "0" and "2017"
        // load the chapter, and "2016" goes to the subscribe flow. "2049" and "7087"–"7090" exit
        // with a message.
        int request = bundle.getInt("action", 144);
        String statusCode = CM_Utility.readResponseCode(request);
        NLog.c("ComicReader", "ComicReader.handleResultPartContent() entered, request="
                + request + ", status = " + statusCode);

        if (statusCode == null) {
            if (this.loadingView != null) {
                loadingView.dismiss();
            }
            new DownloadRequest(this).showErrorMessage(false);
            exitReader();
            return;
        }
        if (statusCode.equalsIgnoreCase("-1") || statusCode.equalsIgnoreCase("7071")
                || statusCode.equalsIgnoreCase("9002") || statusCode.equalsIgnoreCase("9003")) {
            if (loadingView != null) {
                loadingView.dismiss();
            }
            dismissProgressDialog();
            if (!DownloadRequest.dismissDialogs(this)) {
                new DownloadRequest(this).onLoginError(true, statusCode, new ComicRetryCallback(this, request));
            }
        } else if ("9009".equals(statusCode)) {
            LoginManager.loginOrExecute(this, onLoginResult);
        } else if (statusCode.equalsIgnoreCase("0") || statusCode.equalsIgnoreCase("2017")) {
            handleOrderLoad(bundle);
        } else if (statusCode.equalsIgnoreCase("2016")) {
            handleSubscribeResponse(bundle);
        } else if (statusCode.equalsIgnoreCase("2049")) {
            subscribed = false;
            Toast.makeText(this, this.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
            exitReader();
        } else if (statusCode.equalsIgnoreCase("2053")) {
            if (subscribed) {
                startChapterProductInfo(144);
                subscribed = false;
            }
        } else if ("7087".equals(statusCode) || "7088".equals(statusCode) || "7089".equals(statusCode) || "7090".equals(statusCode)) {
            Toast.makeText(this, CM_Utility.getErrorMessage(statusCode), Toast.LENGTH_SHORT).show();
            exitReader();
        } else {
            // these are not normal result for request
            DownloadRequest dlRequest = new DownloadRequest(this);
            dlRequest.showErrorMessage(false);
            exitReader();
        }
    }

    /**
     * Does nothing when canOperate refuses, for example with an online chapter and no connection;
     * hiding the loading bar also refreshes the page counter.
     */
    public void setLoadingState(boolean loading) {
        if (canOperate()) {
            setProgressBarIndeterminateVisibility(loading);
            if (loading) {
                loadingBar.show();
            } else {
                loadingBar.hide();
                updateControlPanelText();
            }
        }


    }

    /**
     * Ignores request 0, request 30 and all results while errorShown is set, and returns false
     * only when no status was stored. Request 36 is kept out of the error and exit branches, so a
     * failed position report does not close the reader.
     */
    public boolean handleResult(int request) {

        boolean handled = true;
        NLog.c("ComicReader", "ComicReader.handleResult(request=" + request + "), entered");
        if (!errorShown && request != 0 && request != 30) {
            String statusCode = CM_Utility.readResponseCode(request);
            NLog.c("ComicReader", "ComicReader.handleResult(request=" + request + "), response status ="
                    + statusCode);
            if (statusCode == null) {
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                new DownloadRequest(this).showErrorMessage(false);
                exitReader();
                handled = false;
            } else if (statusCode != null && (statusCode.equalsIgnoreCase("-1") || statusCode.equalsIgnoreCase("7071")
                    || statusCode.equalsIgnoreCase("9002") || statusCode.equalsIgnoreCase("9003")) && request != 36) {
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                dismissProgressDialog();
                if (!DownloadRequest.dismissDialogs(this)) {
                    new DownloadRequest(this).onLoginError(true, statusCode, new ComicRequestCallback(this, request));
                }
            } else if (statusCode != null && "9009".equals(statusCode)) {
                LoginManager.loginOrExecute(this, onLoginResult);
            } else if (statusCode.equals("-2") && request != 36) {
                if (loadingView != null)
                    loadingView.dismiss();
                Toast.makeText(this, CM_Utility.getErrorMessage(statusCode), Toast.LENGTH_SHORT)
                        .show();
                exitReader();
            } else {
                NLog.c("ComicReader", "ComicReader.handleResult(), mRequestOrderList.size() ="
                        + requestOrderList.size());
                // A request 26 result counts only while recordRequest has left an entry; requests
                // 91 and 51 share the same handler.
                if (request == 26
                        && requestOrderList.size() != 0) {

                    handled = processChapterInfoResult(request, statusCode);
                } else if (request == 91) {
                    handled = processSubscribeContentResult(request, statusCode);
                } else if (request == 62) {
                    handled = processSubmitVoteResult(request, statusCode);
                } else if (request == 51) {

                    handled = processSubscribeContentResult(request, statusCode);
                } else if (request == 52) {
                    handled = processSubscribeCatalogResult(request, statusCode);
                } else if (request == 45) {
                    handled = processAbstractFavoriteResult(request, statusCode);
                } else if (request == 35) {
                    handled = processBookmarkResult(request, statusCode);
                }

            }


        }
        return handled;

    }

    /**
     * 在线时请求漫画章节数据，并设置滚动条标题。
     */
    protected void initializeService2() {

        // Offline it only sets the title; online it also clears hasInitialized, sends request 144,
        // records it and resets the loading view. The title falls back to the read-online string
        // when bookName is null.
        NLog.b("ComicReader", "initializeService() entered isOnLine=" + isOnLine);
        if (isOnLine) {
            hasInitialized = false;
            CM_Utility.sendRequest(144, ApiRequestBuilder.getInstance().buildPartContentXml("",
                    contentId, chapterId, String.valueOf(chapterNum), null, pageId, Integer.parseInt(blockId)), ScreenType.COMIC_READER);
            recordRequest();
            loadingView.reset();
        }
        if (indicatorBar != null) {
            if (bookName != null) {
                indicatorBar.setTitle(bookName);
            } else {
                indicatorBar.setTitle(context.getString(R.string.abstract_readonline));
            }

        }

    }

    /**
     * Converts a 1-based page number into the player's 0-based index.
     */
    protected void goToPage(int index) {
        readerView.seekTo(index - 1);
    }

    /**
     * 滚动条刷新。
     *
     * @param pageNumber
     * @param totalPages
     */
    public void updateSeekBar(int pageNumber, int totalPages) {
        if (indicatorBar != null) {
            indicatorBar.setPageCount(totalPages);
            indicatorBar.setCurrentPage(pageNumber, true);
        }

    }

    /**
     * 设置刷新标记。
     *
     * @param needRefresh
     */
    public void setPendingRefresh(boolean needRefresh) {
        refreshFlag = needRefresh;

    }

    /**
     * 以下两个方法均没有实现。
     */
    @Override
    public void onPreviousChapter() {
    }

    @Override
    public void onNextChapter() {
    }

    /**
     * 设置阅读状态为标记。
     *
     * @param state
     */
    public void setSubtitleIndex(int state) {
        readerState = state;
    }


    /**
     * 设置待保存阅读记录的标记。
     *
     * @param update
     */
    public void setNeedRefresh(boolean update) {
        pendingUpdate = update;
    }

    /**
     * 设置重新读取本地章节的标志位。
     */
    public void setSavedFlag(boolean saved) {
        reloadFlag = saved;
    }

    /**
     * 菜单键按下时停止自动播放并弹出快捷菜单。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Menu key down stops auto play, shows the bars with the narrowed tap band, builds the
        // popup and adds it to the window unless it is already attached; every other key event
        // goes to the superclass.
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (autoPlaying) {
                showSystemBars();
                fullScreen = true;
                clickTop = getResources().getDimension(R.dimen.comic_click_height);
                clickBottom = readerView.screenHeight - getResources().getDimension(R.dimen.reader_scrollbar_height);
                readerView.resetPlayback();
                controlPanel.autoPlayButton.setImageResource(R.drawable.reader_toolbar_autoplay);
                autoPlaying = false;
                controlPanel.autoPlayEnabled = false;
            }
            showMenuPopup();
            if (quickMenu.getParent() == null) {
                windowManager.addView(quickMenu, windowLayoutParams);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;

    }

    /**
     * 漫画中触屏事件的处理。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // With no player every event is consumed. When touch handling is on, the popup and a
        // visible loading bar take the event first, and only then are tap zones checked.
        boolean handled;
        if (readerView == null) {
            handled = true;
        } else if (!touchEnabled) {
            return super.dispatchTouchEvent(motionEvent);   //留给上级处理
        } else {
            if (quickMenu != null && quickMenu.handleTouch(motionEvent, this)) {
                return true;
            } else if (loadingBar != null && loadingBar.isShown()) {
                return true;
            }

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = motionEvent.getX();
                    float diffX = upX - touchDownX;
                    float diffY = touchDownX - upX;

                    // Zones use the press position. On a 1080x1920 screen, x below 432, or y below
                    // 768 with x below 648, turns back. x above 648, or y above 1152 with x above
                    // 432, turns forward. A press at x 540, y 1000 falls in the middle.
                    if (!(touchDownX < 0 || touchDownY < 0)) {
                        if (touchDownY > clickTop && touchDownY < clickBottom) {

                            if (touchDownX < readerView.screenWidth * 0.4 || touchDownY < readerView.screenHeight * 0.4 && touchDownX < readerView.screenWidth * 0.6) {
                                if (canOperate()) {
                                    autoPlaying = false;
                                    readerView.resetPlayback();
                                    controlPanel.setAutoPlayState(false);
                                    if (!".p2f".equalsIgnoreCase(mimeType)) {
                                        turnToPrevPage();
                                    }
                                }

                            } else if (touchDownX > readerView.screenWidth * 0.6 || touchDownY > readerView.screenHeight * 0.6 && touchDownX > readerView.screenWidth * 0.4) {
                                if (canOperate()) {
                                    autoPlaying = false;
                                    readerView.resetPlayback();
                                    controlPanel.setAutoPlayState(false);
                                    if (!".p2f".equalsIgnoreCase(mimeType)) {
                                        turnToNextPage();
                                    }
                                }
                            } else if (!panelHidden) {

                                // The middle toggle needs the horizontal movement between press
                                // and release to stay within 0.2 of the screen height, for example
                                // 384 px on a 1920 px screen, so a drag does not flip the bars.
                                if (diffY < 0) {
                                    diffY = -diffY;
                                }
                                if (diffX < 0) {
                                    diffX = -diffX;
                                }

                                if (diffX <= readerView.screenHeight * 0.2 && diffY <= readerView.screenHeight * 0.2) {//当滑动距离不超过屏幕高度的0.2时才触发
                                    if (!".p2f".equalsIgnoreCase(mimeType) || (null != readerView) && (readerView.readingMode == 0)) {
                                        if (fullScreen) {
                                            hideSystemBars();
                                            fullScreen = false;
                                            clickTop = 0;
                                            clickBottom = readerView.screenHeight;
                                        } else {
                                            clickTop = getResources().getDimension(R.dimen.comic_click_height);
                                            clickBottom = readerView.screenHeight - getResources().getDimension(R.dimen
                                                    .reader_scrollbar_height);
                                            fullScreen = true;
                                            showSystemBars();
                                        }
                                    }
                                }
                            }
                        }
                        // Resetting to -1 keeps a later ACTION_UP without its own ACTION_DOWN from
                        // reusing this press.
                        touchDownX = touchDownY = -1;
                    }
                    break;
            }
            // The event still goes on to the child views after a tap is handled, so the player
            // also sees it.
            handled = super.dispatchTouchEvent(motionEvent);
        }
        return handled;
    }

    /**
     * 恢复读操作。
     */
    public void onResumeReader() {

        // Runs only when refreshFlag is set: it saves the position if due, restores the bars from
        // fullScreen, and then marks the panel as showing.
        if (refreshFlag) {
            if (panelHidden && pendingUpdate && hasInitialized) {
                saveAndReport();
            }
            if (panelHidden && !fullScreen) {
                hideSystemBars();
            } else if (panelHidden && fullScreen) {
                showSystemBars();
            }
            panelHidden = false;
        }
    }

    public void setControlVisible(boolean visible) {
        controlPanel.setControlVisible(visible);
    }

    /**
     * 刷新滚动条的界面显示 updates the seekBar position
     */
    protected void updateControlPanelText() {
        // Shows 1-based page numbers and never passes zero: a total of 0 becomes 1, and a current
        // page of 0 (offset -1) becomes 1.
        NLog.c("ComicReader", "ComicReader.updateComicControlPanelDisplayedText() entered");
        if (indicatorBar != null && readerView != null) {
            if (readerView.pagesReady) {
                int current = readerView.getCurrentOffset() + 1;
                int total = readerView.getTotalLength();
                if (total == 0) {
                    total = 1;
                }
                if (current == 0) {
                    current = 1;
                }
                indicatorBar.setPageCount(total);
                indicatorBar.setCurrentPage(current, true);
                NLog.c("ComicReader", "ComicReader.updateComicControlPanelDisplayedText()," +
                        "total pages is " + total + ", current page is " + current);
            }
        }


    }

    /**
     * 设定自动翻页时速度设置。
     */
    protected void applyReadSpeed() {
        // Maps the auto-play setting to milliseconds: "second2" gives 2000, "second4" 6000 and
        // "second6" 10000. An unknown value keeps 2000, and a null setting leaves the player
        // untouched.
        int period = 2000;
        String readSpeed = ReaderPreferences2.getSettingAutoPlay();
        if (readSpeed != null) {
            if (readSpeed.equalsIgnoreCase("second2")) {
                period = 2000;
            } else if (readSpeed.equalsIgnoreCase("second4")) {
                period = 6000;
            } else if (readSpeed.equalsIgnoreCase("second6")) {
                period = 10000;
            }
            readerView.setPageOffset(period);
        }
    }

    /**
     * 更新整个界面。
     */
    protected void updateUI() {
        // Starts the player and applies the settings only when contentPath is known; only then is
        // hasInitialized set.
        NLog.c("ComicReader", "ComicReader.updateUI() entered, path=" + contentPath);
        if (contentPath != null) {
            readerView.start(contentPath, isOnLine, chapterNum, mimeType);
            updateControlPanelText();
            applyKeepScreenOnSetting();
            applyVolumeSetting();
            hasInitialized = true;
        }
    }

    /**
     * 重新加载整个界面。
     */
    protected void reloadContent() {
        // Sets hasInitialized even when contentPath is null and updateUI did nothing.
        updateUI();
        hasInitialized = true;
    }


    /**
     * 关键方法，确定当前所要阅读的内容（缓存or在线）是否下载完毕，就决定从网络还是缓存加载内容。
     */
    public void queryChapterFromDb() {

        // Missing ids mean online. Otherwise it reads the first matching download row by its
        // positions in BookColumns.projection: 8 is the path, 17 the name, 2 the state and 23 the
        // type. A row counts as local only if the file exists and the state parses to 3.
        NLog.c("ComicReader", "ComicReader.queryFormDB() entered");
        if (contentId == null || chapterId == null) {
            isOnLine = true;
            return;
        }
        Cursor c = getContentResolver().query(DownloadContract.downloadUri,
                BookColumns.projection, "content_id=? and chapter_id=?",
                new String[]{contentId, chapterId}, null);
        try {

            c.moveToNext();
            String productLocalPath = c.getString(8);
            String chapterName1 = c.getString(17);
            String v = c.getString(2);
            int downloadState = 0;
            // An empty state string leaves the state at 0, so the chapter is fetched from the
            // server.
            if (!"".equals(v))
                downloadState = Integer.parseInt(c.getString(2));
            if (new File(productLocalPath).exists() && downloadState == 3) {
                //文件存在且下载完成，从本地读取
                contentPath = productLocalPath;
                mimeType = c.getString(23);
                NLog.c("ComicReader", "ComicReader.queryFormDB(), chapter is downloaded, path=" + contentPath + ", mContentMIMEType=" + mimeType);
                isOnLine = false;
                if (chapterName == null) {
                    if (chapterName1 != null) {
                        chapterName = chapterName1;
                    }
                }
            } else {
                //文件不存在或未被下载完毕，则从服务器获取。
                isOnLine = true;
            }
        } catch (Exception e) {
            // Any failure goes online: an empty cursor makes getString throw, and a null path or a
            // non-numeric state fails too.
            isOnLine = true;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Stops auto play and saves the position if due. If connected and the chapter is local, it
     * sends request 26 with pendingReload so the answer opens the chapter-end dialog. An online
     * chapter opens that dialog directly, and with no connection dialog 2 asks about reading
     * again.
     */
    public void onStartReading() {
        if (autoPlaying) {
            controlPanel.autoPlayButton.setImageResource(R.drawable.reader_toolbar_autoplay);
            if (controlPanel.isAutoPlaying()) {
                readerView.resetPlayback();
                controlPanel.stopAutoPlay();
            }

        }
        if (pendingUpdate && hasInitialized) {
            saveAndReport();
        }
        if (NetworkUtil.isConnected(this)) {
            if (!isOnLine) {
                if (loadingView == null || !loadingView.isShowing()) {
                    CM_Utility.sendRequestNoCache(26, ApiRequestBuilder.getInstance().buildPageUrl(null, contentId,
                            chapterId, pageId, Integer.parseInt(blockId)), ScreenType.COMIC_READER);
                    recordRequest();
                    pendingReload = true;
                    chapterNum = 0;
                    // The old loading view is replaced by one built for the current fullScreen
                    // mode before it is shown.
                    if (loadingView != null) {
                        loadingView = null;

                        if (!fullScreen) {
                            loadingView = new ProgressDialogHelper(this, true);
                        } else {
                            loadingView = new ProgressDialogHelper(this, false);
                        }

                    }
                    if (loadingView != null && !loadingView.isShowing()) {

                        loadingView.show();
                    }
                    if (errorShown) {
                        errorShown = false;
                    }
                }
            } else {
                showChapterEndDialog();
            }

        } else {
            showDialog(2);
        }
    }

    public int getReaderState() {
        return readerState;
    }

    /**
     * 是否可以进行漫画的阅读。
     *
     * @return
     */
    public boolean canOperate() {
        // Local chapters can always be operated; online ones need a connection or the offline
        // setting, and the warning toast is shown once until that changes.
        boolean canOperate = false;
        if (isOnLine) {
            if (NetworkUtil.isConnected(this) || ReaderPreferences2.isOffline()) {
                if (offlineWarned) {
                    offlineWarned = false;
                }
                canOperate = true;
            } else {
                if (!offlineWarned) {
                    offlineWarned = true;
                    Toast.makeText(context, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            canOperate = true;
        }
        return canOperate;
    }

    /**
     * 判断sdcard状态，若卸载则退出。
     */
    public void handleSdcardRemoved() {
        // Leaves the reader when the chapter file sits under the external storage directory.
        File sdCardFilePath = Environment.getExternalStorageDirectory();
        if (contentPath != null && sdCardFilePath != null) {
            if (contentPath.startsWith(sdCardFilePath.toString())) {
                Toast.makeText(this, R.string.checkout_sdcard_message, Toast.LENGTH_SHORT).show();
                exitReader();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result codes 1 and 3 close the reader, and 2 keeps the returned price; every result is
        // still passed to the superclass.
        NLog.b("ComicReader", "onActivityResult entered");
        switch (resultCode) {
            case 1:
            case 3:
                exitReader();
                break;
            case 2:
                if (intent != null) {
                    price = intent.getStringExtra("PRODUCT_PRICE");
                    NLog.b("ComicReader", "onActivityResult subscribePrice=" + price);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NLog.c("ComicReader", "ComicReader.onCreate() entered");
        // The window feature is requested before super.onCreate and before initViews calls
        // setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉通知栏
        super.onCreate(savedInstanceState);
        ReaderPreferences2.loadPreferences(this);
        context = this;
        instance = this;
        // initViews must come before readIntentData, because a downloaded chapter is started from
        // readIntentData and needs readerView.
        initViews();
        readIntentData();

        initializeService2();
        readerState = 1;
        // Result code 2 is reported to the caller unless something later sets another.
        setResult(2);
        registerReceiver(receiver, reloadFilter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog 1 needs a non-null chapterInfo. It shows the previous link when getCoverUrl() is
        // set and the next link, using getDescription(), when getAuthor() is set. Free icons
        // follow charge mode "0" and expire time "0". showDialog caches it until removeDialog(1).
        Dialog dialog = null;
        View scrollView = null;
        LayoutInflater factory = null;
        TextView text = null;
        TextView titleName = null;
        TextView prevChapterName = null;
        TextView nextChapterName = null;
        TextView message = null;
        TextView titlePresenter = null;

        ImageView prevFree = null;
        ImageView nextFree = null;
        switch (id) {
            case 1:
                factory = LayoutInflater.from(this);
                scrollView = factory.inflate(R.layout.alert_dialog_no_title_comic, null);
                /**简介和作者标题**/
                titleName = (TextView) scrollView.findViewById(R.id.alert_text_content);
                titlePresenter = (TextView) scrollView.findViewById(R.id.alert_text_title2);
                /**章节*/
                prevChapterName = (TextView) scrollView.findViewById(R.id.alert_text_content_prv);
                nextChapterName = (TextView) scrollView.findViewById(R.id.alert_text_content_next);
                prevChapterName.setFocusable(false);
                nextChapterName.setFocusable(false);

                /**收费与免费图片*/
                message = (TextView) scrollView.findViewById(R.id.alert_text);
                prevFree = (ImageView) scrollView.findViewById(R.id.prev_free_image);
                nextFree = (ImageView) scrollView.findViewById(R.id.next_free_image);
                message.setText(R.string.comic_abstract_text_finish);
                titlePresenter.setText(R.string.comic_abstract_text_title2);
                if (chapterInfo.getProductName() != null) {
                    titleName.setText(chapterInfo.getProductName());
                }

                if (chapterInfo.getCoverUrl() == null && chapterInfo.getAuthor() == null) {
                    scrollView.findViewById(R.id.alert_dialog_no_title_layout)
                            .setVisibility(View.GONE);
                }

                if (chapterInfo.getCoverUrl() != null) {

                    String temp = "<html><body>" + getString(R.string.comic_recommend_prev) + "       " + chapterInfo.getCoverUrl() + "</body></html>";

                    prevChapterName.setText(Html.fromHtml(temp));

                    prevChapterName.setTextColor(getResources().getColor(R.color.recomend_block_Color));
                } else {
                    scrollView.findViewById(R.id.alert_dialog_text_pre_layout)
                            .setVisibility(View.GONE);
                }

                if (chapterInfo.getChargeMode() != null
                        && chapterInfo.getChargeMode().equals("0")) {
                    prevFree.setVisibility(View.VISIBLE);
                }
                if (chapterInfo.getExpireTime() != null
                        && chapterInfo.getExpireTime().equals("0")) {
                    nextFree.setVisibility(View.VISIBLE);
                }
                // When both values are present and neither is "0", the free icons are hidden and
                // both links shrink to their text width.
                if ((chapterInfo.getChargeMode() != null && !chapterInfo.getChargeMode().equals("0"))
                        && (chapterInfo.getExpireTime() != null && !chapterInfo.getExpireTime().equals("0"))) {
                    prevFree.setVisibility(View.GONE);
                    nextFree.setVisibility(View.GONE);
                    prevChapterName.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    nextChapterName.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                }
                if (chapterInfo.getCoverUrl() != null) {
                    prevChapterName.setOnClickListener(new ReaderCollectClickListener(this));
                }

                if (chapterInfo.getAuthor() != null) {
                    String temp = "<html><body>" + getString(R.string.comic_recommend_next) + "       " + chapterInfo.getDescription() + "</body></html>";
                    nextChapterName.setText(Html.fromHtml(temp));
                    nextChapterName.setTextColor(getResources().getColor(R.color.recomend_block_Color));
                } else {
                    scrollView.findViewById(R.id.alert_dialog_text_next_layout)
                            .setVisibility(View.GONE);

                }

                if (chapterInfo.getAuthor() != null) {

                    nextChapterName.setOnClickListener(new ReaderSubscribeClickListener(this));
                }

                // Only the first group is used: each key/value pair becomes a block item's title
                // and subtitle in a recommendation block added under the dialog text.
                if (chapterInfo.getItems() != null && chapterInfo.getItems().size() > 0) {
                    /** one group */
                    ArrayList<GroupInfo> groups = chapterInfo.getItems();
                    /** Recommend */
                    ArrayList<KeyValuePair> paris = groups.get(0).getItems();
                    if (paris != null && paris.size() > 0) {
                        ArrayList<BlockItemInfo> items = new ArrayList<BlockItemInfo>();
                        for (int i = 0; i < paris.size(); i++) {
                            KeyValuePair kv = paris.get(i);
                            BlockItemInfo item = new BlockItemInfo();
                            item.title = kv.getKey();
                            item.subtitle = kv.getValue();
                            items.add(item);
                        }
                        ComicRecommendBlock view = new ComicRecommendBlock(context, null, false, items, groups.get(0).getName());
                        ((LinearLayout) scrollView).addView(view.getContentView());
                    }
                }
                //监听listener
                this.dialog = new AlertDialog
                        .Builder(this)
                        .setView(scrollView)
                        .setPositiveButton(getString(R.string.comic_read_again_button_no),
                                new ReaderCancelDialogListener(this))
                        .setNegativeButton(getString(R.string.comic_read_again_button_yes),
                                new ReaderClearCacheConfirmListener(this))
                        .create();
                WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
                this.dialog.getWindow().setAttributes(lp);
                lp.alpha = (float) 0.9; // 透明度
                dialog = this.dialog;

                break;
            case 2:
                // Dialog 2 asks whether to read again; onStartReading shows it when no connection
                // is present.
                factory = LayoutInflater.from(this);
                scrollView = factory.inflate(R.layout.alert_dialog_no_title, null);
                text = (TextView) scrollView.findViewById(R.id.alert_text);
                ImageView icon = (ImageView) scrollView.findViewById(R.id.alert_icon);
                text.setText(R.string.comic_read_again_question);
                icon.setImageResource(R.drawable.cmcc_dialog_question);

                readAgainDialog = new AlertDialog.Builder(this)
                        .setView(scrollView)
                        .setPositiveButton(getString(R.string.comic_read_again_button_no),
                                new ReaderDismissDialogListener(this))
                        .setNegativeButton(getString(R.string.comic_read_again_button_yes),
                                new ReaderResetDialogListener(this))
                        .create();
                WindowManager.LayoutParams lp1 = readAgainDialog.getWindow().getAttributes();
                readAgainDialog.getWindow().setAttributes(lp1);
                lp1.alpha = (float) 0.9; // 透明度
                dialog = readAgainDialog;

                break;

        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu is offered only while the panel is showing.
        if (!panelHidden) {
            return super.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        NLog.c("ComicReader", "ComicReader.onDestroy() entered");
        // Clears the static instance only if it still points here, so a newer reader is not
        // cleared. A pending reserve-unavailable notice is shown before the player is stopped.
        if (instance == this) {
            instance = null;
        }

        if (readerView != null && readerView.reserveUnavailable) {
            readerView.reserveUnavailable = false;
            Toast.makeText(this, this.getString(R.string.meb_reserve_not_avaliable), Toast.LENGTH_SHORT).show();
        }

        if (readerView != null) {
            readerView.stop();
            readerView.markFinished();
            readerView = null;
        }

        subscribed = false;
        readerState = 0;
        if (quickMenu != null) {
            quickMenu.dismiss();
            quickMenu = null;
        }
        if (quickMenuConfig != null) {
            quickMenuConfig.reset();
            quickMenuConfig = null;
        }
        prevChargeMode = null;
        nextChargeMode = null;
        windowLayoutParams = null;
        windowManager = null;

        contentPath = null;

        if (controlPanel != null) {
            controlPanel.release();
            controlPanel = null;
        }

        indicatorBar = null;
        contentId = null;
        chapterId = null;
        bookName = null;
        chapterName = null;
        chargeMode = null;
        bigLogoUrl = null;
        chapterInfo = null;

        loadingBar = null;
        audioManager = null;
        context = null;
        pageId = null;
        blockId = null;
        progressDialog = null;

        instance = null;
        handler = null;
        pendingIntent = null;
        // Unregistering before super.onDestroy pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
        System.gc();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key down only records the press and is consumed; the exit happens in onKeyUp. Other
        // keys go to the superclass.
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyDown = true;
            }

        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 按键抬起时处理音量键、左右翻页键和返回键。
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Key-ups within 500 ms of the last handled one go only to the superclass, and they do not
        // move lastKeyTime. For example, handled at 1000 sets lastKeyTime 1000; 1300 is skipped;
        // 1600 is handled.
        if ((event.getEventTime() - lastKeyTime) < 500L) {
            handled = super.onKeyUp(keyCode, event);
        } else {
            lastKeyTime = event.getEventTime();
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {

                // The volume is re-synced, and the event still reaches the superclass below so the
                // system volume changes as usual.
                applyVolumeSetting();

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Returns false without turning the page when canOperate refuses; the counter is
                // refreshed even for ".p2f" chapters, where no page turns.
                if (!canOperate()) {
                    return handled;
                }
                if (!".p2f".equalsIgnoreCase(mimeType)) {
                    turnToPrevPage();
                }
                updateControlPanelText();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (!canOperate()) {
                    return handled;
                }
                if (!".p2f".equalsIgnoreCase(mimeType)) {
                    turnToNextPage();
                }
                updateControlPanelText();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (backKeyDown) {
                        backKeyDown = false;
                        // Broadcasts the chapter's order value before leaving, but only when
                        // chapterInfo was loaded.
                        if (chapterInfo != null) {
                            Intent intent = new Intent("BROADCAST_ORDER_NUM");
                            intent.putExtra("ORDER_NUM", chapterInfo.type);
                            sendBroadcast(intent);
                        }

                        exitReader();
                    }
                }
                return true;
            }
            handled = super.onKeyUp(keyCode, event);

        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Hides the popup, drops both cached dialogs and stops the player. fullScreen is cleared
        // before toggleFullscreen, so the bars end up hidden. The new intent is then stored for
        // readIntentData, and setup runs in the same order as onCreate.
        if (quickMenu != null) {
            quickMenu.setVisibility(View.GONE);
        }
        panelHidden = true;
        fullScreen = false;
        removeDialog(1);
        removeDialog(2);
        if (readerView != null) {
            readerView.stop();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (readAgainDialog != null && readAgainDialog.isShowing()) {
            readAgainDialog.dismiss();
        }
        toggleFullscreen();
        pendingIntent = intent;
        hasInitialized = false;
        chapterInfo = null;
        contentPath = null;
        initViews();
        readIntentData();
        initializeService2();

        readerState = 1;

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        NLog.c("ComicReader", "ComicReader.onPause() entered");
        super.onPause();
        // With auto play on and the panel showing, it stops playback and shows the bars; the
        // position is saved only while the panel is showing.
        if (autoPlaying && !panelHidden) {
            showSystemBars();
            fullScreen = true;
            readerView.resetPlayback();
            clickTop = getResources().getDimension(R.dimen.comic_click_height);
            clickBottom = readerView.screenHeight - getResources().getDimension(R.dimen.reader_scrollbar_height);
            controlPanel.autoPlayButton.setImageResource(R.drawable.reader_toolbar_autoplay);
            autoPlaying = false;
            controlPanel.autoPlayEnabled = false;

        }
        if (pendingUpdate && hasInitialized && !panelHidden) {
            saveAndReport();
        }
    }

    @Override
    protected void onRestart() {
        NLog.c("ComicReader", "ComicReader.onRestart() entered");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NLog.c("ComicReader", "ComicReader.onResume() entered");
        // Finishes the other reader screens each time this one resumes, and rebuilds the indicator
        // at page 1 of 1 if onDestroy had cleared it.
        openAbstractAll();
        if (indicatorBar == null) {
            initIndicatorBar();
            indicatorBar.setPageCount(1);
            indicatorBar.setCurrentPage(1, true);
            indicatorBar.clearFocus();
        }
        // Restores the tap band from fullScreen; with the bars hidden, the indicator and top bar
        // are hidden too.
        if (fullScreen) {
            clickTop = getResources().getDimension(R.dimen.comic_click_height);
            clickBottom = readerView.screenHeight - getResources().getDimension(R.dimen.reader_scrollbar_height);
        } else {
            clickTop = 0;
            clickBottom = readerView.screenHeight;

            indicatorBar.setVisibility(View.GONE);
            controlPanel.topBar.setVisibility(View.GONE);
        }
        // Reader settings are re-applied only after a chapter has started, since they act on a
        // running player.
        if (hasInitialized) {
            applyReadSpeed();
            applyKeepScreenOnSetting();
            applyVolumeSetting();
        }

        // orientation portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // In offline mode the online icon and label are hidden; otherwise they are shown with the
        // icon at full opacity.
        if (ReaderPreferences2.isOffline()) {
            controlPanel.onlineIcon.setVisibility(View.GONE);
            controlPanel.onlineLabel.setVisibility(View.GONE);
        } else {
            controlPanel.onlineIcon.setVisibility(View.VISIBLE);
            controlPanel.onlineIcon.getDrawable().setAlpha(255);
            controlPanel.onlineLabel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 阅读内容位于sdcard上时设置标记。
     */
    public void handleSdcardUnmounted() {
        // Marks reading as on external storage when the chapter file lies under it, instead of
        // leaving the reader.
        File sdCardFilePath = Environment.getExternalStorageDirectory();
        if (contentPath != null && sdCardFilePath != null) {
            if (contentPath.startsWith(sdCardFilePath.toString())) {
                CM_Utility.setReadOnSdcard(true);
            }
        }
    }

    public void reloadChapter() {
        // Acts only on internal storage. With a ready network or offline mode it reloads the
        // intent and, for online chapters, sends request 26 again; otherwise it shows the
        // storage-mode message and leaves.
        if (CM_Utility.isInternalStorage()) {
            // The intent and page request are reloaded when the network is ready or offline mode
            // is on.
            if (NetworkUtil.isNetworkReady(context) || ReaderPreferences2.isOffline()) {
                readIntentData();
                if (isOnLine) {
                    CM_Utility.sendRequestNoCache(26,
                            ApiRequestBuilder.getInstance()
                                    .buildPageUrl(null, contentId, chapterId, pageId, Integer.parseInt(blockId)), ScreenType.COMIC_READER);
                    recordRequest();
                }
            } else {
                Toast.makeText(this, getString(R.string.download_complete_UMSMode), Toast.LENGTH_LONG).show();
                exitReader();
            }
        }
    }

    public void resumeLocalReading() {
        // When reloadFlag is set it re-reads the intent and, for a downloaded chapter, points the
        // player at the local path in offline mode.
        if (reloadFlag) {
            hasInitialized = false;
            readIntentData();
            if (!isOnLine) {
                readerView.setDataPath(contentPath);
                readerView.setOnline(false);
            }
        }
    }

    public String getPageId() {

        return pageId;
    }

    public String getBlockId() {

        return blockId;
    }

    public void recordRequest() {

        // Keeps at most one entry: an older one is removed before the new placeholder is added, so
        // only the latest page request is handled.
        if (requestOrderList != null && requestOrderList.size() > 0) {
            requestOrderList.poll();
        }

        requestOrderList.add("");
    }

    public boolean isPanelHidden() {
        return panelHidden;
    }

    public void scheduleUpdate() {
        // Marks the position as due for saving and posts message 1 after 80 ms; without a handler
        // or player only the flag is set.
        pendingUpdate = true;
        if (handler != null && readerView != null) {
            handler.sendEmptyMessageDelayed(1, 80L);
        }
    }


    public String getContentId() {
        return contentId;
    }
}
