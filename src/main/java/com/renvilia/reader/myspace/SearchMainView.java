/*
 * Shows ten hot search words as animated text items under a search box, with tabs for
 * electronic-book and entity-book search. A refresh or a sendRequest calls requestSearchData,
 * which queues the channel id and asks CM_Utility for result 29. handleResult then acts only on
 * the last queued reply: it parses three lists, samples ten entries of each into arrays with
 * loadDisplayLists and calls playAnimation. playAnimation binds and fills the ten views and starts
 * a ProgressThread whose messages reach handleMessage through the handler, which moves the views
 * frame by frame. The search type is kept in ReaderPreferences2 and read again in onResume; a
 * static instance field exposes the live view until releaseResources clears it.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RandomIndexUtil;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.SearchBlock;
import com.renvilia.reader.txcf.component.CMPageTabView;
import com.renvilia.reader.txcf.component.SpacingTextView;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.NamedValue;
import com.renvilia.reader.txcf.model.ResultHolder;
import com.renvilia.reader.txcf.model.SearchParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Search main view showing animated hot search words.
 */
public class SearchMainView extends BaseMainView implements Handler.Callback {

    /**
     * Title max length int is 5.
     */
    private final int titleMaxLength = 5;

    /**
     * Column count int is 2.
     */
    private final int columnCount = 2;

    /**
     * Hot item count int is 10.
     */
    private final int hotItemCount = 10;

    /**
     * Instance of SearchMainView class.
     */
    private static SearchMainView instance = null;

    /**
     * searchBlock
     */
    public SearchBlock searchBlock;

    /**
     * Activity .
     */
    SuperAbstractActivity activity;

    /**
     * Toolbar menu.
     */
    MenuPopupView popupView;

    /**
     * Toolbar menu.
     */
    private MenuConfig popupModel;

    /**
     * Window manager.
     */
    private WindowManager windowManager;

    /**
     * Define search result data.
     */
    private ResultHolder searchResult;

    /**
     * Window LayoutParams.
     */
    private WindowManager.LayoutParams popupLayoutParams;

    /**
     * LayoutInflater.
     */
    private LayoutInflater inflater;

    /**
     * A container which is used when in electronic title search layout.
     */
    public RelativeLayout searchContainer;

    /**
     * Current page of hot words: 0 content, 1 author, 2 top.
     */
    public int tabIndex = 0;

    /**
     * Random number used to pick the layout variant.
     */
    private int randomSeed;

    /**
     * Layout variant, 0 or 1.
     */
    int layoutVariant;

    /**
     * Whether the gesture library loaded.
     */
    boolean gesturesLoaded = false;

    /**
     * Whether the animation may run.
     */
    boolean animationEnabled = false;

    boolean needsRefresh = true;

    boolean requestInFlight = false ;

    /**
     * The first animation text.
     */
    private TextView animation01;

    /**
     * The second animation text.
     */
    private TextView animation02;

    /**
     * The third animation text.
     */
    private TextView animation03;

    /**
     * The fourth animation text.
     */
    private TextView animation04;

    /**
     * The fifth animation text.
     */
    private TextView animation05;

    /**
     * The sixth animation text.
     */
    private TextView animation06;

    /**
     * The seventh animation text.
     */
    private TextView animation07;

    /**
     * The eighth animation text.
     */
    private TextView animation08;

    /**
     * The nineth animation text.
     */
    private TextView animation09;

    /**
     * The tenth animation text.
     */
    private TextView animation10;

    /**
     * mAnimationThread.
     */
    private ProgressThread animationThread;

    /**
     * Menu code for the current login state.
     */
    private int loginOptionCode;

    /**
     * listener for load cancel views controls.
     */
    private LoadingCancelListener loadingHintListener = new SearchLoadingCancelListener(this);

    /**
     * backKeyPressed.
     */
    private boolean backKeyPressed = false;

    /**
     * Channel id given to the search block and added to requestQueue on each request, so the queue
     * length counts replies still owed.
     */
    String channelId = "0";

    /**
     * When this equals "47" (case ignored) at view setup, the search block is built for channel
     * "47" instead of channelId.
     */
    public String channelCode = null;

    /**
     * Label above the word cloud; playAnimation sets it to the hot-content, hot-author or
     * top-content string to match tabIndex.
     */
    private TextView tabNameView;

    /**
     * Array storage hot-author.
     */
    String [] authorTexts;

    /**
     * Array storage hot-content.
     */
    String [] contentTexts ;

    /**
     * L1L2 page indicator
     */
    PageIndicatorView indicator;

    /**
     * Top titles.
     */
    private String [] topTitles;

    /**
     * Top subtitles.
     */
    String [] topSubtitles;

    /**
     * Text colours of the rank items.
     */
    private int[] tabColors;

    /**
     * Screen metrics filled in initData; handleMessage takes the screen width from here for the
     * horizontal spread and the frame step.
     */
    DisplayMetrics displayMetrics;

    /**
     * One tenth of the screen width in pixels, recomputed on each frame; for a 720 px wide screen
     * it is 72, and a frame whose "time" equals it is the last one.
     */
    int stepWidth;

    /**
     * mHandler.
     */
    private Handler handler;

    /**
     * RequestId queue list.
     */
    private LinkedList requestQueue = new LinkedList();

    /**
     * Hot search data lists.
     */
    private ArrayList topList;
    /**
     * Hot authors, taken from the parsed result's tags; fills authorTexts.
     */
    private ArrayList authorList;
    /**
     * Hot content words, taken from the parsed result's names; fills contentTexts.
     */
    private ArrayList contentList;

    /**
     * Click listener for the popup menu items.
     */
    protected View.OnClickListener popupClickListener = new SearchMainClickListener(this);

    /**
     * Login listener.
     */
    LoginCallback loginListener = new ToRecommendAction(this);
    /**
     * Login callback kept next to loginListener; its effect is defined by ToCommentIssueAction.
     */
    LoginCallback logoutListener = new ToCommentIssueAction(this);
    /**
     * Layout from the inflated search_main view; the search block's root view is inserted at index
     * 0 so it stays on top.
     */
    private LinearLayout searchMainLayout;

    /**
     * Root of the inflated search_main layout; the tab strip is later inserted at its index 0,
     * above the search block, and the whole layout is added to this view.
     */
    private LinearLayout rootLayout;

    /**
     * Gestures loaded from R.raw.gestures; gesturesLoaded holds whether load() succeeded.
     */
    GestureLibrary gestureLibrary;

    /**
     * Overlay that takes gestures; its height is the vertical space handleMessage spreads the
     * words over.
     */
    private GestureOverlayView gestureView;

    /**
     * Two-tab strip switching between electronic-book and entity-book search; index 1 is the
     * entity tab.
     */
    CMPageTabView tabView;

    /**
     * Load state: -1 none, 0 loaded, 1 empty result, 2 requesting.
     */
    private int loadState;

    /**
     * True when entity-book search is active, set from the intent extra in initTabs and from the
     * saved search type in onResume.
     */
    private boolean entityBookMode = false;

    /**
     * Error dialog shown when parsing a reply throws; clearReferences releases its context.
     */
    private ErrorDialog errorHint;

    /**
     * Constructor.
     * @param activity
     * @param data
     */
    @SuppressWarnings("unchecked")
    public SearchMainView(SuperAbstractActivity activity, HashMap data) {
        // Super gets the activity in both arguments; initData must run before initViews because
        // initViews uses the inflater it sets.
        super(activity, activity);
        this.activity = activity;
        initData();
        initViews();
    }

    /**
     * Returns the view most recently built, or null once releaseResources has run.
     */
    public static SearchMainView getInstance() {
        return instance;
    }

    /**
     * Keeps the first titleMaxLength (5) characters and adds an ellipsis: "ABCDEFG" becomes
     * "ABCDE…", "ABCDE" is returned as is, and null is returned unchanged.
     */
    private String abbreviateTitle(String title) {
        if ( title != null) {
            StringBuffer buf = new StringBuffer();
            if (title.length() > titleMaxLength) {
                title = buf.append(title.substring(0, titleMaxLength)).append("…").toString();
            }
        }
        return title;
    }

    /*
     * Fills a rank text view with the current page's word and colour.
     */
    private void fillRankItem(int position, TextView animation) {
        // Colours the item first, so it is coloured even when the word for this position is null
        // and the old text stays.
        applyRankColor(animation, position);
        // tabIndex picks the source array: 0 content words, 1 authors, 2 top titles; any other
        // value sets colour only.
        if (tabIndex == 0) {
            if ( contentTexts[position] != null ) {
                animation.setText(abbreviateTitle(contentTexts[position])); //add ...
            }
            Logger.logInfo("wordTop10", position + " num. ===" + contentTexts[position]);
        } else if (tabIndex == 1) {
            if ( authorTexts[position] != null ) {
                animation.setText(abbreviateTitle(authorTexts[position]));
            }
        } else if (tabIndex ==2) {
            if ( topTitles[position] != null ) {
                animation.setText(abbreviateTitle(topTitles[position ]));
            }
        }
    }

    /**
     * Maps a position 0–9 to one of the four tabColors entries, with a different spread for each
     * layoutVariant; for variant 0, position 9 gets colour 0 and position 6 gets colour 1, while
     * for variant 1 both positions 6 and 7 get colour 0.
     */
    private void applyRankColor(TextView animation, int position) {
        int c = -1;
        if (layoutVariant == 0) {
            switch (position) {
                case 0:
                case 6:
                    c = 1;
                    break;
                case 1:
                case 4:
                case 5:
                case 8:
                    c = 3;
                    break;
                case 2:
                case 3:
                case 7:
                    c = 2;
                    break;
                case 9:
                    c = 0;
                    break;
            }
        } else if (layoutVariant == 1) {
            switch (position) {
                case 0:
                case 1:
                case 4:
                    c = 3;
                    break;
                case 2:
                case 3:
                    c = 2;
                    break;
                case 5:
                case 8:
                case 9:
                    c = 1;
                    break;
                case 6:
                case 7:
                    c = 0;
                    break;
            }
        }
        animation.setTextColor(tabColors[c]);
    }

    /**
     * Requests the hot search words; a refresh with cached data shows no loading hint.
     */
    private void requestSearchData(boolean refreshReq) {
            // Marks no request as in flight before a new one is sent.
            requestInFlight = false ;
            // The loading hint is skipped only for a refresh when a cached reply for result 29
            // already exists; a first load or a non-refresh request always shows it.
            if ( !CM_Utility.hasCachedResponse(29, ScreenType.SEARCH_MAIN_VIEW, null)) {
                showLoadingHint(loadingHintListener);
            } else if ( !refreshReq ) {
                showLoadingHint(loadingHintListener);
            }
            // State 2 (requesting) stops onResume from sending another refresh while this one is
            // pending.
            loadState = 2 ;
            CM_Utility.requestData(29, null, ScreenType.SEARCH_MAIN_VIEW, refreshReq, null, null) ;
            // One queue entry per request; handleResult removes one per reply and acts only when
            // the queue held a single entry.
            requestQueue.add(this.channelId) ;
    }

    /**
     * Sets the click listener that searches for the clicked word.
     */
    private void setItemClickListener(final int i, TextView animation) {
        // The index is the word position in the current page's array, matching the position used
        // by fillRankItem for the same view.
        animation.setOnClickListener(new SearchResultClickListener(this, i));
    }

    private void initData() {
        // Inflater and screen metrics are needed later by initViews and handleMessage.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Publishes this view through getInstance for other classes.
        instance = this;
        // Allows the first playAnimation call to start an animation thread.
        animationEnabled = true;
        ReaderPreferences2.loadPreferences(activity);
        // Each array holds hotItemCount (10) entries, one per animated text view, filled by
        // loadDisplayLists.
        contentTexts = new String[hotItemCount];
        authorTexts = new String[hotItemCount];
        topTitles = new String[hotItemCount];
        topSubtitles = new String[hotItemCount];
        // Four text colours, indexed 0 to 3 by applyRankColor.
        tabColors =
        new int[]{-4507592, -14516294, -11370470, -34816};
        // State -1: nothing loaded and no request pending.
        loadState = -1;
        // Handler bound to the creating thread's looper with this view as callback, so
        // ProgressThread messages arrive in handleMessage on that thread.
        handler = new Handler(this);
    }

    /****************** INIT *******************/

    private void initViews() {

        rootLayout = (LinearLayout) inflater.inflate(R.layout.search_main, null);

        /**
         * searchBlock
         */
        if ( this.channelCode!=null && channelCode.equalsIgnoreCase("47")){
            // Channel "47" gets an entity-book search block; any other case uses channelId.
            searchBlock = new SearchBlock(activity,"47","SearchMainView");
        }else {
            searchBlock = new SearchBlock(activity,channelId,"SearchMainView");
        }
        // Starts with an empty keyword box.
        searchBlock.keyWordEdit.setText("");
        searchMainLayout = (LinearLayout)rootLayout.findViewById(R.id.llay_search_main);
        searchMainLayout.addView(searchBlock.getRootView(), 0);
        /**
         * L1L2页指示器
         */
        indicator = (PageIndicatorView) rootLayout.findViewById(R.id.search_radiation_indictor);
        // Three pages for electronic-book search: hot content, hot authors and top titles;
        // onResume resets this to one hidden page in entity mode.
        indicator.setPageCount(3);
        tabNameView = (TextView)rootLayout.findViewById(R.id.tv_search_tab_name);
        searchContainer = (RelativeLayout) rootLayout.findViewById(R.id.flay_search_container);
        gestureView = (GestureOverlayView) rootLayout.findViewById(R.id.search_gesture_view);
        gestureLibrary = GestureLibraries.fromRawResource(activity, R.raw.gestures);
        // gesturesLoaded records whether the library loaded; GestureNavListener receives each
        // performed gesture.
        gesturesLoaded = gestureLibrary.load();
        gestureView.addOnGesturePerformedListener(new GestureNavListener(this));
        // Gestures are still detected but their trail is not drawn.
        gestureView.setGestureVisible(false);
        initTabs();
        addView(rootLayout);

    }

    private void initTabs() {
        // Tab strip of fixed title-bar height, inserted above everything else in the root layout.
        tabView = new CMPageTabView(activity);
        tabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.gallery_tab_background));
        tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            (int) activity.getResources().getDimension(R.dimen.Title_Second_Height)));
        rootLayout.addView(tabView, 0);
        ArrayList tabItemList = new ArrayList();
        String electronicTabName = activity.getString(R.string.search_tab_electronic_book_name);
        String entityTabName = activity.getString(R.string.search_tab_entity_book_name);
        tabItemList.add(electronicTabName);
        tabItemList.add(entityTabName);
        tabView.setTabs(tabItemList.size(), tabItemList);
        ArrayList tabViewList = tabView.getTabViews();

        // Sizes each tab to fit its text: width = textSize × chars + spacing × (chars − 1) + side
        // padding + extra width; with textSize 30 and 4 characters, spacing is 3 and the text part
        // is 120 + 9 = 129 pixels before padding.
        for (int j=0; j<tabViewList.size(); j++) {
            SpacingTextView view = (SpacingTextView)tabViewList.get(j);
            CharSequence viewText = view.getSpacedText();
            int textSize = (int)getResources().getDimension(R.dimen.topnavigator_Tab_Text_Size);
            int letterSpacing = textSize / 10;
            view.setCharSpacing(letterSpacing);
            // Each tab gets its index so a click can switch the search mode.
            view.setOnClickListener(new ModeTabClickListener(this, j));
            int wrapContentLength = textSize * viewText.length() + (letterSpacing * (viewText.length() - 1)) + (int)getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int)getResources().getDimension(R.dimen.topnavigator_tab_lessthan3_extra_width);
            // Only the outer edges get side padding: left on the first tab, right on the last.
            if (j == 0) {
                view.setTextPadding((int)getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding), 0, 0, (int)getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
            } else if (j == tabViewList.size() - 1) {
                view.setTextPadding(0, 0, (int)getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding), (int)getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wrapContentLength, (int)getResources().getDimension(R.dimen.topnavigator_tab_button_height));
            layoutParams.topMargin = (int)getResources().getDimension(R.dimen.topnavigator_Tab_adjust_margintop_single);
            view.setLayoutParams(layoutParams);
        }
        // The launching intent decides the starting mode: "47" selects entity-book search,
        // anything else (including no extra) electronic-book search, and the choice is saved in
        // ReaderPreferences2 for onResume to read.
        String searchType = activity.getIntent().getStringExtra("CHANNEL_NAVIGATION_VIEW");
        if ("47".equals(searchType)) {
            entityBookMode = true;
            ReaderPreferences2.setSearchType("entitybook");
            ReaderPreferences2.commitReader();
        } else {
            ReaderPreferences2.setSearchType("electronicbook");
            ReaderPreferences2.commitReader();
        }
        // Entity mode selects tab 1, electronic mode tab 0.
        int tabposition = (entityBookMode) ? 1 : 0 ;
        tabView.setSelectedTab(tabposition);
    }

    /****************** Search *******************/

    /**
     * Handle the empty result.
     */
    private boolean handleEmptyResult() {
        // State 1 (empty result); returns true so handleResult still reports success.
        loadState = 1;
        return true;
    }


    /****************** Graphic Methods *******************/

    /**
     * Load the search result.
     */
    final void loadDisplayLists() {
        // Does nothing until all three lists have come back from a parsed reply, so the arrays
        // keep their previous words or nulls.
        if (topList != null && contentList != null && authorList != null) {
            // pickIndices supplies ten indexes into the list; each top entry fills both the title
            // (value) and the subtitle (key) at the same slot.
            int [] dataInts = RandomIndexUtil.pickIndices(10, topList.size());
            for (int i = 0; i < 10; i++) {
                topTitles[i] = ( (NamedValue) topList.get(dataInts[i])).getValue();
                topSubtitles[i]  =((NamedValue) topList.get(dataInts[i])).getKey() ;
            }
            dataInts = RandomIndexUtil.pickIndices(10, contentList.size());
            for (int i = 0; i < 10; i++) {
                contentTexts[i] = (String)contentList.get(dataInts[i]);
            }
            dataInts = RandomIndexUtil.pickIndices(10, authorList.size());
            for (int i = 0; i < 10; i++) {
                authorTexts[i] = (String)authorList.get(dataInts[i]);
            }
        }
    }

    /**
     * Play the graphic animation.
     * Picks one of two layouts at random and starts the animation thread.
     */
    final void playAnimation() {
        // Binds and fills the views first, so the text and colours are set before any frame moves
        // them; the colours use the layoutVariant left by the previous call, since a new one is
        // drawn afterwards (0 before the first draw).
        bindAnimationViews();
        Logger.logInfo("searchanim", "go  into  playAnimation");

        // animationEnabled is false while a run is in progress (handleMessage clears it until the
        // last frame), so calls mid-run do not start a second thread.
        if (animationEnabled) {
            // A number from 0 to 99; its parity gives layoutVariant 0 or 1.
            randomSeed = (int) (Math.random() * 100);
            layoutVariant = randomSeed % 2;
            animationThread = new ProgressThread(this, handler, 0);
            animationThread.start();
        }
        // Updates the page label and indicator for tabIndex; entity-book mode only has the content
        // and author pages, so tabIndex 2 leaves them unchanged there.
        if (ReaderPreferences2.getSearchType().equals("electronicbook")){
            if ( tabIndex == 0) {
                tabNameView.setText(activity.getString(R.string.hotcontent));
                indicator.setCurrentPage(0);
            } else if ( tabIndex == 1 ) {
                tabNameView.setText(activity.getString(R.string.hotauthor));
                indicator.setCurrentPage(1);
            } else if ( tabIndex == 2 ) {
                tabNameView.setText(activity.getString(R.string.topcontent));
                indicator.setCurrentPage(2);
            }
        } else if (ReaderPreferences2.getSearchType().equals("entitybook")){
            if ( tabIndex == 0) {
                tabNameView.setText(activity.getString(R.string.hotcontent));
                indicator.setCurrentPage(0);
            } else if ( tabIndex == 1 ) {
                tabNameView.setText(activity.getString(R.string.hotauthor));
                indicator.setCurrentPage(1);
            }
        }

    }

    /**
     * Create a new popup window.
     */
    private void createPopup() {
        // Drops any earlier popup reference so a new popup is built on every menu-key press.
        if (popupView != null) {
            popupView = null;
        }
        if (popupView == null) {
            // Picks the menu set for the login state: 48 when logged in, 49 when logged out; any
            // other option keeps the previous code.
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    loginOptionCode = 48;
                    break;
                case OPTION_LOGOUT:
                    loginOptionCode = 49;
                    break;
                default:
            }
            popupModel = new MenuConfig();
            popupModel.loadMenu(loginOptionCode);
            // The popup's icons, titles and codes all come from the MenuConfig loaded with that
            // code.
            popupView = new MenuPopupView(activity, popupModel.getIcons(), popupModel.getTitles(), popupModel.getCodes());
            popupView.setVisibility(View.VISIBLE);
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    popupView.enableItem(0);
                    break;
                case OPTION_LOGOUT:
                    popupView.enableItem(0);
                    break;
                default:
            }
            windowManager = activity.getWindowManager();
            popupView.setWindowManager(windowManager);

            // Panel window centred on screen with the popup's screen-size width and content
            // height; it dithers and does not take the input method.
            popupLayoutParams = new WindowManager.LayoutParams(popupView.getScreenSize(activity), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
            popupLayoutParams.gravity = Gravity.CENTER;
            popupView.setItemClickListener(popupClickListener);
        }
    }

    /**
     * Bind animation views.
     */
    private void bindAnimationViews() {
        // Looks the ten views up again on every call, so handleMessage always moves the views
        // currently in the container.
        animation01 = (TextView) searchContainer.findViewById(R.id.animation_01);
        animation02 = (TextView) searchContainer.findViewById(R.id.animation_02);
        animation03 = (TextView) searchContainer.findViewById(R.id.animation_03);
        animation04 = (TextView) searchContainer.findViewById(R.id.animation_04);
        animation05 = (TextView) searchContainer.findViewById(R.id.animation_05);
        animation06 = (TextView) searchContainer.findViewById(R.id.animation_06);
        animation07 = (TextView) searchContainer.findViewById(R.id.animation_07);
        animation08 = (TextView) searchContainer.findViewById(R.id.animation_08);
        animation09 = (TextView) searchContainer.findViewById(R.id.animation_09);
        animation10 = (TextView) searchContainer.findViewById(R.id.animation_10);
        // Views 01–09 show positions 1–9 and view 10 shows position 0; setItemClickListener uses
        // the same mapping.
        fillRankItem(1, animation01);
        fillRankItem(2, animation02);
        fillRankItem(3, animation03);
        fillRankItem(4, animation04);
        fillRankItem(5, animation05);
        fillRankItem(6, animation06);
        fillRankItem(7, animation07);
        fillRankItem(8, animation08);
        fillRankItem(9, animation09);
        fillRankItem(0, animation10);
    }


    /**
     * Clears the static instance first so getInstance returns null, then recycles the popup and
     * model before clearing the remaining references.
     */
    public void releaseResources() {
        instance = null;
        if (popupView != null) {
            popupView.recycle();
            popupView = null;
        }
        if (popupModel != null) {
            popupModel.reset();
            popupModel = null;
        }
        clearReferences();
        tabView = null;
    }

    /**
     * Recycles the popup and resets the model if present, drops window and search-result
     * references, and releases the error dialog's context before dropping it.
     */
    public void clearReferences() {
        if (popupView != null) {
            popupView.recycle();
        }
        popupView = null;
        if (popupModel != null) {
            popupModel.reset();
        }
        popupModel = null;
        if (popupLayoutParams != null) {
            popupLayoutParams = null;
        }
        if (searchResult != null) {
            searchResult = null;
        }
        if (windowManager != null) {
            windowManager = null;
        }
        if (errorHint != null) {
            errorHint.releaseContext();
        }
        errorHint = null;
    }

    /**
     * Distributed key events.
     * @param event key event
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Menu and back key events are consumed here and never reach the superclass; every other
        // key goes to super.
        boolean isHandle = true;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The popup is rebuilt each time and added to the window only if it is not already
            // attached to a parent.
            createPopup();
            if (popupView.getParent() == null) {
                windowManager.addView(popupView, popupLayoutParams);
            }
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The back press sets the flag on key-down and clears it on key-up.
            backKeyPressed = true;
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            if (backKeyPressed) {
                backKeyPressed = false;
            }
        } else {
            isHandle = super.dispatchKeyEvent(event);
        }

        return isHandle;
    }

    /**
     * Implement Callback interface, the animation.
     */
    @Override
    public boolean handleMessage(Message msg) {

        // The words spread over the screen width horizontally and the gesture area's height
        // vertically.
        int maxWidth = displayMetrics.widthPixels;
        int maxHeight = gestureView.getHeight(); // Height of the gesture area
        // An odd height is made even: 481 becomes 480.
        if (maxHeight % 2 != 0) {
            maxHeight -= 1;
        }
        // Stays false while frames arrive; it returns to true only on the frame whose time equals
        // stepWidth, which then lets playAnimation start a new run.
        animationEnabled = false;

        Bundle dateInfo = msg.getData();
        Logger.logInfo("searchanim", "date.getInt(time) == " + dateInfo.getInt("time"));
        Logger.logInfo("searchstep", "date.getInt(time)/widthPixels" + dateInfo.getInt("time")/displayMetrics.widthPixels);

        this.stepWidth = displayMetrics.widthPixels / 10;
        if (dateInfo.getInt("time") == stepWidth) {
            animationEnabled = true;
        } else {
            animationEnabled = false;
        }

        int currentY = 0;
        int polyHeight = 0;
        // "time" is the frame value from the animation thread; positions are computed from it on
        // each message.
        int time = dateInfo.getInt("time");
        RelativeLayout.LayoutParams mLayoutParams01 =
            (RelativeLayout.LayoutParams) animation01.getLayoutParams();
        RelativeLayout.LayoutParams mLayoutParams02 =
            (RelativeLayout.LayoutParams) animation02.getLayoutParams();
        RelativeLayout.LayoutParams mLayoutParams03 =
            (RelativeLayout.LayoutParams) animation03.getLayoutParams();
        RelativeLayout.LayoutParams mLayoutParams04 =
            (RelativeLayout.LayoutParams) animation04.getLayoutParams();
        RelativeLayout.LayoutParams mLayoutParams05 =
            (RelativeLayout.LayoutParams) animation05.getLayoutParams();
        RelativeLayout.LayoutParams mLayoutParams06 =
            (RelativeLayout.LayoutParams) animation06.getLayoutParams();
        RelativeLayout.LayoutParams mLayoutParams07 =
            (RelativeLayout.LayoutParams) animation07.getLayoutParams();
        RelativeLayout.LayoutParams mLayoutParams08 =
            (RelativeLayout.LayoutParams) animation08.getLayoutParams();
        RelativeLayout.LayoutParams mLayoutParams09 =
            (RelativeLayout.LayoutParams) animation09.getLayoutParams();
        RelativeLayout.LayoutParams mLayoutParams10 =
            (RelativeLayout.LayoutParams) animation10.getLayoutParams();
        // The first view's text size is used as the word size for all ten offsets.
        int txtSize = (int)animation01.getTextSize();
        int centerXInt = maxWidth / 2;
        polyHeight = maxHeight / 8;
        Logger.logError("searchanim", "mTextView01.getTextSize()" + animation01.getTextSize());
        // msg.what selects one of two layout formulas.
        switch (msg.what) {
            case 0:
                // Burst from the centre: at time 0 every word sits at (centreX − txtSize, half
                // height), and each word moves away at its own rate as time grows.
                currentY = maxHeight * 4 / 8;

                // Vertical offsets read left to right as ((polyHeight × time) / stepWidth) × n;
                // with height 480, polyHeight 60, stepWidth 72 and time 72, item 1 rises 240 to
                // top margin 0 and, for width 720 and txtSize 24, has left margin 360 − 24 − 72 =
                // 264.
                mLayoutParams01.setMargins(centerXInt - txtSize - 1 * time,
                        currentY - polyHeight * time / this.stepWidth * 4,
                        mLayoutParams01.rightMargin, mLayoutParams01.bottomMargin);
                mLayoutParams02.setMargins(centerXInt - txtSize - 3 * time,
                        currentY - polyHeight * time / this.stepWidth * 3,
                        mLayoutParams02.rightMargin, mLayoutParams02.bottomMargin);
                mLayoutParams03.setMargins(centerXInt - txtSize + 2 * time,
                        currentY - polyHeight * time / this.stepWidth * 3,
                        mLayoutParams03.rightMargin, mLayoutParams03.bottomMargin);
                mLayoutParams04.setMargins(centerXInt - txtSize - 2 * time,
                        currentY - polyHeight * time / this.stepWidth * 2,
                        mLayoutParams04.rightMargin, mLayoutParams04.bottomMargin);
                mLayoutParams05.setMargins(centerXInt - txtSize - 4 * time,
                        currentY - polyHeight * time / this.stepWidth * 1,
                        mLayoutParams05.rightMargin, mLayoutParams05.bottomMargin);
                mLayoutParams06.setMargins(centerXInt - txtSize + 5 * time / 2,
                        currentY - polyHeight * time / this.stepWidth * 1,
                        mLayoutParams06.rightMargin, mLayoutParams06.bottomMargin);
                mLayoutParams07.setMargins(centerXInt - txtSize - 1 * time / 2,
                        currentY + polyHeight * time / this.stepWidth * 0,
                        mLayoutParams07.rightMargin, mLayoutParams07.bottomMargin);
                mLayoutParams08.setMargins(centerXInt - txtSize - 7 * time / 2,
                        currentY + polyHeight * time / this.stepWidth * 1,
                        mLayoutParams08.rightMargin, mLayoutParams08.bottomMargin);
                mLayoutParams09.setMargins(centerXInt - txtSize + 3 * time / 2,
                        currentY + polyHeight * time / this.stepWidth * 1,
                        mLayoutParams09.rightMargin, mLayoutParams09.bottomMargin);
                mLayoutParams10.setMargins(centerXInt - txtSize - 3 * time / 2,
                        currentY + polyHeight * time / this.stepWidth * 2,
                        mLayoutParams10.rightMargin, mLayoutParams10.bottomMargin);

               animation01.setLayoutParams(mLayoutParams01);
               animation02.setLayoutParams(mLayoutParams02);
               animation03.setLayoutParams(mLayoutParams03);
               animation04.setLayoutParams(mLayoutParams04);
               animation05.setLayoutParams(mLayoutParams05);
               animation06.setLayoutParams(mLayoutParams06);
               animation07.setLayoutParams(mLayoutParams07);
               animation08.setLayoutParams(mLayoutParams08);
               animation09.setLayoutParams(mLayoutParams09);
               animation10.setLayoutParams(mLayoutParams10);
                break;
            case 1:
                // Converging layout: polyHeight here is half the height, and every offset is
                // scaled by the distance still to travel.
                centerXInt = maxWidth / 2;
                polyHeight = maxHeight / 2;
                // Distance the words still have to travel
                int step = this.stepWidth - time;

                // When time reaches stepWidth, step is 0 and each word rests at its fixed spot;
                // for width 720, item 1 ends at left margin 240 and top margin 3.
                mLayoutParams01.setMargins(centerXInt * 2 / 3 - step * 5,
                        3, mLayoutParams01.rightMargin, mLayoutParams01.bottomMargin);

                mLayoutParams02.setMargins(centerXInt / 2 - step * 4,
                        polyHeight / 4 - step * 3 + 4, mLayoutParams02.rightMargin, mLayoutParams02.bottomMargin);

                mLayoutParams03.setMargins(centerXInt + 8 * step,
                        polyHeight / 3 - step * 4 + txtSize - 4, mLayoutParams03.rightMargin, mLayoutParams03.bottomMargin);

                mLayoutParams04.setMargins(centerXInt / 4 - step * 2,
                        polyHeight / 2 - step * 4 + txtSize / 2, mLayoutParams04.rightMargin, mLayoutParams04.bottomMargin);
                mLayoutParams05.setMargins(centerXInt + txtSize * 2 + step * 5,
                        polyHeight / 2 - step * 5 + txtSize, mLayoutParams05.rightMargin, mLayoutParams05.bottomMargin);

                mLayoutParams06.setMargins(centerXInt * 4 / 5 + step - txtSize * 4 / 5,
                        polyHeight * 5 / 6 - step * 8, mLayoutParams06.rightMargin, mLayoutParams06.bottomMargin);

                mLayoutParams07.setMargins(centerXInt / 2 + txtSize - step * 5,
                        polyHeight + step * 6, mLayoutParams07.rightMargin, mLayoutParams07.bottomMargin);
                mLayoutParams08.setMargins(centerXInt + step * 8,
                        polyHeight * 6 / 5 + step * 4 + 7, mLayoutParams08.rightMargin, mLayoutParams08.bottomMargin);

                mLayoutParams09.setMargins(centerXInt / 2 + step * 2,
                        polyHeight * 3 / 2 + step * 3, mLayoutParams09.rightMargin, mLayoutParams09.bottomMargin);

                mLayoutParams10.setMargins(centerXInt * 3 / 2 - txtSize * 3 / 2 - step * 2,
                        polyHeight * 7 / 4 - txtSize + step * 2, mLayoutParams10.rightMargin, mLayoutParams10.bottomMargin);
               animation01.setLayoutParams(mLayoutParams01);
               animation02.setLayoutParams(mLayoutParams02);
               animation03.setLayoutParams(mLayoutParams03);
               animation04.setLayoutParams(mLayoutParams04);
               animation05.setLayoutParams(mLayoutParams05);
               animation06.setLayoutParams(mLayoutParams06);
               animation07.setLayoutParams(mLayoutParams07);
               animation08.setLayoutParams(mLayoutParams08);
               animation09.setLayoutParams(mLayoutParams09);
               animation10.setLayoutParams(mLayoutParams10);
                break;
        }
        // Click listeners are set again on every frame with the same position mapping as
        // bindAnimationViews.
        setItemClickListener(1, animation01);
        setItemClickListener(2, animation02);
        setItemClickListener(3, animation03);
        setItemClickListener(4, animation04);
        setItemClickListener(5, animation05);
        setItemClickListener(6, animation06);
        setItemClickListener(7, animation07);
        setItemClickListener(8, animation08);
        setItemClickListener(9, animation09);
        setItemClickListener(0, animation10);
        // Returning false leaves the message open to the Handler's own handleMessage.
        return false;
    }

    /**
     * Judge and handle the search result.
     */
    @Override
    public boolean handleResult(int resultCode) {
        boolean isSuccess = true;
        // Several requests can be pending; a reply while more than one entry is queued is dropped,
        // so with two queued the first reply is ignored and only the second is handled.
        Logger.logInfo("SearchMainView", "handleResult : mRequestQueueList.size() :" + String.valueOf(requestQueue.size()));
        if (requestQueue.size() > 1) {
            requestQueue.poll();
        } else {
            requestQueue.poll();
            // A result code of 0 produces no action beyond removing the queue entry.
            if (resultCode != 0) {
                String errorResult = CM_Utility.getErrorCode(resultCode);
                // Error codes "-1" and "7071" clear the load state and show a retry dialog, unless
                // one is already showing on this activity.
                if ((errorResult != null) && (errorResult.equalsIgnoreCase("-1") || errorResult.equalsIgnoreCase("7071"))) {
                    hideLoadingHint();
                    loadState = -1;
                    if (!ErrorDialog.isShowing(activity)) {
                        new ErrorDialog(activity).showWithRetry(true, errorResult, new SearchWlanListener(this));
                    }
                } else if (errorResult != null && errorResult.equals("-2")) {
                    Toast.makeText(activity, CM_Utility.getErrorMessage(errorResult), Toast.LENGTH_SHORT).show();
                    hideLoadingHint();
                } else if (resultCode == 29) {  //get the search hotword res
                    try {
                        // A missing reply or a failed parse counts as an empty result, state 1.
                        ServerResponse mResponse = CM_Utility.getResponse(resultCode, "null");
                        if (mResponse == null) {
                            isSuccess = handleEmptyResult();
                        } else {
                            searchResult = SearchParser.getInstance().parseHotSearch(mResponse);

                            if (searchResult == null) {
                                isSuccess = handleEmptyResult();
                            } else {
                                // The parsed result's items become the top list, tags the author
                                // list and names the content list.
                                topList = searchResult.getItems();
                                authorList = searchResult.getTags();
                                contentList = searchResult.getNames();
                                // The hint is hidden before the lists are sampled and the
                                // animation started; state 0 is set last.
                                hideLoadingHint();
                                loadDisplayLists();
                                playAnimation();
                                loadState = 0;
                            }
                        }
                    } catch (Exception e) {
                        // A parse error shows an error dialog and keeps it in errorHint so
                        // clearReferences can release it.
                        errorHint = new ErrorDialog(activity);
                        errorHint.showError(false);
                        e.printStackTrace();
                    }
                }
            }
        }
        // Every path leaves this true, including error replies and exceptions.
        return isSuccess;
    }

    /****************** UI Events *******************/

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the saved search type is reread and the matching mode restored.
        hideCancelView();
        String searchType = ReaderPreferences2.getSearchType();
        if (searchType.equals("entitybook")) {
            entityBookMode = true;
            ReaderPreferences2.setSearchType("entitybook");
            ReaderPreferences2.commitReader();
            if (indicator != null) {
                // Entity mode has a single hidden page and only content and author words, so
                // tabIndex goes back to 0.
                indicator.setPageCount(1);
                indicator.setCurrentPage(0);
                indicator.setVisibility(View.GONE);
            }
            if (tabIndex != 0) {
                tabIndex = 0;
            }
            // Redraws with the cached lists; with no reply yet, loadDisplayLists does nothing and
            // the views keep their old text.
            loadDisplayLists();
            playAnimation();
            // Search type 6 on the search block is changed to 3 in entity mode.
            if ( searchBlock.searchType == 6 ) {
                searchBlock.searchType = 3;
            }

            tabView.setSelectedTab(1);
        } else {
            entityBookMode = false;
            ReaderPreferences2.setSearchType("electronicbook");
            ReaderPreferences2.commitReader();
            if (indicator != null) {
                // Electronic mode shows all three pages, starting from the first.
                indicator.setPageCount(3);
                indicator.setCurrentPage(0);
                indicator.invalidate();
                indicator.setVisibility(View.VISIBLE);
            }
            loadDisplayLists();
            playAnimation();
            tabView.setSelectedTab(0);
        }
        // Sends a refresh only when no reply has filled the lists and no request is pending, so
        // the hint shows only if no cached reply exists.
        if(topList == null && loadState != 2) {
            requestSearchData(true);
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void sendRequest() {
        // Not a refresh, so the loading hint always shows.
        requestSearchData(false);
    }

}
