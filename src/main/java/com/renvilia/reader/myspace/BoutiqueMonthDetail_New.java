/*
 * Shows one catalog page as a vertical list of content blocks, fetched from the server for the
 * block catalog id passed in the launching intent. onCreate reads the intent extras, creates the
 * loading dialog, registers two broadcast receivers and sets needsLoad. The next onResume then
 * calls requestData, which sends a handler-17 request and queues its catalog id in a static FIFO.
 * handleResult gets each finished request by handler id: it matches handler-17 responses against
 * the head of that FIFO, turns the response into blocks and renders them with refreshContent.
 * Other ids cover reservation results, block refreshes and login or network errors. The static
 * instance is set on resume and cleared on destroy, and the MENU key opens a floating popup menu
 * added straight to the window manager.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.BoutiqueTwoButtonBlock;
import com.renvilia.reader.txcf.block.ReserveBlock;
import com.renvilia.reader.txcf.block.SearchBlock;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;

import java.util.ArrayList;
import java.util.LinkedList;

public class BoutiqueMonthDetail_New extends ScreenManager {

    /**
     * Set in onResume and cleared in onDestroy or resetInstance. showNotEnoughTokenDialog and
     * startPaymentActivity use it as their Context, so they need a screen that has been resumed.
     */
    private static BoutiqueMonthDetail_New instance;
    /**
     * Static FIFO with one catalog id per request sent by requestData. It is shared by every
     * instance of the screen, and handleResult polls its head for each handler-17 response to
     * decide whether that response belongs to this screen.
     */
    private static LinkedList pendingCatalogIds = new LinkedList();
    /**
     * Raw list of BaseBlock objects, replaced wholesale by loadBlocks. It can hold null entries,
     * which every loop skips.
     */
    private ArrayList blocks = new ArrayList();

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    MenuPopupView floatingMenu;
    private MenuConfig menuConfig;
    private int menuOption;

    /**
     * Read and cleared by onResume, which then issues exactly one extra requestData.
     */
    boolean resumeRefresh = false;
    private ScrollView scrollView;
    private String logTag = "BoutiqueMonthDetail_New";

    private LinearLayout contentLayout;
    private String blockCatalogId;
    private String blockTitle;
    private String catalogId = null;
    /**
     * 1 after onCreate and 0 after onDestroy. getState and getPageState return it.
     */
    private int pageState = 0;
    private boolean changeTitle;
    /**
     * Becomes true once blocks have been rendered. requestData closes the screen on a missing
     * network only while it is still false.
     */
    boolean hasContent = false;
    /**
     * refreshContent scrolls to the top and clears this flag, but only when refreshing is false.
     */
    boolean needScrollTop = false;
    Context menuContext;

    /**
     * When handleResult runs with this set, it clears the flag and drops the oldest pending
     * catalog id. It handles nothing else for that call, whatever the handler id.
     */
    boolean refreshing = false;
    /** Set when the user cancels the loading dialog before anything was shown. */
    boolean finishRequested = false;
    LoadingDialog loadingDialog;

    public static BoutiqueMonthDetail_New getInstance() {
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public int getState() {
        return getPageState();
    }

    /**
     * Replaces blocks with whatever the parser builds. The action string passed here is the same
     * one reserveReceiver listens for in onCreate.
     */
    private void loadBlocks(ServerResponse response) {
        BlockListParser parser = new BlockListParser(this, response, ScreenType.BOUTIQUE_MONTH_DETAIL_NEW, blockCatalogId,
                this.catalogId, "boutiquemaindetail_new.action.refresh");
        this.blocks = parser.loadBlocks(this.logTag);
    }

    // 去除第一个元素
    public static void removePendingCatalogId() {
        // On an empty or null queue nothing happens, so the call can be made without checking for
        // a pending request.
        if (pendingCatalogIds != null && pendingCatalogIds.size() > 0) {
            pendingCatalogIds.poll();
        }
    }

    /**
     * True from onCreate until requestData passes its network check. While it is set, onResume
     * requests the page and handleResult discards handler-17 responses.
     */
    boolean needsLoad;

    /**
     * With no network it dismisses any showing dialog, shows the "-2" error text and returns,
     * closing the screen only if nothing has been rendered yet. Otherwise it shows the dialog,
     * clears needsLoad, sends the handler-17 catalog request and queues the id.
     */
    final void requestData() {
        if (NetworkUtil.isNetworkUnavailable(this)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();

            if (!hasContent) {
                finish();
            }
            return;
        } else {
            // loadingDialog is created in readIntentExtras, so this line depends on onCreate
            // having run first.
            loadingDialog.show();
        }
        // This is cleared before sending because handleResult returns early on a handler-17
        // response while needsLoad is true.
        needsLoad = false;
        String url = ApiRequestBuilder.getInstance().buildCatalogPageUrl(this.blockCatalogId, null);
        CM_Utility.sendRequestWithExtras(17, url, ScreenType.BOUTIQUE_MONTH_DETAIL_NEW, false, this.blockCatalogId, null);
        // The id is queued once per request. For example, requests for "A" and then "B" leave [A,
        // B], and the first handler-17 response polls "A".
        pendingCatalogIds.add(this.blockCatalogId);
    }

    /**
     * Installs the page layout each time it is called. When refreshContent calls it, it replaces
     * the loading view that onResume set.
     */
    private void initLayout() {
        setContentView(R.layout.new_boutique_month_datail);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        contentLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
        TextView titleTextView = (TextView) findViewById(R.id.new_more_view_title);
        if (titleTextView != null) {
            // changeTitle defaults to true when the intent has no CHANGE_TITLE extra, so the
            // tab-style background, white text and left padding apply unless the caller passes
            // false.
            if (changeTitle) {
                titleTextView.setBackgroundResource(R.drawable.gallery_tab_background);
                titleTextView.setTextColor(Color.WHITE);
                int paddingLeft = (int) (getResources().getDimension(R.dimen.Common_PaddingLeft));
                titleTextView.setPadding(paddingLeft, 0, 0, 0);
            }
            titleTextView.setText(blockTitle);
        }
    }

    /**
     * Besides reading extras, it creates the loading dialog and registers refreshReceiver, which
     * onDestroy unregisters. It must run once, before any requestData.
     */
    private void readIntentExtras() {
        loadingDialog = new LoadingDialog(this, false);
        loadingDialog.reset();
        loadingDialog.setCancelListener(new BoutiqueMonthDetailCancelListener(this));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvilia.reader.txcf.BOUTIQUEMONTHDETAIL_NEW");
        registerReceiver(refreshReceiver, intentFilter);

        Intent intent = this.getIntent();
        String id = intent.getStringExtra("CATALOGID");
        // An empty CATALOGID extra is treated like a missing one, and catalogId stays null.
        if (id != null && !"".equals(id)) {
            this.catalogId = id;
        }
        // If this extra is absent, blockCatalogId is null, and the first handler-17 response
        // closes the screen with a format error.
        blockCatalogId = intent.getStringExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG");
        blockTitle = intent.getStringExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG");
        changeTitle = intent.getBooleanExtra("CHANGE_TITLE", true);
    }

    /**
     * Rebuilds the layout, then appends each non-null block's view in list order. Because
     * initLayout sets a fresh content view, old block views are never reused.
     */
    private void refreshContent() {
        initLayout();
        contentLayout.removeAllViews();
        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i) != null) {
                    View blockView = ((BaseBlock) blocks.get(i)).getContentView();
                    contentLayout.addView(blockView);
                }
            }
        }
        contentLayout.requestFocus();
        // The scroll to the top is skipped while refreshing, and needScrollTop then stays set for
        // a later call.
        if (needScrollTop && !refreshing) {
            scrollView.scrollTo(0, 0);
            needScrollTop = false;
        }
    }

    private BroadcastReceiver refreshReceiver = new BoutiqueMonthDetailBroadcastReceiver(this);

    /**
     * Builds a question dialog on the resumed instance. The positive button goes to the retry
     * listener and the negative button to an empty listener.
     */
    private void showNotEnoughTokenDialog() {
        LayoutInflater factory = LayoutInflater.from(instance);
        View dialogView = factory.inflate(R.layout.alert_dialog_no_title, null);
        TextView text = (TextView) dialogView.findViewById(R.id.alert_text);
        text.setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
        ImageView image = (ImageView) dialogView.findViewById(R.id.alert_icon);
        image.setImageResource(R.drawable.cmcc_dialog_question);
        new AlertDialog.Builder(instance).setView(dialogView).setPositiveButton(
                R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay, new BoutiqueMonthDetailRetryDialogListener(this)).setNegativeButton(
                R.string.boutique_reserve_cancel, new BoutiqueMonthDetailEmptyDialogListener(this)).show();
    }

    /**
     * Opens BSView with payment link type 4, using the static instance as both the Context and the
     * starter. It puts the refresh action string under the CHANGE_TITLE key.
     */
    final void startPaymentActivity() {
        Intent intent = new Intent(BoutiqueMonthDetail_New.instance, BSView.class);
        intent.putExtra("PAYMENT_LINK_TYPE", 4);
        intent.putExtra("CHANGE_TITLE", "boutiquemaindetail_new.action.refresh");
        BoutiqueMonthDetail_New.instance.startActivity(intent);
    }

    /**
     * Builds a new MenuPopupView on every call. menuOption becomes 22 when logged in and 51 when
     * logged out; any other login option keeps the previous value, which is 0 on first use.
     * dispatchKeyEvent attaches the popup to the window afterwards.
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
            floatingMenu = new MenuPopupView(menuContext, menuConfig.getIcons(), menuConfig.getTitles(), menuConfig.getCodes());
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

            // The width comes from the popup's own screen-size calculation and the height wraps
            // its content. It is a transparent application panel, centred by the gravity set
            // below.
            layoutParams = new WindowManager.LayoutParams(floatingMenu.getScreenSize(menuContext), WindowManager.LayoutParams.WRAP_CONTENT, 0,
                    0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.CENTER;
            floatingMenu.setItemClickListener(menuClickListener);
        }
    }

    /**
     * Branches are checked in this order: a pending refresh, then handler 30 (before any response
     * code is read), then the handler-17 queue match, then classification by response code. Every
     * path returns true.
     */
    public synchronized boolean handleResult(int handlerid) {
        if (refreshing) {
            refreshing = false;
            // 去除第一个元素
            BoutiqueMonthDetail_New.pendingCatalogIds.poll();
        } else if (handlerid == 30) {
            if (blocks != null) {
                for (int i = 0; i < blocks.size(); i++) {
                    if (blocks.get(i) != null) {
                        ((BaseBlock) blocks.get(i)).onRefresh();
                    }
                }
            }
        } else {
            if (handlerid == 17) {
                // 只处理与最早发出的目录请求相符的响应
                String pendingCatalogId = (String) pendingCatalogIds.poll();
                // The queue head has already been polled, so closing here keeps the queue aligned
                // with the requests still outstanding.
                if (blockCatalogId == null) {
                    Toast.makeText(this, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                    finish();
                    return true;
                }
                // The match ignores case, so a queue head "a" matches blockCatalogId "A". A
                // response for another catalog, or any response while needsLoad is set, returns
                // without touching the UI.
                if (!blockCatalogId.equalsIgnoreCase(pendingCatalogId) || needsLoad) {
                    return true;
                }
            }

            // Handler id 0 has no response code and falls through to return true.
            if (handlerid != 0) {
                String result = CM_Utility.readResponseCode(handlerid);
                // On "-1" or "7071" the screen closes every progress dialog. It builds a new login
                // error dialog only when ErrorDialog.dismissDialogs returns false, passing a
                // callback that holds this handler id.
                if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
                    loadingDialog.dismiss();

                    BoutiqueTwoButtonBlock.dismissProgress();
                    ReserveBlock.dismissReserveDialog();

                    if (!ErrorDialog.dismissDialogs(this)) {
                        ErrorDialog errorDialog = new ErrorDialog(this);
                        errorDialog.onLoginError(true, result, new BoutiqueMonthDetailLoginCallback(this, handlerid));
                    }
                } else if (result != null && result.equals("-2")) {
                    loadingDialog.dismiss();

                    BoutiqueTwoButtonBlock.dismissProgress();
                    ReserveBlock.dismissReserveDialog();

                    Toast.makeText(this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
                    if (handlerid != 52) {
                        finish();
                    }
                } else {
                    if (handlerid == 17) {
                        // A null result takes the success path, as "0" does.
                        if (result != null && !result.equalsIgnoreCase("0")) {
                            loadingDialog.dismiss();

                            String msg = CM_Utility.getErrorMessage(result);
                            if (msg != null && msg.length() > 0) {
                                Toast.makeText(BoutiqueMonthDetail_New.this, msg, Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        } else {
                            // The cached response is looked up by handler id and blockCatalogId. A
                            // null result marks the page empty and closes it with a generic error.
                            ServerResponse catalogResponse = CM_Utility.loadConfig(handlerid, blockCatalogId);
                            if (catalogResponse == null) {
                                hasContent = false;
                                loadingDialog.dismiss();
                                ErrorDialog errorDialog = new ErrorDialog(this);
                                errorDialog.showErrorMessage(false);
                                finish();
                            } else {
                                this.loadBlocks(catalogResponse);
                                // An empty block list shows the empty-list message and closes the
                                // screen. Otherwise the blocks are rendered and hasContent becomes
                                // true.
                                if (blocks.size() == 0) {
                                    loadingDialog.dismiss();

                                    Toast.makeText(BoutiqueMonthDetail_New.this,
                                            BoutiqueMonthDetail_New.this.getString(R.string.boutiqueMonthDetail_listEmpty), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    refreshContent();
                                    hasContent = true;
                                    // The dialog may already be gone, for example through its
                                    // cancel listener, so it is dismissed only if it is still
                                    // showing.
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }
                        }
                    } else if (handlerid == 52) {

                        BoutiqueTwoButtonBlock.dismissProgress();
                        ReserveBlock.dismissReserveDialog();

                        String msg = CM_Utility.getErrorMessage(result);
                        // On "0" the reservation message includes blockTitle. The activity result
                        // becomes RESULT_OK, and requestData reloads the page, which queues a new
                        // catalog id.
                        if (result != null && result.equalsIgnoreCase("0")) {
                            Toast.makeText(
                                    BoutiqueMonthDetail_New.this,
                                    BoutiqueMonthDetail_New.this.getString(R.string.boutique_reserve_success1) + blockTitle
                                            + BoutiqueMonthDetail_New.this.getString(R.string.boutique_reserve_success_boutiquesales2), Toast.LENGTH_SHORT).show();
                            BoutiqueMonthDetail_New.this.setResult(RESULT_OK);
                            requestData();
                        } else if (result != null && result.equalsIgnoreCase("2049")) {
                            Toast.makeText(BoutiqueMonthDetail_New.this, BoutiqueMonthDetail_New.this.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                        } else if (result != null && result.equalsIgnoreCase("2027")) {
                            Toast.makeText(BoutiqueMonthDetail_New.this, BoutiqueMonthDetail_New.this.getString(R.string.subscribe_catalog_limit_non_cm_user),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Any result except "-1" that has a non-empty message just shows that
                            // message. For example, "2053" with a message text shows a toast, and
                            // only "2053" with no message opens the token dialog. The same applies
                            // to "7086".
                            if ((result != null && !result.equalsIgnoreCase("-1")) && msg != null && msg.length() > 0) {
                                Toast.makeText(BoutiqueMonthDetail_New.this, msg, Toast.LENGTH_SHORT).show();
                            } else if (result != null && result.equalsIgnoreCase("2053")) {
                                showNotEnoughTokenDialog();
                            } else if (result != null && result.equalsIgnoreCase("7086")) {
                                Toast.makeText(BoutiqueMonthDetail_New.this, BoutiqueMonthDetail_New.this.getString(R.string.subscribe_catalog_failed),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(BoutiqueMonthDetail_New.this, BoutiqueMonthDetail_New.this.getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (handlerid == 51) {
                        // Handler 51 reports through menuContext, which onDestroy nulls, and sets
                        // RESULT_OK only on "0".
                        if (result != null && result.equalsIgnoreCase("0")) {
                            Toast.makeText(menuContext, menuContext.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
                            this.setResult(RESULT_OK);
                        } else if (result != null && result.equalsIgnoreCase("2049")) {
                            Toast.makeText(menuContext, menuContext.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(menuContext, menuContext.getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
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
        // Only a MENU key down is consumed; the matching up event and every other key go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            showFloatingMenu();
            // The popup is added to the window only when it has no parent, so repeated MENU
            // presses do not attach it twice.
            if (floatingMenu.getParent() == null) {
                windowManager.addView(floatingMenu, layoutParams);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before the first setContentView, which happens later
        // in onResume or refreshContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        menuContext = this;

        // Set before the first onResume so that the initial page request happens there rather than
        // here.
        needsLoad = true;
        readIntentExtras();
        pageState = 1;// 设置页面状态
        // The result stays RESULT_CANCELED unless a handler-52 or handler-51 response reports "0".
        this.setResult(RESULT_CANCELED);

        // This second receiver listens for the refresh action passed to the block parser and to
        // the payment screen.
        IntentFilter filter = new IntentFilter("boutiquemaindetail_new.action.refresh");
        this.registerReceiver(reserveReceiver, filter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears the static instance and tears down the menu, blocks and dialog, then unregisters both
     * receivers registered in readIntentExtras and onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        this.contentLayout = null;
        this.logTag = null;
        this.blockCatalogId = null;
        this.blockTitle = null;
        this.pageState = 0;
        this.catalogId = null;

        if (floatingMenu != null) {
            floatingMenu.removeAllViews();
            floatingMenu.recycle();
            floatingMenu = null;
        }
        if (menuConfig != null) {
            menuConfig.reset();
            menuConfig = null;
        }

        menuContext = null;
        windowManager = null;
        layoutParams = null;

        // blocks is nulled only when it held entries, so an empty list survives destruction.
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

        unregisterReceiver(refreshReceiver);
        refreshReceiver = null;

        unregisterReceiver(reserveReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes every SearchBlock's keyword field non-focusable while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i) != null && blocks.get(i) instanceof SearchBlock) {
                    if (((SearchBlock) blocks.get(i)).getKeyWordEdit() != null) {
                        ((SearchBlock) blocks.get(i)).getKeyWordEdit().setFocusable(false);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Both branches can run in one call. If needsLoad and resumeRefresh are both true, two
        // requests are sent and two ids are queued.
        if (needsLoad) {
            // The loading view stays in place until the first rendered response replaces it
            // through initLayout.
            setContentView(R.layout.loading_data_cancel_view);
            LoadingCancelView loadingCancel = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
            loadingCancel.hideControls();
            requestData();
        }
        if (resumeRefresh) {
            resumeRefresh = false;
            requestData();
        }
        // The instance is published on every resume, before the superclass call.
        BoutiqueMonthDetail_New.instance = this;
        super.onResume();

    }

    private BroadcastReceiver reserveReceiver = new BoutiqueMonthDetailRefreshReceiver(this);

    LoginCallback loginListener = new BoutiqueMonthDetailLoginHandler(this);

    protected View.OnClickListener menuClickListener = new BoutiqueMonthDetailTabClickListener(this);

    LoginCallback logoutListener = new BoutiqueMonthDetailCommentHandler(this);

}
