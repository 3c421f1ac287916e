/*
 * Shows a catalog page assembled from server-described blocks and handles the replies for loading
 * it, for reserving content, and for refreshing its blocks. requestData sends request type 17
 * keyed by the month tag from MainScreen and records that key in a static pending queue.
 * handleResult then loads the stored reply, turns it into BaseBlock objects through
 * BlockListParser, and adds each block's view to the page layout. onResume and a broadcast
 * receiver for the refresh action start new requests; the receiver is registered in onCreate and
 * unregistered in onDestroy. The menu key builds a popup menu whose items depend on the login
 * option and attaches it to the window.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.renvilia.reader.txcf.mainscreen.MainScreen;

import java.util.ArrayList;
import java.util.LinkedList;

public class BoutiqueMainPageActivity extends ScreenManager
{

    /**
     * True from onCreate until requestData sends a request; onResume uses it together with loaded
     * to decide whether to request.
     */
    boolean ready;

    private LinearLayout container;

    /**
     * Parsed blocks in display order; replaced on every load, and released and set to null in
     * onDestroy.
     */
    private ArrayList blocks = new ArrayList();

    /**
     * Static, so every instance shares it: each request appends its key and pollPending removes
     * the oldest one.
     */
    private static LinkedList pendingQueue = new LinkedList();

    /**
     * Passed to the parser on each load; onCreate sets it to false.
     */
    private boolean forceRefresh;

    private final String pageTag = "BoutiqueMainPage";

    private ProgressDialogHelper progress;

    /**
     * Set after the first successful render; while false, an offline request swaps the page for
     * the loading view with a retry button.
     */
    boolean loaded = false;

    static BoutiqueMainPageActivity current;

    /**
     * Month tag used as the request key, the cache key and the key for loading the stored reply.
     */
    private String currentKey;

    private Button retryButton;

    private LayoutInflater inflater;

    private ScrollView scrollView;

    private String catalogName = "";

    private TextView titleView;

    private LinearLayout pageLayout;

    private boolean advertising = false;

    private LoadingCancelView loadingView;

    /**
     * Set when the device is offline and nothing has loaded yet; cleared when blocks are rendered.
     */
    boolean refreshPending = false;

    /** Set when the user cancels the progress dialog. */
    boolean cancelled = false;

    boolean loginPending = false;

    boolean cancelRequested = false;

    /**
     * 1 from onCreate until onDestroy, 0 otherwise.
     */
    private int state = 0;

    private int pageSize = 20;

    /**
     * Passed into the catalog page URL together with the month tag.
     */
    private String sourceKey;

    LoginCallback loginListener = new BoutiqueMainPageLoginHandler(this);

    MenuPopupView popupView;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private int loginMenuType;

    private MenuConfig menuModel;

    protected OnClickListener clickListener = new BoutiqueMainPageTabClickListener(this);

    LoginCallback loginCallback = new BoutiqueMainPageCommentHandler(this);

    /**
     * Listens for "boutiquemainpage.action.refresh", the same action string handed to the block
     * parser and to BSView.
     */
    private BroadcastReceiver refreshReceiver = new BoutiqueMainPageRefreshReceiver(this);
    
    /**
     * Replaces the whole block list with the parser's result; the page tag and the refresh action
     * are handed to the parser along with the reply.
     */
    private void loadBlocks(ServerResponse response, Boolean forceRefresh)
    {
        BlockListParser parser = new BlockListParser(this, response, ScreenType.BOUTIQUE_MAINACTIVITY, currentKey, "",
                "boutiquemainpage.action.refresh");
        blocks = parser.loadBlocksWithFlag(pageTag, forceRefresh); 
    }

    /**
     * The wait dialog is shown unless it is already showing or (cached data exists and force is
     * true). E.g. with a cache and force false the dialog appears, and with a cache and force true
     * the request runs without it. The cache check uses the key from before this request updates
     * it.
     */
    private void requestData(boolean force)
    {
        boolean hasCache = CM_Utility.checkCacheExists(17, ScreenType.BOUTIQUE_MAINACTIVITY,
                currentKey);
        boolean isShowing = progress.isShowing();
        
        // Offline: no request is sent. If nothing has loaded yet, the page switches to the loading
        // view with a retry button.
        if (NetworkUtil.isOffline(this))
        {
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            if ((progress != null) && (progress.isShowing()))
            {
                progress.dismiss();
            }
            if (!loaded)
            {
                showLoading();
                refreshPending = true;
            }
            return;
        }
        else
        {
            if (!isShowing&&!hasCache)
            {
                progress.show();
            }
            else
            {
                if (!force&&!isShowing)
                {
                    progress.show();
                }
            }
            
            // Cleared so later onResume calls take the not-yet-loaded branch instead of the
            // first-resume branch.
            ready = false;
            currentKey = MainScreen.getInstance().getMonthTag();
            String requestUrl = ApiRequestBuilder.getInstance().buildCatalogPageUrl(currentKey, sourceKey);

            CM_Utility.sendRequestWithExtras(17, requestUrl, ScreenType.BOUTIQUE_MAINACTIVITY,
                    force, currentKey, null);
            // The key is queued only after the request has been handed to CM_Utility.
            pendingQueue.add(currentKey);
        }
    }

    public static BoutiqueMainPageActivity getInstance()
    {
        return current;
    }

    public static void resetInstance()
    {
        current = null;
    }

    /**
     * Removes the oldest queued key; an empty queue is left as is.
     */
    public static void pollPending()
    {
        if ((pendingQueue != null) && (pendingQueue.size() > 0))
        {
            pendingQueue.poll();
        }
    }

    /**
     * Must run before any requestData call, because the progress helper used there is created
     * here. The extra key "isAdvertsing" is read exactly as spelled.
     */
    private void readIntentExtras()
    {
        Intent intent = getIntent();
        advertising = intent.getBooleanExtra("isAdvertsing", false);
        catalogName = intent.getStringExtra("catalogName");

        progress = new ProgressDialogHelper(this, false);
        progress.reset();
        progress.setCancelListener(new BoutiqueMainPageCancelListener(this));
    }

    /**
     * Also sets the title: the catalog name when one was passed, otherwise the title is hidden.
     * renderBlocks calls this again, so each render builds a fresh loading view.
     */
    private void initLoadingView()
    {
        pageLayout = (LinearLayout) findViewById(R.id.rank_other_page_layout);
        inflater = (LayoutInflater) getSystemService("layout_inflater");
        loadingView = (LoadingCancelView) inflater.inflate(R.layout.loading_data_cancel_view, null);
        loadingView.setVisibility(View.GONE);
        if (catalogName != null)
        {
            titleView.setText(catalogName);
        }
        else
        {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces everything in the container with the loading view; its cancel button is given a
     * listener that acts as retry.
     */
    private void showLoading()
    {
        container.removeAllViews();
        loadingView.setVisibility(View.VISIBLE);
        container.addView(loadingView);
        LoadingCancelView view = (LoadingCancelView) loadingView.findViewById(R.id.loading_data_cancel_view_layout);

        view.showControls();

        retryButton = view.getCancelButton();
        retryButton.setOnClickListener(new BoutiqueMainPageRetryClickListener(this));
    }

    /**
     * Rebuilds the container as title then scroll view, empties the page layout, and adds each
     * non-null block's content view in list order; null entries are skipped.
     */
    private void renderBlocks()
    {
        container.removeAllViews();
        container.addView(titleView);

        container.addView(scrollView);
        initLoadingView();
        refreshPending = false;
        pageLayout.removeAllViews();
        if (blocks != null)
        {
            for (int i = 0; i < blocks.size(); i++)
            {
                if (blocks.get(i) != null)
                {
                    pageLayout.addView(((BaseBlock) blocks.get(i)).getContentView());
                }
            }
        }
    }

    /**
     * Built on the static current instance; the positive button goes to
     * BoutiqueMainPageDialogListener and the negative one to BoutiqueMainPageEmptyDialogListener.
     */
    private void showPayDialog()
    {
        View layout = LayoutInflater.from(current).inflate(R.layout.alert_dialog_no_title, null);
        TextView alertText = (TextView) layout
                .findViewById(R.id.alert_text);
        alertText.setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
        ImageView alertIcon = (ImageView) layout.findViewById(R.id.alert_icon);
        alertIcon.setImageResource(R.drawable.cmcc_dialog_question);

        new AlertDialog.Builder(current).setView(layout).setPositiveButton(
                R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
                new BoutiqueMainPageDialogListener(this)).setNegativeButton(R.string.boutique_reserve_cancel,
                new BoutiqueMainPageEmptyDialogListener(this)).show();
    }

    /**
     * Starts BSView with payment link type 4 and passes this page's refresh action under the
     * CHANGE_TITLE key.
     */
    final void openBSView()
    {
        Intent intent = new Intent(current, BSView.class);
        intent.putExtra("PAYMENT_LINK_TYPE", 4);
        intent.putExtra("CHANGE_TITLE","boutiquemainpage.action.refresh");
        current.startActivity(intent);
    }

    /**
     * Menu type is 22 for OPTION_LOGIN and 51 for OPTION_LOGOUT; any other option keeps the
     * previous type. A new popup is built on every call. Its width comes from the popup's screen
     * size and its height wraps its content. It is not attached here; dispatchKeyEvent adds it to
     * the window.
     */
    private void showPopupMenu()
    {
        popupView = null;

        switch (LoginManager.getLoginOption())
        {
        case OPTION_LOGIN:
            this.loginMenuType = 22;
            break;
        case OPTION_LOGOUT:
            this.loginMenuType = 51;
            break;
        }

        menuModel = new MenuConfig();
        menuModel.loadMenu(loginMenuType);

        popupView = new MenuPopupView(this, menuModel.getIcons(), menuModel.getTitles(), menuModel.getCodes());
        popupView.setVisibility(View.VISIBLE);

        switch (LoginManager.getLoginOption())
        {
        case OPTION_LOGIN:
            popupView.enableItem(0);
            break;
        case OPTION_LOGOUT:
            popupView.enableItem(0);
            break;
        }

        windowManager = getWindowManager();
        popupView.setWindowManager(windowManager);

        layoutParams = new WindowManager.LayoutParams(popupView.getScreenSize(this),
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                PixelFormat.TRANSPARENT);

        // 设置底部弹出菜单位置为居中
        layoutParams.gravity = Gravity.CENTER;

        popupView.setItemClickListener(clickListener);
    }

    /**
     * Non-forced reload, used after a successful reservation and available to other classes.
     */
    public void refresh() {
        requestData(false);
    }

    /**
     * The "-2" and login-error checks run before any request type is examined, so they apply to
     * every request type, including 0. Type 17 renders the page, type 52 reports a reservation
     * result, and type 30 asks each block to refresh.
     */
    public synchronized boolean handleResult(int requestType)
    {

        // get error
        String responseCode = CM_Utility.readResponseCode(requestType);
        if ((responseCode != null) && (responseCode.equals("-2")))
        {
            if (progress.isShowing())
            {
                progress.dismiss();
            }
            Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
        }
        else if ((responseCode != null)
                && ((responseCode.equalsIgnoreCase("-1")) || (responseCode.equalsIgnoreCase("7071"))))
        {
            if (progress.isShowing())
            {
                progress.dismiss();
            }
            if (!DownloadRequest.dismissDialogs(this))
            {
                DownloadRequest dl = new DownloadRequest(this);
                dl.onLoginError(true, responseCode, new BoutiqueMainPageLoginCallback(this, requestType));
            }
        }
        else
        {
            if (requestType == 0)
            {
                return true;
            }
            // boutique download page
            if (requestType == 17)
            {
                // The stored reply is keyed by the month tag, matching the key used when the
                // request was sent.
                ServerResponse sResponse = CM_Utility.loadConfig(17, currentKey);
                if (sResponse == null)
                {
                    if (progress.isShowing())
                    {
                        progress.dismiss();
                    }
                    Toast.makeText(this, getText(R.string.server_busy), Toast.LENGTH_LONG).show();
                    return true;
                }

                loadBlocks(sResponse, Boolean.valueOf(forceRefresh));

                // Blocks are parsed before rendering, and loaded is set only after a render, so a
                // null reply leaves loaded unchanged.
                renderBlocks();
                loaded = true;
                if (progress.isShowing())
                {
                    progress.dismiss();
                }
                if (scrollView != null)
                {
                    scrollView.scrollTo(0, 0);
                }
            }
            // reserve
            if (requestType == 52)
            {
                // Closes both blocks' reservation dialogs. The fee text comes from
                // ReserveBlock.lastFeeCode, else BoutiqueTwoButtonBlock.reservedFee, else an empty
                // string.
                BoutiqueTwoButtonBlock.dismissProgress();
                ReserveBlock.dismissReserveDialog();
                String desc = CM_Utility.getErrorMessage(responseCode);
                String lastFeeCode = "";
                if (ReserveBlock.lastFeeCode != null)
                {
                    lastFeeCode = ReserveBlock.lastFeeCode;
                }
                else if (BoutiqueTwoButtonBlock.reservedFee != null)
                {
                    lastFeeCode = BoutiqueTwoButtonBlock.reservedFee;
                }
                // Branch order matters: any code other than "-1" with a non-empty mapped message
                // is shown as that message, so the 2053 pay dialog and the 7086 text are reached
                // only when the mapped message is null or empty. Durations 0 and 1 are
                // LENGTH_SHORT and LENGTH_LONG.
                if ((responseCode != null) && (responseCode.equalsIgnoreCase("0")))
                {
                    Toast.makeText(
                            this,
                            getString(R.string.boutique_reserve_success1) + lastFeeCode
                                    + getString(R.string.boutique_reserve_success_boutiquesales2), 0).show();
                    refresh();
                }
                else if ((responseCode != null) && (responseCode.equalsIgnoreCase("2049")))
                {
                    Toast.makeText(this, getString(R.string.server_response_2049), 1).show();
                }
                else if ((responseCode != null) && (responseCode.equalsIgnoreCase("2027")))
                {
                    Toast.makeText(this, getString(R.string.subscribe_catalog_limit_non_cm_user), 1).show();
                }
                else if ((responseCode != null) && (!responseCode.equalsIgnoreCase("-1")) && (desc != null)
                        && (desc.length() > 0))
                {
                    Toast.makeText(this, desc, 0).show();
                }
                else if ((responseCode != null) && (responseCode.equalsIgnoreCase("2053")))
                {
                    showPayDialog();
                }
                else if ((responseCode != null) && (responseCode.equalsIgnoreCase("7086")))
                {
                    Toast.makeText(this, getString(R.string.subscribe_catalog_failed), 1).show();
                }
                else
                {
                    Toast.makeText(this, getString(R.string.boutique_reserve_failed), 0).show();
                }
            }
            // onRefresh listener
            if (requestType == 30 && blocks != null)
            {
                for (int i = 0; i < blocks.size(); i++)
                {
                    if (blocks.get(i) != null)
                    {
                        ((BaseBlock) blocks.get(i)).onRefresh();
                    }
                }
            }
        }
        return true;
    }

   
    public int getState()
    {
        return state;
    }

    /**
     * The menu key is consumed on both down and up, but the popup is built only on down and
     * attached only when it has no parent. Every other key goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                showPopupMenu();
                if (popupView.getParent() == null)
                {
                    windowManager.addView(popupView, layoutParams);
                }
            }
            ret = true;
        }

        else
        {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    /**
     * Assigns current before super.onCreate. Sets ready to true so the first onResume sends the
     * initial request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        current = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_other_page);
        getWindow().setBackgroundDrawableResource(R.color.background_color_oct);
        container = (LinearLayout) findViewById(R.id.rank_other_page);
        scrollView = (ScrollView) findViewById(R.id.Rank_other_page_scrollview);
        titleView = (TextView) findViewById(R.id.rank_other_page_title);
        ready = true;
        forceRefresh = false;
        readIntentExtras();
        initLoadingView();
        state = 1;
        IntentFilter intent = new IntentFilter();
        intent.addAction("boutiquemainpage.action.refresh");
        registerReceiver(refreshReceiver, intent);
    }

    /**
     * Each block is released before the list is cleared and set to null. The receiver registered
     * in onCreate is unregistered here.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        state = 0;
        inflater = null;
        scrollView = null;
        pageLayout = null;
        loadingView = null;
        if ((blocks != null) && (!blocks.isEmpty()))
        {
            for (int i = 0; i < blocks.size(); i++)
            {
                if (blocks.get(i) != null)
                {
                    ((BaseBlock) blocks.get(i)).release();
                }
            }
            blocks.clear();
            blocks = null;
        }
        if (progress != null)
        {
            if (progress.isShowing())
            {
                progress.dismiss();
            }
            progress = null;
        }
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Closes the wait dialog and, for every SearchBlock, makes its keyword field unfocusable and
     * hides the soft keyboard for that field's window.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (progress != null)
        {
            progress.dismiss();
        }
        if(blocks!=null)
        {
            for(int i=0; i<blocks.size(); i++)
            {
                if(blocks.get(i)!=null && blocks.get(i) instanceof SearchBlock)
                {
                    if(((SearchBlock)blocks.get(i)).getKeyWordEdit() != null)
                    {
                        ((SearchBlock)blocks.get(i)).getKeyWordEdit().setFocusable(false);
                            InputMethodManager imm = (InputMethodManager)((SearchBlock)blocks.get(i)).getKeyWordEdit().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                         imm.hideSoftInputFromWindow(((SearchBlock)blocks.get(i)).getKeyWordEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                     imm.hideSoftInputFromInputMethod(((SearchBlock)blocks.get(i)).getKeyWordEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    /**
     * First resume after onCreate: ready is true, so a request is sent and requestData sets ready
     * to false. Later resumes send another request only while nothing has loaded; once loaded,
     * resuming only re-lays out the scroll view and resets current.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (scrollView != null)
        {
            scrollView.requestLayout();
        }
        current = this;
        if (!ready && !loaded)
        {
            if (!refreshPending)
            {
                refreshPending = false;
            }
            requestData(false);
        }

        if (ready)
        {
            if (!refreshPending)
            {
                refreshPending = false;
            }
            requestData(false);
        }
    }
}
