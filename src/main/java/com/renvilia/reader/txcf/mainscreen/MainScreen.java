/*
 * Hosts the reader's main screen: a sliding layout with a channel list beside a content pager,
 * where each combination of channel, bottom tab and top tab leads to one page built on demand.
 * Requests from the launch intent, onNewIntent or the listeners go through showChannel, which
 * posts the three tags to delayHandler, and the base class turns a tag key into a page through
 * createTab. viewMode records which side is showing and changes how back and menu behave.
 * Separately, onMessage parses welcome settings into bookItems and later stores them in the
 * paperwelcome table.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.renvilia.reader.data.ReaderOpenHelper;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.bplusc.NewsPaperView;
import com.renvilia.reader.myspace.BookOrderMoreView;
import com.renvilia.reader.myspace.MonthlyPayView;
import com.renvilia.reader.myspace.FavoritePage;
import com.renvilia.reader.myspace.MySpacePersonalView;
import com.renvilia.reader.myspace.MySpaceReserveView;
import com.renvilia.reader.myspace.MySubscriptionView;
import com.renvilia.reader.myspace.OrderPageView;
import com.renvilia.reader.myspace.RankMainCp;
import com.renvilia.reader.myspace.RankMainView;
import com.renvilia.reader.myspace.ScrawlDialog;
import com.renvilia.reader.myspace.ShoppingCartView;
import com.renvilia.reader.myspace.BookMainPageView;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.model.NewsWelcomeParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainScreen extends SuperAbstractActivity
{
    /**
     * Set in onCreate before initViews runs; saveWelcomeItems also uses it as the Context for the
     * database helper.
     */
    static MainScreen instance = null;
    /**
     * bookRank, magazineRank and comicRank hold the rank pages that createTab builds for channels
     * "1", "3" and "2"; each stays null until that rank tab is first opened.
     */
    public RankMainView bookRank;
    public RankMainView magazineRank;
    public RankMainView comicRank;
    /**
     * Width handed to ScrollLayout: screen width minus the top title image width, so
     * registerModeReceiver must run before initViews.
     */
    private int channelWidth;
    ScrollLayout slidingLayout;
    private ViewModeContainer contentPager;
    ChannelNavigationView channelNavigationView;
    TopTitleView topTitleView;
    TopNavigationView topNavigationView;
    BottomNavigationView bottomNavigationView;
    private FrameLayout contentView;
    private IntentFilter intentFilter;
    private ScrawlDialog welcomeDialog;
    private final int noDelay = 0;
    private final int defaultDelay = 300;
    /**
     * Delay in milliseconds before the posted page request is handled: 300 when the channel list
     * is open, 0 otherwise.
     */
    private int switchDelay = 300;
    // 1: channel switching, 2: content display
    int viewMode = 2;
    private HashMap pendingParams = new HashMap();
    boolean transitionEnabled = true;
    /**
     * List of BlockItemInfo filled by loadSettings; it stays empty until a type-172 message
     * arrives.
     */
    private ArrayList bookItems = new ArrayList();
    private String pollingType = "";
    private String pollingTime = "";

    /**
     * Replaces all three welcome fields from one response; if parseNewsList yields null,
     * saveWelcomeItems later stores nothing.
     */
    private void loadSettings(ServerResponse resp)
    {
        NewsWelcomeParser parser = new NewsWelcomeParser();
        pollingType = parser.getPollingType(resp);
        pollingTime = parser.getPollingTime(resp);
        bookItems = parser.parseNewsList(resp);
    }

    final void showChannel(String channelTag, String tabTag, String secondaryTag)
    {
        // In channel-switch mode the layout first slides back to content, and the 300 ms delay
        // lets that start before the page changes.
        if (viewMode == 1)
        {
            switchDelay = 300;
            slidingLayout.showContent();
        }
        else
        {
            switchDelay = 0;
        }
        // A missing channel tag becomes "1" only when the channel list reports no current tag or
        // the my-space tag; any other current value leaves it null in the bundle.
        if (channelTag == null)
        {
            if (channelNavigationView.updateNormalBackgrounds() == null)
            {
                channelTag = "1";
            }
            else if (channelNavigationView.updateNormalBackgrounds().equals("CHANNEL_TAG_MYSPACE"))
            {
                channelTag = "1";
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_TAG_KEY", channelTag);
        bundle.putString("BOTTOM_TAB_TAG_KEY", tabTag);
        bundle.putString("TOP_TAB_TAG_KEY", secondaryTag);
        Message message = Message.obtain();
        message.setData(bundle);
        delayHandler.sendMessageDelayed(message, switchDelay);
    }

    public static MainScreen getInstance()
    {
        return instance;
    }

    private void registerModeReceiver()
    {
        intentFilter = new IntentFilter();
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH");
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY");
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CHANNEL_SWITCH_ACTION");
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION");
        intentFilter.addAction("CHANNEL_JUMP_ACTION");
        registerReceiver(modeReceiver, intentFilter);
        channelWidth = getWindowManager().getDefaultDisplay().getWidth() - 
            (int) getResources().getDimension(R.dimen.top_title_image_width);
    }

    /**
     * The sliding layout becomes the content view before the title, navigation bars and content
     * frame are looked up by id, so those lookups depend on setContentView coming first.
     */
    private void initViews()
    {
        channelNavigationView = new ChannelNavigationView(this);
        channelNavigationView.setCallback(channelListener);
        contentPager = new MainContentFactory(this, this);
        slidingLayout = new ScrollLayout(this, channelWidth);
        slidingLayout.addView(channelNavigationView);
        slidingLayout.addView(contentPager);
        setContentView(slidingLayout);
        topTitleView = (TopTitleView) findViewById(R.id.top_title_view);
        topTitleView.setListener(titleListener);
        topNavigationView = (TopNavigationView) findViewById(R.id.top_navigation_view);
        topNavigationView.setSelectionListener(topNavListener);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
        bottomNavigationView.setTabListener(bottomNavListener);
        contentView = (FrameLayout) findViewById(R.id.content_view);
        // These registration tags are the keys that getPageStates fills and createTab reads, so a
        // saved state map has the same shape as a page key.
        registerPage("CHANNEL_NAVIGATION_VIEW", channelNavigationView);
        registerPage("TOP_NAVIGATION_VIEW", topNavigationView);
        registerPage("BOTTOM_NAVIGATION_VIEW", bottomNavigationView);
        showChannel(getIntent().getStringExtra("CHANNEL_TAG_KEY"), 
            getIntent().getStringExtra("BOTTOM_TAB_TAG_KEY"), 
            getIntent().getStringExtra("TOP_TAB_TAG_KEY"));
    }

    private void saveWelcomeItems()
    {
        // items are only stored when every image exists locally
        boolean hasAllImages = false;
        
        // The flag turns true only after an item passes and goes back to false at the first
        // failure; an empty list, or three items whose second image file is missing, both end with
        // false and nothing written.
        if (bookItems != null && bookItems.size() != 0)
        {
            for (int i = 0; i < bookItems.size(); i++)
            {
                String imageUrl = ((BlockItemInfo) bookItems.get(i)).imageUrl;
                if (imageUrl == null)
                {
                    hasAllImages = false;
                    break;
                }
                File imageFile = new File(imageUrl);
                if (!imageFile.exists())
                {
                    hasAllImages = false;
                    break;
                }
                hasAllImages = true;
            }
        }
        
        if (hasAllImages)
        {
            List contentValuesList = new ArrayList();
            for (int i = 0; i < bookItems.size(); i++)
            {
                ContentValues values = new ContentValues();
                values.clear();
                
                values.put("show_type", ((BlockItemInfo) bookItems.get(i)).showType);
                values.put("detail_url", ((BlockItemInfo) bookItems.get(i)).detailUrl);
                values.put("image_url", ((BlockItemInfo) bookItems.get(i)).imageUrl);
                values.put("share_text", ((BlockItemInfo) bookItems.get(i)).shareText);
                values.put("polling_type", pollingType);
                values.put("polling_time", pollingTime);
                values.put("online_url", ((BlockItemInfo) bookItems.get(i)).onlineUrl);
                
                contentValuesList.add(values);
            }
            ReaderOpenHelper dbHelper = null;
            SQLiteDatabase database = null;
            try
            {
                dbHelper = new ReaderOpenHelper(instance);
                database = dbHelper.getWritableDatabase();
                // Delete and inserts share one transaction: if any step throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back, so the
                // previous rows remain.
                database.beginTransaction();
                database.delete("paperwelcome", null, null);
                for (int i = 0; i < bookItems.size(); i++)
                {
                    ContentValues values = (ContentValues) contentValuesList.get(i);
                    database.insert("paperwelcome", null, values);
                }
                database.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (database != null && database.isOpen())
                {
                    if (database.inTransaction())
                    {
                        database.endTransaction();
                    }
                    database.close();
                }
                if (dbHelper != null)
                {
                    dbHelper.close();
                }
            }
        }
    }

    private void showWelcomeDialog()
    {
        if (ScrawlDialog.updateUserRecord(this))
        {
            welcomeDialog = new ScrawlDialog(this, "1");
            welcomeDialog.show();
        }
    }
    
    @Override
    protected ViewGroup getContainer()
    {
        return contentView;
    }

    /**
     * The page key arrives as a HashMap under "key"; only BookMainPageView, NewsPaperView and
     * RankMainView pages receive the result, and only while hasResumed is true, so results for any
     * other or unknown page are dropped.
     */
    public void dispatchResult(int result, Bundle extras)
    {
        HashMap pageKey = (HashMap) extras.getSerializable("key");
        MainScreenPage page = (MainScreenPage) pageMap.get(pageKey);
        if (page != null && page instanceof BookMainPageView)
        {
            if (((BookMainPageView) page).hasResumed())
            {
                ((BookMainPageView) page).handleResult(result);
            }
        }
        else if (page != null && page instanceof NewsPaperView)
        {
            if (((NewsPaperView) page).hasResumed())
            {
                ((NewsPaperView) page).handleResult(result);
            }
        }
        else if (page != null && page instanceof RankMainView)
        {
            if (((RankMainView) page).hasResumed())
            {
                ((RankMainView) page).handleResult(result);
            }
        }
    }

    @Override
    protected void createTab(HashMap pageKey)
    {
        String channelTag = (String) pageKey.get("CHANNEL_NAVIGATION_VIEW");
        String bottomTag = (String) pageKey.get("BOTTOM_NAVIGATION_VIEW");
        String topTag = (String) pageKey.get("TOP_NAVIGATION_VIEW");
        NLog.info("dev", "ChannelTag: " + channelTag);
        NLog.info("dev", "BottomTag: " + bottomTag);
        NLog.info("dev", "TopTag: " + topTag);
        
        // Checks run in order and the first match wins: content and rank bottom tabs, then the
        // my-space tabs by top or bottom tag, and last channel "6" for whatever bottom tag
        // remains.
        if ("TAB_TAG_RECOMMEND".equals(bottomTag) || 
            "TAB_TAG_MONTH".equals(bottomTag) || 
            "TAB_TAG_CLASSIFICATION".equals(bottomTag) || 
            "TAB_TAG_FREE".equals(bottomTag) || 
            "TAB_TAG_MAGAZINE_FOCUS".equals(bottomTag) || 
            "TAB_TAG_MAGAZINE_BRAND".equals(bottomTag) || 
            "TAB_TAG_MAGAZINE_COLUMN".equals(bottomTag))
        {
            // Without a top tag no page is stored for this key, and switchPage then shows the
            // error view.
            if (topTag != null)
            {
                pageMap.put(pageKey, new BookMainPageView(this, pageKey));
            }
        }
        else if ("TAB_TAG_RANK".equals(bottomTag))
        {
            // For example, TAB_TAG_RANK with channel "3" builds the magazine rank page; a channel
            // other than "1", "3", "2" or "47" builds nothing.
            if ("1".equals(channelTag))
            {
                bookRank = new RankMainView(this, pageKey, channelTag, 
                    ScreenType.MAIN_BOOK_RANK, "Book", R.string.RankBookType, 
                    "1");
                pageMap.put(pageKey, bookRank);
            }
            else if ("3".equals(channelTag))
            {
                magazineRank = new RankMainView(this, pageKey, channelTag, 
                    ScreenType.MAIN_MAGAZINE_RANK, "Magazine", R.string.RankMagzineType, 
                    "3");
                pageMap.put(pageKey, magazineRank);
            }
            else if ("2".equals(channelTag))
            {
                comicRank = new RankMainView(this, pageKey, channelTag, 
                    ScreenType.MAIN_COMIC_RANK, "Comic", R.string.RankComicType, 
                    "2");
                pageMap.put(pageKey, comicRank);
            }
            else if ("47".equals(channelTag))
            {
                pageMap.put(pageKey, new RankMainCp(this, pageKey));
            }
        }
        else if ("TAB_TAG_MYSHOPPINGCART".equals(topTag))
        {
            pageMap.put(pageKey, new ShoppingCartView(this, pageKey));
        }
        else if ("TAB_TAG_MYORDER".equals(topTag))
        {
            pageMap.put(pageKey, new OrderPageView(this, pageKey));
        }
        else if ("TAB_TAG_INFO".equals(bottomTag))
        {
            pageMap.put(pageKey, new MySpacePersonalView(this, pageKey));
        }
        else if ("TAB_TAG_ORDER_SUBSCRIPTION".equals(topTag))
        {
            pageMap.put(pageKey, new MySubscriptionView(this, null));
        }
        else if ("TAB_TAG_ORDER_PURCHASE".equals(topTag))
        {
            pageMap.put(pageKey, new BookOrderMoreView(this, null));
        }
        else if ("TAB_TAG_ORDER_MONTH".equals(topTag))
        {
            pageMap.put(pageKey, new MonthlyPayView(this, null));
        }
        else if ("TAB_TAG_RESERVE".equals(bottomTag))
        {
            pageMap.put(pageKey, new MySpaceReserveView(this, pageKey));
        }
        else if ("TAB_TAG_COLLECTION".equals(bottomTag))
        {
            pageMap.put(pageKey, new FavoritePage(this, pageKey));
        }
        else if ("6".equals(channelTag))
        {
            // The news page takes the tab information that the Loading instance holds for the
            // bottom tag, so that instance must exist here.
            pageMap.put(pageKey, new NewsPaperView(this, pageKey, Loading.getInstance().getTabInfo(bottomTag)));
        }
    }

    /**
     * Returns true for every type: 172 loads and parses the welcome configuration, 30 stores it;
     * 30 before any 172 writes nothing because bookItems is still empty.
     */
    public boolean onMessage(int messageType)
    {
        if (messageType == 172)
        {
            ServerResponse resp = CM_Utility.loadConfig(172, "null");
            loadSettings(resp);
        }
        else if (messageType == 30)
        {
            saveWelcomeItems();
        }
        return true;
    }

    public String getMonthTag()
    {
        return bottomNavigationView.getCatalogId("TAB_TAG_MONTH");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Menu and back key-down events are consumed and return true; their key-up events and all
        // other keys go to the base class.
        boolean result = true;
        
        // The menu key reaches the page only in content mode.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (viewMode == 2 && currentPage != null)
            {
                currentPage.dispatchKeyEvent(event);
            }
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Back from the channel list only slides to content; while loading is shown the base
            // class cancels it; otherwise the Loading activity is brought forward with the
            // bookshelf flag.
            if (viewMode == 1)
            {
                slidingLayout.showContent();
            }
            else if (getLoadingHintView().isShown())
            {
                super.dispatchKeyEvent(event);
            }
            else
            {
                Intent intent = new Intent(instance, Loading.class);
                // Reuses the existing Loading activity instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("return_local_bookshelf", true);
                startActivity(intent);
            }
        }
        else
        {
            result = super.dispatchKeyEvent(event);
        }
        
        return result;
    }

    private BroadcastReceiver modeReceiver = new ViewModeReceiver(this);
    private Handler delayHandler = new ChannelMessageHandler(this);
    private ModeChangeListener channelListener = new ChannelClickListener(this);
    private ModeChangeListener titleListener = new ResumeListener(this);
    private ModeChangeListener topNavListener = new NavigationRefreshListener(this);
    private ModeChangeListener bottomNavListener = new TabSelectListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // A window feature has to be requested before content is set, so this precedes
        // super.onCreate and initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // instance is set first, then registerModeReceiver computes channelWidth for ScrollLayout,
        // and initViews posts the first page request.
        instance = this;
        registerModeReceiver();
        initViews();
        showWelcomeDialog();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(modeReceiver);
        channelNavigationView.release();
        topTitleView.release();
        topNavigationView.clearTabs();
        bottomNavigationView.clearTabs();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // A repeated launch only switches to the page named by the new extras; the view tree is
        // not rebuilt.
        showChannel(intent.getStringExtra("CHANNEL_TAG_KEY"), 
            intent.getStringExtra("BOTTOM_TAB_TAG_KEY"), 
            intent.getStringExtra("TOP_TAB_TAG_KEY"));
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
