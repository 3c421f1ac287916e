package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.app.BaseActivity;
import com.renvilia.reader.data.BookCart;
import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.LocalBookshelfRefreshThread;
import com.renvilia.reader.data.ReaderOpenHelper;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.bplusc.JSWebView;
import com.renvilia.reader.txcf.common.NightSeekbarView;
import com.renvilia.reader.txcf.common.NotificationHelper;
import com.renvilia.reader.txcf.localbookshelf.BookshelfActions;
import com.renvilia.reader.txcf.localbookshelf.LocalBookShelf;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;
import com.renvilia.reader.txcf.mainscreen.ChannelNavigationView;
import com.renvilia.reader.txcf.mainscreen.ModeChangeListener;
import com.renvilia.reader.txcf.mainscreen.ScrollLayout;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.BookmarkParser;
import com.renvilia.reader.txcf.model.BookmarkRequestType;
import com.renvilia.reader.txcf.model.DescriptionParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Entry activity of the app. It shows a loading background first and then hosts the
 * channel navigation panel next to the local book shelf or paper clip content.
 */
public class Loading extends BaseActivity {

    /** Most recently created instance of the Loading class */
    private static Loading sInstance;

    /** Context of this activity. */
    Context context;

    /** Content view holding the title bar and the local content container */
    private View titleView;

    /** Bitmap currently used as the loading background */
    private Bitmap background;

    /** Login helper for the local book shelf. */
    private LocalLoginUtil shelfManager;

    /** Dialog shown when the client version has changed */
    private ScrawlDialog syncDialog;

    /** Whether key events are handled by this activity */
    boolean keyEnabled;

    /** Channel navigation panel that sits to the left of the screen */
    ChannelNavigationView channelNavigation;

    /** Local book shelf view. */
    private LocalBookShelf localBookShelf;

    /** Scrolling layout holding the channel navigation panel and the content view */
    ScrollLayout mainLayout;

    /** Container for the book shelf or paper clip content */
    LinearLayout contentContainer;

    /** Button that will go to the book shelf display */
    TextView bookShelfTab;

    /** Tab that shows the paper clip. */
    TextView paperClipTab;

    /** Will show the number of updated books */
    private TextView updateCountView;

    /** Button which switches to the channel navigation */
    private ImageButton channelSwitchButton;

    /** Button for the online book store */
    private ImageButton storeButton;

    /** Paper clip view for the current channel */
    PaperClipView paperClipView;

    /** Screen width minus the width of the top title image. Used for scrolling. */
    private int contentWidth;

    /** Id for the channel switch mode where the channel navigation panel is visible */
    private final int modeChannelSwitch = 1;

    /** Id for the content display mode where the channel navigation panel can be scrolled out of view */
    private final int modeContentDisplay = 2;

    /** Id for the default mode */
    private final int modeDefault = 0;

    /** Delay before a channel switch while the channel navigation panel is visible */
    private final int animationDelay = 300;

    /** Delay of the next channel switch message */
    private int delayMillis = animationDelay;

    /** Current view mode: channel switch or content display */
    int viewModeState = modeContentDisplay;

    /** Channel tag of the current paper clip view */
    String currentChannelTag = "";

    /** Directory the jQuery file is copied to */
    private final String jqueryDir = "/data/data/com.renvilia.reader.txcf/jquery/";

    /** Name of the jQuery file on the filesystem */
    private final String jqueryFileName = "jquery-1.8.2.min.js";

    /** Newspaper tab URLs by key */
    private HashMap urlMap = new HashMap();

    // Callback handlers and action filters

    /** Callback passed to SMS_wakeup. */
    DismissCallback smsListener = new LoadingCallback(this);

    /** Actions the main receiver listens for */
    private IntentFilter actionFilter;

    /** Receiver for the main screen view mode actions. */
    private BroadcastReceiver mainReceiver = new MainScreenActionReceiver(this);

    /** Listener set on the channel navigation view */
    private ModeChangeListener channelListener = new ChannelSwitchListener(this);

    /** Handler responsible for loading the channel */
    private Handler handler =  new LoadingChannelHandler(this);

    /** Event listener when the user clicks the "book shelf" tab at the top of the local bookshelf interface */
    protected View.OnClickListener bookShelfClickListener = new LoadingTabClickListener(this);

    /** Book shelf action listener. */
    BookshelfActions shelfListener = new LoadingBookshelfActions(this);

    /** Event listener when the user clicks the "clip" tab at the top of the local bookshelf interface */
    protected View.OnClickListener paperClipClickListener = new LoadingShelfClickListener(this);

    /** Event listener when the user clicks the channel switch icon in the top left of the local bookshelf window */
    protected View.OnClickListener channelSwitchClickListener = new LoadingRetryClickListener(this);

    /** Event listener when the user clicks the online book store button */
    protected View.OnClickListener storeClickListener = new GoMainScreenClickListener(this);

    /** Retrieves the instance of the loading class */
    public static Loading getInstance() {
        // Null until onCreate runs initSession, and null again after onDestroy.
        return sInstance;
    }

    /**
     * Initializes the layout of the main menu screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logNativeHeap(getClass(), "Enter");
        super.onCreate(savedInstanceState);
        // Must come before any setContentView call; initLayout below is the first one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        getWindow().setBackgroundDrawableResource(R.color.white);

        // Cancel any notifications that may be present
        cancelNotifications();

        // Setup the loading screen that is show when the activity is started.
        initLayout();

        // Main Session initialization
        initSession();

        // Runs after initSession, so login has already been started when the two-second message
        // arrives.
        scheduleDelayedInit();

        broadcastFinishListening();

        // Copy the bundled jQuery file to the app data directory
        copyAssetFile(this, jqueryFileName, jqueryDir);
    }


    /**
     * Copies an asset file into the given directory unless it already exists there.
     * @param assetName Name of the asset file
     * @param outPath Target directory
     */
    public static void copyAssetFile(Context context, String assetName, String outPath)
    {
        // jqueryDir already ends in "/", so this gives ".../jquery//jquery-1.8.2.min.js";
        // java.io.File collapses the double separator.
        String strOutFileName = outPath+"/" + assetName;
        File file = new File(outPath);
        if (!file.exists()) {
            // mkdir creates only the last directory and its result is ignored; if it fails, the
            // FileOutputStream below throws and the catch handles it.
            file.mkdir();
        }
        try {
            file = new File(strOutFileName);
            // An existing file is never overwritten, so a changed asset only reaches disk once the
            // old copy is deleted.
            if (!file.exists()) {
                InputStream myInput = context.getResources().getAssets().open(assetName);
                OutputStream myOutput = new FileOutputStream(strOutFileName);
                byte[] buffer = new byte[7168];
                // read returns -1 at end of stream; the loop also stops on 0.
                int length = myInput.read(buffer);
                while (length > 0) {
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }
                myOutput.close();
                myInput.close();
            }
        }
        catch(Exception e) {
            // Failures are only printed, and onCreate carries on without the copied file.
            e.printStackTrace();
        }
    }

    /**
     * Applies the cached login page image, or the default image, as background of the layout
     * @param linearLayout Background layout to apply the background image
     */
    private void applyBackground(LinearLayout linearLayout) {

        // Checks the same path loadLoginBackground decodes, so the decode is skipped when no
        // cached image exists.
        if(isLoginPageCached()) {
            linearLayout.setBackgroundDrawable(loadLoginBackground());

            // login page image could not be used, use default background
            if (linearLayout.getBackground() == null) {
                linearLayout.setBackgroundDrawable(loadDefaultBackground());
            }
        } else {
            linearLayout.setBackgroundDrawable(loadDefaultBackground());
        }
    }

    /**
     * Sends the channel tag to the handler, delayed while the channel navigation panel closes.
     * @param tag Tag of the channel to display
     */
    final void jumpToChannel(String tag) {
        // While the navigation panel is open, it is scrolled back first and the switch waits 300
        // ms; otherwise the message goes out at once.
        if (viewModeState==modeChannelSwitch){
            delayMillis = animationDelay;
            mainLayout.showContent();
        } else {
            delayMillis = 0;
        }
        Bundle b = new Bundle();
        b.putString("CHANNEL_TAG_KEY", tag);
        Message msg = Message.obtain();
        msg.setData(b);
        // The handler reads the tag from the bundle under "CHANNEL_TAG_KEY"; the message's what
        // stays 0.
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private void initLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // Check for a cached login page and apply the cached image
        // if unable to locate the image, apply the default image.
        applyBackground(layout);
        // Temporary view: initMainView later replaces it with mainLayout.
        setContentView(layout);
    }

    /** Loads the bundled offline loading background image */
    private BitmapDrawable loadDefaultBackground() {
        // Kept in background so recycleBackground can free it; each call overwrites the previous
        // reference.
        background = BitmapFactory.decodeStream(getResources().openRawResource(
                R.drawable.offline_loading_bg));
        return new BitmapDrawable(background);
    }

    /** Loads the cached login page background image. */
    private BitmapDrawable loadLoginBackground() {
        // decodeFile returns null when the file is missing or cannot be decoded. The path must
        // match isLoginPageCached.
        background = BitmapFactory.decodeFile(CM_Utility.getLocalDataPath()
                + "LoginPage.png");
        return new BitmapDrawable(background);
    }

    /** Releases the background bitmap. */
    final void recycleBackground() {
        // Call only once the loading layout is no longer drawn, since drawing a recycled bitmap
        // throws. A second call does nothing because background is null by then.
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }

    /** Sends a message to the loading handler after two seconds */
    private void scheduleDelayedInit() {
        // Created on the main thread, so the message is delivered there; what is 0.
        Handler delayedHandler = new LoadingCompleteHandler(this);
        delayedHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /** Initializes the wrapper session */
    private void initSession() {
        context = this;
        // Assigned here rather than at field init; shelfManager and the receiver setup below rely
        // on context being set.
        sInstance = this;
        shelfManager = LocalLoginUtil.getInstance(context);

        ReaderPreferences2.loadPreferences(this);
        // Preferences must be loaded before the password fix runs, and committed after it so the
        // fix is persisted.
        if (ReaderOpenHelper.needsPasswordFix) {
            ReaderOpenHelper.fixUserEncrypted();
        }
        ReaderPreferences2.commitReader();

        // A true "SMS" extra implies getExtras() is non-null below. The callback is set before
        // login starts so it is in place when login reports back.
        if (!getIntent().getBooleanExtra("SMS", false)) {
            shelfManager.resumeLogin();
        } else {
            Intent intent = (Intent) getIntent().getExtras().get("SMS_wakeupintent");
            SMS_wakeup.showLoading(context, smsListener);
            shelfManager.startLoginWithIntent(intent);
        }
        // Registered once per onCreate; onDestroy unregisters the same receiver.
        actionFilter = new IntentFilter();
        actionFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH");
        actionFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY");
        actionFilter.addAction("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION");
        actionFilter.addAction("CHANNEL_NAVIGATION_SYNCHRONOUS_UPDATE");
        actionFilter.addAction("LOCAL_BOOKSHELF_DISMISS_POPUPWINDOW_ACTION");
        registerReceiver(mainReceiver, actionFilter);
        // Computed once. For example, a 480 px screen with a 60 px title image gives 420.
        contentWidth = getWindowManager().getDefaultDisplay().getWidth() - (int) getResources().getDimension(R.dimen.top_title_image_width);
    }

    /**
     * Initializes the main viewable area of the screen: the channel navigation panel and the title view with the local book shelf.
     */
    final void initMainView() {
        titleView = new LocalMainView(this, this);
        channelNavigation = new ChannelNavigationView(this);
        channelNavigation.setCallback(channelListener);
        // Children are added in order: the navigation panel first, then the title view.
        mainLayout = new ScrollLayout(this, contentWidth);
        mainLayout.setDragAction("LOCAL_BOOKSHELF_DISMISS_POPUPWINDOW_ACTION");
        mainLayout.addView(channelNavigation);
        mainLayout.addView(titleView);
        setContentView(mainLayout);

        // Initialize UI Components
        contentContainer = (LinearLayout) titleView.findViewById(R.id.local_content_view);
        // These ids must exist in LocalMainView's layout; otherwise findViewById returns null and
        // setOnClickListener throws.
        bookShelfTab = (TextView) titleView.findViewById(R.id.title_book_shelf);
        paperClipTab = (TextView) titleView.findViewById(R.id.title_news_paper_clip);
        updateCountView = (TextView)titleView.findViewById(R.id.update_count);
        channelSwitchButton = (ImageButton) titleView.findViewById(R.id.top_title_channel_switch_button);
        storeButton = (ImageButton) titleView.findViewById(R.id.title_online_book_store_btn);

        // Setup event listeners
        bookShelfTab.setOnClickListener(bookShelfClickListener);
        paperClipTab.setOnClickListener(paperClipClickListener);
        channelSwitchButton.setOnClickListener(channelSwitchClickListener);
        storeButton.setOnClickListener(storeClickListener);

        // context is null only after onDestroy, so this falls back to the application context
        // then.
        if (context != null) {
            localBookShelf = new LocalBookShelf(context, this);
        } else {
            localBookShelf = new LocalBookShelf(getApplicationContext(), this);
        }
        contentContainer.addView(localBookShelf);

    }

    /**
     * Checks if the local book shelf is currently the child component to the content container
     * @return boolean
     */
    final boolean isLocalBookShelfShown() {
        // Only the first child is checked; showBookShelf removes all views before adding, so the
        // container holds one child.
        return (contentContainer!=null) && (contentContainer.getChildAt(0)instanceof LocalBookShelf);
    }

    /** Adds the local book shelf as a view component to the book shelf container  */
    final void showBookShelf() {
        // Fields are null before initMainView and after onDestroy.
        if (bookShelfTab!=null) {
            bookShelfTab.setBackgroundResource(R.drawable.tab_select_bar);
        }
        if (paperClipTab!=null) {
            paperClipTab.setBackgroundDrawable(null);
        }
        if (contentContainer!=null){
            // getBookShelf returns the same view instance, and a view can have only one parent, so
            // it must be removed before being re-added.
            contentContainer.removeAllViews();
            contentContainer.addView(getBookShelf());
        }
    }

    /**
     * Closes the other screens and shows the local book shelf.
     */
    private void returnToBookShelf() {
        // Other screens are closed before the shelf is shown.
        SuperAbstractActivity.finishAllExceptMain();
        ScreenManager.popAllActivityExceptOne();
        showBookShelf();
    }

    /**
     * Performs an explicit logout and resets the state of the app.
     */
    private void logoutAndReset() {
        // Jumps to channel "1" first, then announces the identity switch and web refresh, closes
        // other screens, and restarts login as guest.
        Intent it = new Intent("CHANNEL_JUMP_ACTION");
        it.putExtra("CHANNEL_TAG_KEY", "1");
        sendBroadcast(it);

        sendBroadcast(new Intent("USER_INDENTITY_SWITCH_ACTION"));
        sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTION"));
        CM_Utility.stopCacheTimer();
        SuperAbstractActivity.finishAllExceptMain();
        ScreenManager.popAllActivityExceptOne();
        showBookShelf();
        getShelfManager().resumeLogin();
        Toast.makeText(context, getString(R.string.logout_guest_status), Toast.LENGTH_LONG).show();
    }

    /**
     * Installs a launcher shortcut if the shortcut preference is set, then clears the preference.
     */
    final void createShortcut() {
        // The preference is cleared after the broadcast, so the shortcut is requested only once.
        if (ReaderPreferences2.isShortcut()){
            Intent shortcut = new Intent(getApplicationContext(), Loading.class);
            // Overrides the component set by the constructor with the same target class.
            shortcut.setClass(this, Loading.class);
            shortcut.setAction(Intent.ACTION_MAIN);
            shortcut.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
            Intent shortIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            // Asks the launcher not to add a second icon if one exists.
            shortIntent.putExtra("duplicate", false);
            shortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                    .fromContext(this, R.drawable.cmcc_mainmenu_mobilereader));
            shortIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);

            sendBroadcast(shortIntent);

            ReaderPreferences2.setShortcut(false);
            ReaderPreferences2.commitReader();
        }
    }

    /** Shows a dialog once when the stored client version differs from the current one */
    final void showUpdateDialogIfNeeded() {
        // Reloads preferences so the comparison uses the stored version, not a stale in-memory
        // one.
        ReaderPreferences2.loadPreferences(this);
        String currentVersion = CM_Utility.getAppVersion();

        // Show the dialog for a new version unless SMS_wakeup reports its loading as showing
        if ((currentVersion != null) && !currentVersion.equals(ReaderPreferences2.getClientVersion()) && !SMS_wakeup.isLoadingShowing()) {
            syncDialog = new ScrawlDialog(this, "2");
            if (syncDialog != null) {
                syncDialog.show();
                // The version is stored only after the dialog is shown, so the check repeats on
                // each shelf resume until then.
                ReaderPreferences2.setClientVersion(currentVersion);
                ReaderPreferences2.commitReader();
            }
        }
    }

    /**
     * Removes all notifications of the app.
     */
    private void cancelNotifications() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Broadcasts a request for the listening book screen to finish itself.
     */
    private void broadcastFinishListening() {
        Intent intent = new Intent();
        intent.setAction("com.renvilia.reader.txcf.linsteningbook.finishliteningself");
        sendBroadcast(intent);
    }

    /**
     * Stores the status bar height in the preferences.
     */
    final void saveStatusBarHeight(){
        Rect res = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(res);
        int dm = getWindowManager().getDefaultDisplay().getHeight();
        // Reads the visible frame's top as the status bar height. This needs the window to be laid
        // out; earlier the top can be 0.
        int statusBarHeight = res.top;
        ReaderPreferences2.loadPreferences(context);
        ReaderPreferences2.setStatusBarHeight(statusBarHeight);
        ReaderPreferences2.commitReader();
    }

    final LocalBookShelf getBookShelf() {
        // Created lazily when null, for example before initMainView or after onDestroy cleared it.
        if (localBookShelf == null) {
            localBookShelf = new LocalBookShelf(context,this);
        }
        return localBookShelf;
    }

    final LocalLoginUtil getShelfManager() {
        if (shelfManager == null) {
            shelfManager = LocalLoginUtil.getInstance(context);
        }
        return shelfManager;
    }

    @Override
    protected void onDestroy() {
        // Views are released and fields cleared so the activity is not kept reachable through
        // them.
        if (localBookShelf != null) {
            localBookShelf.onDestroy();
            localBookShelf = null;
        }
        sInstance = null;
        bookShelfTab = null;
        paperClipTab = null;
        updateCountView = null;
        channelSwitchButton = null;
        storeButton = null;
        contentContainer = null;
        context = null;
        shelfManager = null;
        if (paperClipView != null) {
            paperClipView.release();
            paperClipView = null;
        }

        // Pairs with registerReceiver in initSession; it throws if the receiver was never
        // registered.
        unregisterReceiver(mainReceiver);
        super.onDestroy();
        Logger.logNativeHeap(getClass(), "after ondestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // "return_local_bookshelf" takes priority; "logout" is read only when it is false.
        boolean returnToShelf = intent.getBooleanExtra("return_local_bookshelf", false);
        if (returnToShelf) {
            returnToBookShelf();
        } else {
            boolean logout = intent.getBooleanExtra("logout", false);
            if (logout) {
                logoutAndReset();
            }
        }
        super.onNewIntent(intent);
    }

    public void showPaperClip(String channelTag) {
        currentChannelTag = channelTag;
        paperClipView = new PaperClipView(context,this,currentChannelTag);
    }


    /**
     * null or "0" hides the badge; "7" shows "7"; any value longer than two characters, such as
     * "123", shows "new".
     */
    public void setUpdateCount(String upCount) {
        if (updateCountView != null) {	        	
            if (upCount!=null && !upCount.equals("0")) {
                if (upCount.length()>2) {
                    upCount = "new";
                }
                updateCountView.setVisibility(View.VISIBLE);
                updateCountView.setText(upCount);
            } else {
                updateCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Only the content currently shown is paused; the paper clip is paused only when the shelf
        // is not displayed.
        if (isLocalBookShelfShown()) {
            getBookShelf().onPause();
        } else if (paperClipView != null) {
            paperClipView.pauseWebNotifications();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (isLocalBookShelfShown()) {
            getBookShelf().onResume();
            // The version dialog is checked only when resuming onto the book shelf.
            showUpdateDialogIfNeeded();
        } else if (paperClipView != null) {
            paperClipView.resumeWebNotifications();
        }
        super.onResume();
    }

    public boolean isLoginPageCached(){
        File file = new File(CM_Utility.getLocalDataPath() + "LoginPage.png");
        return file.exists();
    }

    public String getUrlValue(String key) {
        // A missing key returns "".
        if (urlMap.get(key) != null) {
            try {
                // Drops the first five characters, e.g. "abcdeXYZ" gives "XYZ"; a shorter value
                // throws, is printed, and "" is returned.
                return ((String)urlMap.get(key)).substring(5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /** Whether the book shelf's floating menu is open. */
    final boolean isMenuShowing() {
        return getPopupWindow() != null && getPopupWindow().isVisible();
    }

    /** The book shelf's floating menu, or null. */
    final MenuPopupView getPopupWindow() {
        return localBookShelf == null ? null : localBookShelf.getFloatingWindow();
    }

    /** The newspaper tab URL of the given key. */
    public String getTabUrl(String key) {
        return getUrlValue(key);
    }

    /** The newspaper tab URL of the given key. */
    public String getTabInfo(String key) {
        return getUrlValue(key);
    }

    /** Response 147: the newspaper tab URLs. */
    public void dismissLoading() {
        loadNewspaperTabUrls();
    }

    /** Response 85: the new bookmarks. */
    public void showLoadingHint() {
        fetchBookmarks();
    }

    /** Tries the session login again. */
    final void retryLoading() {
        getShelfManager().resumeLogin();
    }

    public void exitApplication() {
        exitApp();
    }

    /**
     * Will show the dialog that will ask a user if they want to quit.
     */
    public void showQuitConfirm() {
        // Online, a separate ShowQuitAlert activity asks; offline, an in-place dialog is used.
        if (!ReaderPreferences2.isOffline()) {
            Intent intent = new Intent(context, ShowQuitAlert.class);
            intent.putExtra("ShowQuitAlert", "Loading");
            context.startActivity(intent);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogContent = inflater.inflate(R.layout.alert_dialog_no_title, null);
            TextView textMessage = (TextView) dialogContent.findViewById(R.id.alert_text);
            ImageView messsageBubble = (ImageView) dialogContent.findViewById(R.id.alert_icon);
            textMessage.setText(" " + context.getString(R.string.alert_quit_confirm) + "\n wap.reader.example");
            messsageBubble.setImageResource(R.drawable.cmcc_dialog_question);
            new AlertDialog.Builder(context).setView(dialogContent)
            .setPositiveButton(R.string.button_confirm, new RetryDialogClickListener(this))
            .setNegativeButton(R.string.button_cancel, new EmptyClickListenerThree(this))
            .setCancelable(true).show();
        }
    }

    /**
     * Restores the system settings, clears the app state, stops the services and kills the process.
     */
    public void exitApp() {
        getBookShelf().resetDownloadStates();
        // System brightness and screen-off timeout are restored before the process ends, because
        // those settings outlive it.
        NightSeekbarView.setSystemBrightnessMode(this, ReaderPreferences2.getSystemScreenBrightnessMode());
        SettingCustomer.setScreenOffTime2(this, ReaderPreferences2.getSystemScreenOffTimeout());
        ReaderPreferences2.setSearchType("electronicbook");

        BookCart.syncGuestCart();
        BookmarkDao.getInstance(context).clearAll();
        NotificationHelper.cancelAllNotifications(context);

        ScreenManager.popAllActivityExceptOne();
        SuperAbstractActivity.finishAll();
        context.stopService(new Intent(context, testInnerService.class));
        context.stopService(new Intent(context, CM_Utility.class));
        // Preferences are committed before the signals below, since nothing runs after the process
        // is killed.
        ReaderPreferences2.loadPreferences(context);
        ReaderPreferences2.setLoginMode(true);
        ReaderPreferences2.setBookBookmain(false);
        ReaderPreferences2.commitReader();
        JSWebView.clearHTTPCache();

        finish();
        android.os.Process.sendSignal(android.os.Process.myPid(), 3);
        // Signal 9 (SIGKILL) cannot be caught and ends the process immediately.
        android.os.Process.sendSignal(android.os.Process.myPid(), 9);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When keyEnabled is false, every key event is reported as consumed and dropped.
        boolean isProcessed = true; // Will always contain the boolean if the event was consumed.
        if (keyEnabled){
            int keyCode  = event.getKeyCode();
            // TODO: Consolidate the code in this method to reduce the
            // duplication of the knowledge that the local book
            // shelf has the focus.
            if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                // The channel navigation view has the focus, nothing to do
                if (viewModeState == modeChannelSwitch) {}

                // The book shelf has the focus... So pass the event on to the book shelf component
                else if (viewModeState == modeContentDisplay){
                    // Empty bodies: the delegate handles the event, and MENU down is consumed
                    // whatever it returns.
                    if (isLocalBookShelfShown() && getBookShelf().dispatchKeyEvent(event)){ }

                    // The clip has the focus
                    else if (!isLocalBookShelfShown() && paperClipView != null && paperClipView.dispatchKeyEvent(event)) {
                    }
                }
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // The channel navigation view has the focus, give the focus back to the book shelf window
                if(viewModeState == modeChannelSwitch) {
                    // In channel switch mode, back only scrolls the panel away.
                    mainLayout.showContent();
                }

                // The book shelf has the focus... So pass the event on to the book shelf component
                else {
                    if (isLocalBookShelfShown() && getBookShelf().dispatchKeyEvent(event)) {}
                    // The clip has the focus
                    else if (!isLocalBookShelfShown() && paperClipView != null && paperClipView.dispatchKeyEvent(event)) {
                    } else {
                        // Reached only when neither the shelf nor the clip consumed back.
                        showQuitConfirm();
                    }
                }
            }else {
                // All other keys, including MENU and BACK key-up events, go to the default
                // dispatch.
                isProcessed = super.dispatchKeyEvent(event);
            }
        }
        return isProcessed;

    }

    public void loadNewspaperTabUrls(){
        ServerResponse response = CM_Utility.loadConfig(147, "null");
        DescriptionParser parser = new DescriptionParser();
        // Replaces the whole map; listeners are notified only when it has entries.
        urlMap = (HashMap)parser.parseParameters(response);
        if(!urlMap.isEmpty()){
            sendBroadcast(new Intent("NEWSPAPER_TAB_URL_AVAILABLE"));
        }
    }

    public void fetchBookmarks() {
        ServerResponse response = CM_Utility.loadConfig(85, "null");
        // A null response means no refresh thread is started.
        if (response != null) {
            BookmarkParser parser = new BookmarkParser(
                    -1,
                    response,
                    null,
                    BookmarkRequestType.GetNewBookmark,
                    context
            );
            // Released right after construction, so the parser must have read the response in its
            // constructor.
            response.release();

            ItemList bookmark = parser.getResult();
            (new LocalBookshelfRefreshThread(context, bookmark)).start();
        }
    }

}
