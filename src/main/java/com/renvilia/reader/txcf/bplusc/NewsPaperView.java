/*
 * Shows a newspaper tab as a web page, with a title bar that sits over a custom web view and stays
 * hidden until a page loads. Every load goes through loadUrl, which shows a cancellable loading
 * hint and clears mHasCanceled. The web view client then either hides the hint and reveals the
 * title bar, or marks the load canceled and shows a local error page. The flags mHasCanceled,
 * mNeedRefresh and mGetDataSuccess are shared by the client callbacks, the broadcast receiver, the
 * cancel listener and onResume, which uses them to decide whether and how to reload. The menu key
 * opens a popup menu whose items refresh the page, open settings or start login.
 */
package com.renvilia.reader.txcf.bplusc;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.CMGallery;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.SettingCustomer;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.login.LoginOption;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class NewsPaperView extends BaseMainView
{
    /**
     * Turns web view progress into loading hint and title bar changes, and keeps link clicks
     * inside this view.
     */
    private class JSWebViewClient extends WebViewClient
    {
        @Override
        public void onLoadResource(WebView view, String url)
        {
            // After an error or a user cancel, late callbacks must not hide the hint or reveal the
            // title bar again.
            if (!mHasCanceled)
            {
                // The title bar can appear before onPageFinished when a loaded resource URL
                // matches the page-loaded check.
                if (PriceFormatter.isPageLoadedUrl(url))
                {
                    mGetDataSuccess = 0;
                    hideLoadingHint();
                    Logger.logError(TAG, "webview end loading... endtime is:" + System.currentTimeMillis());
                    validateTitleBar();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (!mHasCanceled)
            {
                mGetDataSuccess = 0;
                hideLoadingHint();
                validateTitleBar();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Setting mHasCanceled first means the onPageFinished that follows for the error page
            // leaves the title bar hidden, and the next onResume reloads mUrl.
            mHasCanceled = true;
            hideLoadingHint();
            invalidateTitleBar();
            view.loadDataWithBaseURL(null, CM_Utility.readErrorHtml(mParent), "text/html", "utf-8", null);
        }

        /**
         * 当证书错误时被调用
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // The secure load is refused rather than continued, then handled like any other load
            // error.
            handler.cancel();
            mHasCanceled = true;
            hideLoadingHint();
            invalidateTitleBar();
            view.loadDataWithBaseURL(null, CM_Utility.readErrorHtml(mParent), "text/html", "utf-8", null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // A URL starting with "sms:" opens the SMS composer addressed to the text after
            // "sms:"; e.g. "sms:10086" becomes "smsto:10086".
            if (url.startsWith("sms:"))
            {
                String number = url.substring(url.indexOf("sms:") + 4);
                Uri uri = Uri.parse("smsto:" + number);
                Intent simIntent = new Intent("android.intent.action.SENDTO", uri);
                try
                {
                    mParent.startActivity(simIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    // No messaging app can handle the link; stay on the page.
                }
            }
            else
            {
                // Any other link is loaded through loadUrl, so the loading hint shows and mUrl
                // follows the new page.
                loadUrl(url, false);
            }
            // Returning true for every URL stops the web view from navigating by itself.
            return true;
        }
    }

    private HashMap mDataMap;

    /**
     * Starts at -1 in the constructor and becomes 0 once a page or page-loaded resource arrives.
     * loadUrl does not reset it, so after the first success a cancel leaves the current content in
     * place.
     */
    int mGetDataSuccess;

    /**
     * Starts true, so the first onResume loads mUrl. Cleared by loadUrl and set again by cancel or
     * load errors.
     */
    boolean mHasCanceled = true;

    private LayoutInflater mInflater;

    /**
     * When true, the next onResume reloads mUrl with the cache and cookies cleared. loadUrl resets
     * it.
     */
    boolean mNeedRefresh = false;

    JSWebView mWebView;

    String mUrl;

    String mBottomNavigationTabTag;

    /**
     * Stops the load when the user cancels the hint. The error page is shown only if no page has
     * loaded yet, because mGetDataSuccess is still not 0.
     */
    private LoadingCancelListener mLoadingCancelListener = new LoadingCancelListener() {
        @Override
        public void onLoadingCancel()
        {
            mHasCanceled = true;
            mWebView.stopLoading();
            if (mGetDataSuccess != 0)
            {
                invalidateTitleBar();
                mWebView.loadDataWithBaseURL(null, CM_Utility.readErrorHtml(mParent), "text/html", "utf-8", null);
            }
        }
    };

    // 手机阅读-顶端返回栏部分相关
    private Button mBookshelfButton;

    private Button mChannelSwitchButton;

    private View mTopTileUpView;

    private View.OnClickListener mChannelSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // The broadcast goes to whichever receiver handles the channel switch mode; this view
            // only sends it.
            Intent intent = new Intent("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CHANNEL_SWITCH_ACTION");
            mParent.sendBroadcast(intent);
        }
    };

    private View.OnClickListener mBookshelfListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(mParent, Loading.class);
            // REORDER_TO_FRONT brings an existing Loading activity in the task forward instead of
            // stacking a new one, and the extra asks it to return to the local bookshelf.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("return_local_bookshelf", true);
            mParent.startActivity(intent);
        }
    };

    /**
     * Registered in the constructor and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("WEB_VIEW_REFRESH_ACTION".equals(action))
            {
                // A refresh during login just clears the login flag. After a session timeout the
                // saved success URL, if non-empty, is reloaded at once with the cache cleared. Any
                // other refresh is deferred to onResume through mNeedRefresh.
                if (mWebView.mLoginB)
                    mWebView.mLoginB = false;
                else if (mWebView.sessionOut)
                {
                    mNeedRefresh = true;
                    mWebView.sessionOut = false;
                    if (mWebView.getSuccessUrl() != null && !mWebView.getSuccessUrl().equalsIgnoreCase(""))
                        loadUrl(mWebView.getSuccessUrl(), true);
                }
                else
                    mNeedRefresh = true;
            }
            else

            if ("NEWSPAPER_TAB_URL_AVAILABLE".equals(action))
            {
                // Fills in the tab URL only when this view was built with an empty one. It loads
                // at once only if a load is already pending; otherwise onResume loads it later.
                if (mUrl.equalsIgnoreCase(""))
                {
                    mUrl = Loading.getInstance().getTabUrl(mBottomNavigationTabTag);
                    if (!mHasCanceled)
                        loadUrl(mUrl, false);
                }
            }
        }
    };

    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        public void onClick(View v)
        {
            // Menu item tags hold numeric codes: 0 refreshes, 4 opens settings, 32 and 33 start
            // login. Any other code is ignored and the panel stays open.
            switch (Integer.parseInt(v.getTag().toString()))
            {
                case 0:
                    mCenterMenuPanel.dismiss();
                    refresh();
                    break;
                case 4:
                {
                    mCenterMenuPanel.dismiss();
                    Intent settingsIntent = new Intent(mParent, SettingCustomer.class);
                    mParent.startActivity(settingsIntent);
                }
                    break;
                case 32: // 登录 or 注册
                case 33: // 登录 or 注册
                    mCenterMenuPanel.dismiss();
                    final LoginOption loginOption = LoginManager.getLoginOption();
                    LoginManager.launchLogin(mParent, loginOption);
                    break;
            }
        }

    };

    private MenuConfig mCenterMenuItem; // 配置中间menu

    private int Tag_Activity; // 中间menu的tag值

    MenuPopupView mCenterMenuPanel; // 中间menu的布局

    private WindowManager.LayoutParams lp;

    private WindowManager wm;

    /**
     * data must map "BOTTOM_NAVIGATION_VIEW" to a String tab tag, used later to fetch the tab URL.
     * The loading flag starts at -1, so no page counts as loaded yet.
     */
    public NewsPaperView(SuperAbstractActivity activity, HashMap data, String url)
    {
        super(activity, activity);
        mParent = activity;
        mDataMap = data;
        mUrl = url;
        mBottomNavigationTabTag = (String) mDataMap.get("BOTTOM_NAVIGATION_VIEW");
        mGetDataSuccess = -1;
        /* 初始化顶部栏浮在webView上，平时处于不可见状态 */
        mInflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTopTileUpView = mInflater.inflate(R.layout.top_title_view_up, null);
        mTopTileUpView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                (int) this.getResources().getDimension(R.dimen.top_title_height)));

        // The title bar takes its layout height from the top_title_height dimension and stays
        // invisible until validateTitleBar runs.
        mTopTileUpView.setVisibility(View.INVISIBLE);
        mChannelSwitchButton = (Button) mTopTileUpView.findViewById(R.id.top_title_channel_switch_button);
        mChannelSwitchButton.setBackgroundResource(R.drawable.top_title_channel_switch_newspaper_background);
        mChannelSwitchButton.setOnClickListener(mChannelSwitchListener);
        mBookshelfButton = (Button) mTopTileUpView.findViewById(R.id.top_title_bookshelf_button);
        mBookshelfButton.setBackgroundResource(R.drawable.top_title_bookshelf_newspaper_background);
        mBookshelfButton.setOnClickListener(mBookshelfListener);

        mWebView = new JSWebView(activity);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        mWebView.setWebViewClient(new JSWebViewClient());
        addView(mWebView);
        mWebView.requestFocus();

        // Added after the web view, so the title bar is drawn over it.
        addView(mTopTileUpView);

        IntentFilter filter = new IntentFilter();
        filter.addAction("WEB_VIEW_REFRESH_ACTION");
        filter.addAction("NEWSPAPER_TAB_URL_AVAILABLE");
        mParent.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Hides the title bar and turns off both buttons, so touches on the hidden bar do nothing.
     */
    final void invalidateTitleBar()
    {
        mTopTileUpView.setVisibility(View.INVISIBLE);
        mChannelSwitchButton.setClickable(false);
        mBookshelfButton.setClickable(false);
    }

    /**
     * Shows the hint before clearing mHasCanceled, records url as the page to reload on resume,
     * and drops any pending refresh.
     */
    final void loadUrl(String url, boolean cleanCache)
    {
        showLoadingHint(mLoadingCancelListener);
        mHasCanceled = false;
        mNeedRefresh = false;
        mUrl = url;

        // With cleanCache true, cached content and cookies are cleared first, so the page is
        // fetched fresh, for example after a session timeout.
        if (cleanCache)
        {
            mWebView.clearCache(true);
            mWebView.clearCookies(mParent);
        }
        Logger.logError(TAG, "webview start loading... starttime is:" + System.currentTimeMillis());
        mWebView.loadUrl(url);
    }

    /**
     * Rebuilds the panel on every call, so menu items follow the current login option.
     */
    private void setCenterMenuPanel()
    {
        if (mCenterMenuPanel != null)
        {
            mCenterMenuPanel = null;
        }
        if (mCenterMenuPanel == null)
        {
            // 根据登录状态设置codelist
            final LoginOption option = LoginManager.getLoginOption();
            // These menu ids go to MenuConfig.loadMenu. Any other option keeps the previously set
            // value.
            switch (option)
            {
                case OPTION_LOGIN:
                    Tag_Activity = 75;
                    break;
                case OPTION_LOGOUT:
                    Tag_Activity = 76;
                    break;
            }

            mCenterMenuItem = new MenuConfig();
            mCenterMenuItem.loadMenu(Tag_Activity);

            mCenterMenuPanel = new MenuPopupView(mParent, mCenterMenuItem.getIcons(), mCenterMenuItem.getTitles(),
                    mCenterMenuItem.getCodes());// 菜单项
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            switch (LoginManager.getLoginOption())
            {
                case OPTION_LOGIN:
                    mCenterMenuPanel.enableItem(0);
                    break;
                case OPTION_LOGOUT:
                    mCenterMenuPanel.enableItem(0);
                    break;
            }

            wm = mParent.getWindowManager();
            mCenterMenuPanel.setWindowManager(wm);

            // The panel width comes from the screen size, its height wraps its items, and it is
            // centered as an application panel window.
            lp = new WindowManager.LayoutParams(mCenterMenuPanel.getScreenSize(mParent),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    135168,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.CENTER;

            mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
        }
    }

    /**
     * Shows the title bar and turns its buttons back on after a successful load.
     */
    final void validateTitleBar()
    {
        mTopTileUpView.setVisibility(View.VISIBLE);
        mChannelSwitchButton.setClickable(true);
        mBookshelfButton.setClickable(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // When a CMGallery has focus, an up key forces a new layout pass.
        if (mParent.getCurrentFocus() instanceof CMGallery)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
            {
                requestLayout();
            }
        }
        // A menu key press builds the panel and attaches it to the window only if it is not
        // already attached. The event is then consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            setCenterMenuPanel();
            if (mCenterMenuPanel.getParent() == null)
            {
                wm.addView(mCenterMenuPanel, lp);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean handleResult(int what)
    {
        return false;
    }

    /**
     * Clears web data and drops the web view after unregistering the receiver, so no further
     * broadcasts can reach it.
     */
    public void onDestroy()
    {
        mParent.unregisterReceiver(mBroadcastReceiver);
        mWebView.clearCache(true);
        mWebView.clearCookies(mParent);
        mWebView.clearWebViewDB();
        mWebView = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Platform notifications are static for all web views and are turned back on in onResume.
        WebView.disablePlatformNotifications();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        hideCancelView();
        WebView.enablePlatformNotifications();
        // A pending refresh reloads with a clean cache. Otherwise the page reloads only if the
        // last load was canceled or failed, or nothing has loaded yet.
        if (mNeedRefresh)
            loadUrl(mUrl, true);
        else if (mHasCanceled)
            loadUrl(mUrl, false);
    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void refresh()
    {
        // A menu refresh always clears the cache and cookies before reloading the current URL.
        loadUrl(mUrl, true);
    }

    @Override
    public void sendRequest()
    {

    }

    public static final String TAG = "webview_performance";
}
