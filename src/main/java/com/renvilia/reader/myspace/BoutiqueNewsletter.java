/*
 * Shows a paged newsletter list for the block id in the launching intent. onCreate sends the first
 * handler-18 request and shows a loading dialog. handleResult parses each response: the first
 * successful one builds a NewsletterListBlock from the section names (buildBlocks) and renders it
 * (showContent), and later ones append sections and refresh that block. dispatchTouchEvent turns a
 * long upward swipe into the next page request, tracked by pageIndex, pageSize and totalCount. The
 * flags loadingMore, refreshing and cancelled, shared with the listeners built on this screen,
 * decide how responses and rollbacks are handled.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.graphics.PixelFormat;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.NewsletterListBlock;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.BlockContent2;
import com.renvilia.reader.txcf.model.BlockContentParser;
import com.renvilia.reader.txcf.model.BlockData;
import com.renvilia.reader.txcf.model.ContentParam;
import com.renvilia.reader.txcf.model.ListEntry;

import java.util.ArrayList;

public class BoutiqueNewsletter extends ScreenManager {
    /**
     * Set in onCreate and cleared at the end of onDestroy.
     */
    private static BoutiqueNewsletter instance;
    private LinearLayout contentLayout;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    MenuPopupView floatingMenu;
    private MenuConfig menuConfig;
    private int menuOption;

    /**
     * Null until a response yields at least one item name. handleResult uses it to choose between
     * building and refreshing.
     */
    private NewsletterListBlock newsBlock;
    private ListEntry catalogResponse;
    private ArrayList blocks = new ArrayList();
    String blockId;
    private String newsCatalogId;
    LoadingDialog loadingDialog;
    /**
     * Page offsets are 1-based: the next request starts at pageIndex * pageSize + 1. pageIndex
     * stays -1 until buildBlocks sets it to 1.
     */
    int pageSize = 20;
    int pageIndex = -1;
    private int pageState = 0;
    /**
     * Replaced by the response's position in buildBlocks. A load-more request is sent only while
     * the item count is below it.
     */
    private int totalCount = 1;

    /**
     * Holds the values of the parameters named "name" (case-insensitive) in each section. They are
     * collected only in buildBlocks, and the list is shared with the list block.
     */
    ArrayList items = new ArrayList();
    ArrayList sections = new ArrayList();
    boolean loadingMore = false;
    /**
     * While set, handleResult ignores every response. A swipe load-more resets it.
     */
    boolean cancelled = false;
    private float touchStartY = 0f;
    boolean refreshing = false;
    /**
     * Gates swipe detection in dispatchTouchEvent.
     */
    boolean loadMoreEnabled = false;

    public static BoutiqueNewsletter getInstance() {
        return instance;
    }

    public int getState() {
        return getPageState();
    }

    /**
     * Replaces sections with the response contents and appends each section's "name" values to
     * items. For example, three sections with one "name" each add three items. The block is
     * created only if items is non-empty, and pageIndex becomes 1 even when there is no response.
     */
    private void buildBlocks() {
        if (catalogResponse != null) {
            BlockData content = catalogResponse.getTarget();
            if (content != null) {
                sections = content.getContents();
            }
            if (sections != null) {
                int tmpCount = sections.size();
                for (int i = 0; i < tmpCount; i++) {
                    ArrayList tmpParams = ((BlockContent2) sections.get(i)).getParams();
                    if (tmpParams != null) {
                        int paramCount = tmpParams.size();
                        for (int j = 0; j < paramCount; j++) {
                            if (((ContentParam) tmpParams.get(j)).getName() != null
                                    && ((ContentParam) tmpParams.get(j)).getName().equalsIgnoreCase("name")) {
                                items.add(((ContentParam) tmpParams.get(j)).getValue());
                            }
                        }
                    }
                }
            }
            totalCount = catalogResponse.getPosition();
            if (items != null && items.size() > 0) {
                newsBlock = new NewsletterListBlock(this, items, newsCatalogId, sections, scrollListener, retryClickListener, totalCount);
                blocks.add(newsBlock);
            }
        }
        pageIndex = 1;
    }

    /**
     * Looks up the container on every call and appends block views without clearing it. The title
     * is shown only when the response has a target.
     */
    private void showContent() {
        contentLayout = (LinearLayout) findViewById(R.id.single_linearlayout_layout);
        TextView titleView = (TextView) findViewById(R.id.new_view_title);
        if (catalogResponse != null) {
            BlockData content = catalogResponse.getTarget();
            if (content != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(content.getName());
            }
        }
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i) != null) {
                View blockView = ((BaseBlock) blocks.get(i)).getContentView();
                contentLayout.addView(blockView);
            }
        }
        contentLayout.requestFocus();
        // Scrolls to the top only for a refresh that has not been cancelled.
        if (refreshing && !cancelled) {
            contentLayout.scrollTo(0, 0);
        }
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        newsCatalogId = intent.getStringExtra("NEWS_CATALOGID_TAG");
    }

    /**
     * Builds a new popup on each call, with menu 22 when logged in and 51 when logged out. It is
     * sized and centred like a panel window, as in the month-detail screen.
     */
    private void showFloatingMenu() {
        if (floatingMenu != null) {
            floatingMenu = null;
        }
        if (floatingMenu == null) {
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    menuOption = 22;
                    break;
                case OPTION_LOGOUT:
                    menuOption = 51;
                    break;
                default:
                    break;
            }
            menuConfig = new MenuConfig();
            menuConfig.loadMenu(menuOption);
            floatingMenu = new MenuPopupView(mContext, menuConfig.getIcons(), menuConfig.getTitles(), menuConfig.getCodes());
            floatingMenu.setVisibility(View.VISIBLE);

            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    floatingMenu.enableItem(0);
                    break;
                case OPTION_LOGOUT:
                    floatingMenu.enableItem(0);
                    break;
                default:
                    break;
            }

            windowManager = getWindowManager();
            floatingMenu.setWindowManager(windowManager);

            layoutParams = new WindowManager.LayoutParams(floatingMenu.getScreenSize(mContext), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.CENTER;
            floatingMenu.setItemClickListener(menuClickListener);
        }
    }

    private AbsListView.OnScrollListener scrollListener = new BoutiqueNewsletterScrollListener(this);

    protected View.OnClickListener clickListener = new BoutiqueNewsletterMoreClickListener(this);

    protected View.OnClickListener retryClickListener = new BoutiqueNewsletterNextClickListener(this);

    /**
     * Ignores handler id 0 and everything that arrives while cancelled is set, then classifies the
     * response code.
     */
    public boolean handleResult(int handlerid) {
        if (handlerid == 0) {
            return true;
        }

        if (this.cancelled) {
            return true;
        }

        String result = CM_Utility.readResponseCode(handlerid);
        if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
            loadingDialog.dismiss();
            // Undoes the pageIndex++ of a failed load-more. For example, a failure after moving
            // from 1 to 2 returns it to 1, so the same page is asked for again. A refresh is not
            // rolled back.
            if (loadingMore && !refreshing) {
                pageIndex--;
            }

            if (!ErrorDialog.dismissDialogs(this)) {
                ErrorDialog errorDialog = new ErrorDialog(this);
                errorDialog.onLoginError(true, result, new BoutiqueNewsletterLoginCallback(this, handlerid));
            }
        } else if (result != null && result.equals("-2")) {
            loadingDialog.dismiss();

            Toast.makeText(this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
            // "-2" closes the screen even when the list is already showing.
            finish();
        } else {
            if (handlerid == 18) {
                if (result != null && !result.equalsIgnoreCase("0")) {
                    loadingDialog.dismiss();

                    String msg = CM_Utility.getErrorMessage(result);
                    if (msg != null && msg.length() > 0) {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else {
                    // The cached response is read with the literal key "null", not a catalog id.
                    BlockContentParser parser = new BlockContentParser(CM_Utility.loadConfig(handlerid, "null"));
                    catalogResponse = parser.parse();
                    if (catalogResponse == null) {
                        loadingDialog.dismiss();

                        ErrorDialog errorDialog = new ErrorDialog(this);
                        errorDialog.showErrorMessage(false);
                        finish();
                    } else {
                        // A refresh empties both shared lists before the new response fills them.
                        if (refreshing) {
                            if (items != null && !items.isEmpty()) {
                                items.clear();
                            }
                            if (sections != null && !sections.isEmpty()) {
                                sections.clear();
                            }
                        }

                        // The first response builds and renders the block. Later ones append the
                        // new sections to the shared list and pass both lists to the block's
                        // refresh; items is not extended on this path.
                        if (newsBlock == null) {
                            buildBlocks();
                            showContent();
                        } else {
                            BlockData content = catalogResponse.getTarget();
                            if (content != null) {
                                ArrayList s = content.getContents();
                                if (s != null) {
                                    int c = s.size();
                                    for (int i = 0; i < c; i++) {
                                        sections.add(s.get(i));
                                    }
                                    newsBlock.refresh(sections, items);
                                }
                            }
                        }
                        // Any successful parse ends a refresh.
                        refreshing = false;
                        loadingDialog.dismiss();
                    }
                }
            } else if (handlerid == 30) {
                if (blocks != null) {
                    for (int i = 0; i < blocks.size(); i++) {
                        if (blocks.get(i) != null) {
                            ((BaseBlock) blocks.get(i)).onRefresh();
                        }
                    }
                }
            }

        }
        return true;
    }

    public int getPageState() {
        return pageState;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();// 得到按下键的编号。
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {// 如果按下键为“Menu”键。
            showFloatingMenu();
            if (floatingMenu.getParent() == null) {
                windowManager.addView(floatingMenu, layoutParams);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (loadMoreEnabled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The swipe must move up by more than 1/20 of the screen height. For example, a
                // 1920-pixel-high screen needs at least 96 pixels.
                if (touchStartY - event.getY() > getResources().getDisplayMetrics().heightPixels / 20.0f) {
                    if (items != null) {
                        int count = items.size();
                        // 如滑动上来的数量正好符合每页的长度，则可
                        // 能后面还有数据
                        if (count >= pageSize && count < totalCount) {
                            loadingMore = true;
                            cancelled = false;
                            String catalogurl = ApiRequestBuilder.getInstance().buildBlockUrl2(blockId, (pageIndex * pageSize) + 1, pageSize);
                            CM_Utility.sendRequestNoCache(18, catalogurl, ScreenType.BOUTIQUE_NEWSLETTER);

                            loadingDialog.show();

                            // pageIndex is incremented after the URL is built, so the request uses
                            // the old page number and handleResult can roll it back on failure.
                            pageIndex++;
                        }
                    }
                }
            }
        }
        // The start position is cleared on every up event, whether or not load-more is enabled.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchStartY = 0f;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request comes after super.onCreate but before setContentView, which must
        // come after it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.background_color_oct);
        setContentView(R.layout.single_linearlayout);

        readIntentExtras();
        BoutiqueNewsletter.instance = this;
        // The first request passes -1 as its start position.
        String catalogurl = ApiRequestBuilder.getInstance().buildBlockUrl2(blockId, -1, pageSize);
        CM_Utility.sendRequestNoCache(18, catalogurl, ScreenType.BOUTIQUE_NEWSLETTER);

        // The dialog is created after the request is sent, and its cancel listener is set before
        // it is shown.
        loadingDialog = new LoadingDialog(this, false);
        loadingDialog.reset();
        loadingDialog.setCancelListener(new BoutiqueNewsletterCancelListener(this));
        loadingDialog.show();

        pageState = 1;// 设置页面状态
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the list block, every block in blocks, the response and the dialog. It then clears
     * items and each section, and clears the static instance last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.contentLayout = null;
        this.pageState = 0;
        this.blockId = null;
        this.newsCatalogId = null;

        windowManager = null;
        layoutParams = null;
        if (floatingMenu != null) {
            floatingMenu.removeAllViews();
            floatingMenu.recycle();
            floatingMenu = null;
        }
        if (menuConfig != null) {
            menuConfig.reset();
            menuConfig = null;
        }

        if (newsBlock != null) {
            newsBlock.release();
        }
        newsBlock = null;

        if (catalogResponse != null) {
            catalogResponse.execute();
        }
        catalogResponse = null;

        if (blocks != null && !blocks.isEmpty()) {
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i) != null) {
                    ((BaseBlock) blocks.get(i)).release();
                }
            }
            blocks = null;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.release();
            loadingDialog = null;
        }

        if (items != null && !items.isEmpty()) {
            items.clear();
        }
        items = null;
        if (sections != null && !sections.isEmpty()) {
            // Each section object is cleared individually before the list reference is dropped.
            for (int i = 0; i < sections.size(); i++) {
                ((BlockContent2) sections.get(i)).clear();
            }
        }
        sections = null;
        BoutiqueNewsletter.instance = null;
    }

    protected View.OnClickListener menuClickListener = new BoutiqueNewsletterTabClickListener(this);

    /**
     * When the focused view is a ListView, resuming moves its selection back to the first row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        View foucsView = BoutiqueNewsletter.this.getCurrentFocus();
        if (foucsView instanceof ListView && foucsView != null) {
            ((ListView) foucsView).setSelection(0);
        }
    }

    LoginCallback loginListener = new BoutiqueNewsletterCommentHandler(this);

}
