/*
 * Hosts a JSWebView for the newspaper pages, with a loading hint, a retry view and an error view
 * layered over it. When built with a URL, it loads that URL at once. With an empty URL, it sends
 * description request 147, and handleResult takes the "pub_subscription_magazine_news_id" value,
 * strips its first 7 characters and loads it. The menu key shows a popup menu in its own window.
 * The back key cancels a running load through the current LoadingCancelListener. A refresh
 * broadcast receiver is registered in the constructor and removed in release.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.bplusc.JSWebView;
import com.renvilia.reader.txcf.common.LoadingHintView;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.model.DescriptionParser;

import java.util.ArrayList;

/**
 * 报刊页面的view
 */
public class PaperClipView extends FrameLayout {
    /**
     * Either the URL passed to the constructor or the one taken from the 147 reply.
     */
    private String url;
    private ViewGroup.LayoutParams fullParams;
    /**
     * Set by showLoading and cleared by hideLoadingHint. While it is set, the back key calls its
     * onLoadingCancel; while it is null, the back key is left to the host.
     */
    private LoadingCancelListener loadingListener;
    private LoadingHintView loadingHint;
    private LoadingCancelView cancelView;
    private LinearLayout errorView;
    private TextView cancelText;
    private Button cancelButton;
    
    private BroadcastReceiver refreshReceiver = new WebViewRefreshReceiver(this);
    LoadingCancelListener loadingCallback = new PaperClipLoadingCancelListener(this);
    protected OnClickListener clickListener = new PaperClipActionListener(this);
    JSWebView webView;
    Context context;
    Loading loadingActivity;

    /**
     * Set by the three-argument constructor and cleared by release.
     */
    private static PaperClipView instance;
    
    MenuPopupView floatingView;
    /**
     * loadFailed makes handleResult ignore every result. resumePending makes
     * resumeWebNotifications request the catalogs again.
     */
    boolean loaded,loadFailed,resumePending = false;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private MenuConfig floatingConfig;
    /**
     * While true, every touch goes to the cancel view instead of the page.
     */
    private boolean cancelVisible = false;
    public static PaperClipView getInstance() {
        return instance;
    }
    /**
     * Creates no child views and no receiver; initViews runs only from the three-argument
     * constructor.
     */
    public PaperClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PaperClipView(Context context, Loading loadActivity, String url) {
        super(context);
        this.context=context;
        this.loadingActivity=loadActivity;
        instance = this;
        loaded = false;
        loadFailed = false;
        this.url = url;
        // initViews must run first, because showLoading and loadUrl use the views it creates.
        initViews();
        if(!"".equals(this.url))
        {
            showLoading(loadingCallback);
            webView.loadUrl(url);
        }else requestCatalogs();
        IntentFilter intentFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTION");
        // Registered on the Loading activity; release must unregister it from that same activity.
        loadActivity.registerReceiver(refreshReceiver, intentFilter);
    }
    /** 请求webview显示的http地址*/
    final void requestCatalogs()
    {
        loadFailed = false;
        showLoading(loadingCallback);
        ArrayList list = new ArrayList();
        list.add("pub_foci_catalog_id");
        list.add("pub_subscription_catalog_id");
        list.add("pub_topic_catalog_id");//专题
        list.add("pub_picture_catalog_id");//图片 
        list.add("pub_subscription_magazine_news_id");
        String desReq = ApiRequestBuilder.getInstance().buildDescriptionsXmlFromList(list);
        CM_Utility.sendRequest(147, desReq,
                ScreenType.NEWSPAPER_CLIP);
    }
    /**
     * Hides the retry and error views and puts the animated hint on top. The listener is stored so
     * the back key can cancel this load.
     */
    void showLoading(LoadingCancelListener listener) {
        cancelView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        loadingHint.setVisibility(View.VISIBLE);
        loadingHint.bringToFront();
        loadingHint.startAnimation();
        loadingListener = listener;
    }
    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) this.loadingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // -1 for width and height is MATCH_PARENT, so every layer fills the frame.
        fullParams = new FrameLayout.LayoutParams(-1, -1);
        loadingHint = (LoadingHintView)inflater.inflate(R.layout.loading_data_hint, null);
        cancelView = (LoadingCancelView)inflater.inflate(R.layout.loading_data_cancel_view, null);
        errorView = (LinearLayout) inflater.inflate(R.layout.simple_error_view, null);
        cancelText = (TextView)cancelView.findViewById(R.id.loading_data_cancel_view2);
        cancelButton = (Button)cancelView.findViewById(R.id.loading_data_cancel_button);
        cancelButton.setOnClickListener(new PaperClipRetryListener(this));
        webView = new JSWebView(this.loadingActivity);
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(-1,-1);
        webView.setLayoutParams(webParams);
        webView.setWebViewClient(new PaperClipWebViewClient(this));
        // Children added later draw on top, so the web view starts uppermost; the overlays are
        // raised with bringToFront when they are shown.
        addView(errorView, fullParams);
        addView(loadingHint, fullParams);
        addView(cancelView, fullParams);
        addView(webView, fullParams);
        webView.requestFocus();

        // The first state shows the retry view until a load begins.
        cancelView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        loadingHint.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

    }
    final void restart()
    {
        loadFailed = false;
        requestCatalogs();
    }
    /**
     * Builds a new popup on every call from menu configuration 78, with a window width from the
     * popup's getScreenSize.
     */
    private void showFloatingButton(){
        if(floatingView != null)
        {
            floatingView = null;
        }
        if(floatingView == null)
        { 
            floatingConfig = new MenuConfig();
            floatingConfig.loadMenu(78);
            floatingView = new MenuPopupView(context, floatingConfig.getIcons(),floatingConfig.getTitles(),
                    floatingConfig.getCodes());
            floatingView.setVisibility(View.VISIBLE);
            switch (LoginManager.getLoginOption())
            {
                case OPTION_LOGOUT :
                    floatingView.enableItem(0);
                    // Item 0 is enabled for both logout and login options; any other option leaves
                    // the items as built.
                    break;
                case OPTION_LOGIN :
                    floatingView.enableItem(0);
                    break;
                default:
                    break;
            }
            //得到系统的WindowManager 
            windowManager = loadingActivity.getWindowManager();  
            floatingView.setWindowManager(windowManager);
            final int MENU_FLAGS=WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;//窗口类型设为应用面板类型  
            final int PIXEL_FORMAT=-2;
            windowParams = new WindowManager.LayoutParams(floatingView.getScreenSize(context),
                    WindowManager.LayoutParams.WRAP_CONTENT,0,0,MENU_FLAGS,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, PIXEL_FORMAT);
            windowParams.gravity = Gravity.CENTER;
            floatingView.setItemClickListener(clickListener);
        }
    }
    /**
     * Clearing the listener lets the host handle the back key again. Resetting cancelVisible gives
     * touches back to the page.
     */
    final void hideLoadingHint() {
        cancelVisible = false;
        if (loadingHint != null) {
            loadingHint.stopLoading();
            loadingHint.setVisibility(View.GONE);
            loadingListener = null;
        }
    }
    /**
     * The retry view is raised and takes all touches. Its extra text is hidden on wifi or net
     * proxies and shown on any other proxy type.
     */
    final void showCancelView()
    {
        cancelVisible = true;
        errorView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelView.bringToFront();
        if(CM_Utility.getProxyType() == ProxyType.PROXY_WIFI
                || CM_Utility.getProxyType() == ProxyType.PROXY_NET)
        {
            cancelText.setVisibility(View.GONE);
        }else{
            cancelText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Clears the loading state first, then shows only the error view on top.
     */
    private void showErrorView(){
        hideLoadingHint();
        cancelView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }
    /**
     * Always returns true. Login errors ("-1" or "7071") go to DownloadRequest with a callback
     * that keeps the operation tag.
     */
    public boolean handleResult(int operationTag)
    {
        if(loadFailed)return true;
        String status = CM_Utility.readResponseCode(operationTag);
        if (status != null
                && (status.equalsIgnoreCase("-1") || status
                        .equalsIgnoreCase("7071"))) { // 因为登陆问题导致失败，需要重新登陆
            if (!DownloadRequest.dismissDialogs(this.loadingActivity)) {
                DownloadRequest request = new DownloadRequest(this.loadingActivity);
                request.onLoginError(true, status,
                        new PaperClipResultCallback(this, operationTag));
            }
        } else if (operationTag == 147) {
            if ("0".equals(status)) {
                ServerResponse rsp = CM_Utility.loadConfig(147,
                                "null");
                DescriptionParser parser = new DescriptionParser();
                String catalogUrl = (String) parser
                        .parseParameters(rsp)
                        .get("pub_subscription_magazine_news_id");
                if (catalogUrl != null && catalogUrl.length() > 7) {
                    if (!loadFailed) {
                        // 去掉http://
                        url = catalogUrl.substring(7);
                        hideErrorView();
                        showLoading(loadingCallback);
                        Logger.logError("webview_performance", "webview start loading... starttime is:"+System.currentTimeMillis());
                        webView.loadUrl(url);
                    }
                } 
                else
                {
                    showErrorView();
                }

            } else {
                // Any status other than "0" for 147 replaces the loading hint with the retry view.
                hideLoadingHint();
                showCancelView();
            }
        }
        return true;
    }
    /***
     * 恢复webview的平台通知，需要时重新请求
     */
    public void resumeWebNotifications()
    {
        // Turns web view platform notifications back on, then repeats the catalog request once if
        // one was left pending.
        WebView.enablePlatformNotifications();
        if(resumePending){
            requestCatalogs();
            resumePending = false;
        }
    }
    /***
     * 暂停webview的平台通知
     */
    public void pauseWebNotifications() {
        WebView.disablePlatformNotifications();
    }
    /***
     * 注销广播并回收webview等资源
     */
    public void release() {
        // Must be paired with the registration in the constructor; after this call the web view
        // and the overlays are gone, and getInstance returns null.
        loadingActivity.unregisterReceiver(refreshReceiver);
        webView.clearCache(true);
        webView.clearCookies(loadingActivity);
        webView.clearWebViewDB();
        webView = null;
        loadingHint.destroyDrawingCache();
        loadingHint = null;
        cancelView = null;
        errorView = null;
        fullParams = null;
        instance = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                // The popup is rebuilt on every menu press; a fresh view has no parent, so it is
                // added to the window.
                showFloatingButton();
                if(floatingView.getParent() == null)
                {
                    windowManager.addView(floatingView, windowParams);
                } 
            }
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                // With no load running, the method returns false so the back key goes to the host;
                // key-up events for menu and back are consumed.
                if(loadingListener != null)loadingListener.onLoadingCancel();
                else return false;
            }
        }else{
            return super.dispatchKeyEvent(event);
        }
        return true;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // While the retry view is showing, it alone receives touch events, so the page under it
        // cannot be used.
        if(cancelVisible)
        {
            return cancelView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
