/*
 * Shows the page named by the intent's "URL" extra in a JSWebView that it creates, with a progress
 * dialog and offline checks. finishOnError is true until ReaderWebViewClient sees the first page
 * finish: before that, going offline or cancelling the dialog closes the activity, and afterwards
 * it only aborts the action. The menu key opens a floating panel whose item 0 reloads the page,
 * releasing back closes the activity, and results from request codes 1 and 2 send a contact to the
 * page. onNewIntent reuses the same web view and clears its history once the new page finishes.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.bplusc.BPlusCWebView;
import com.renvilia.reader.txcf.bplusc.JSWebView;
import com.renvilia.reader.txcf.common.NetworkUtil;

import java.util.ArrayList;

public class MnPaperRichReader extends ScreenManager {
    ProgressDialogHelper loadingIndicator;

    String url;
    JSWebView webView;
    MenuPopupView floatingMenu;
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;
	private RelativeLayout readOnlineLayout;
	private MnPaperReaderToolbar readerToolbar;
	private FrameLayout webviewLayout;
	private MenuConfig menuConfig;
    /**
     * Set on back-key down and checked on back-key up, so finishing needs a full press seen by
     * this activity.
     */
    private boolean backPressed = false;
    boolean finishOnError = true;
    /**
     * Tells ReaderWebViewClient to clear history after the next page finishes, so back navigation
     * cannot return to the document shown before the new intent.
     */
    boolean newIntentReceived = false;

    protected android.view.View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
    /**
     * A missing or empty extra calls finish(), which only asks the activity to close; the caller
     * keeps running after it returns.
     */
    private void readUrlFromIntent() {
        if (null != getIntent().getStringExtra("URL") && getIntent().getStringExtra("URL").length() > 0) {
            url = getIntent().getStringExtra("URL");
        } else {
            finish();
        }
    }

    private void initViews() {
		readOnlineLayout = (RelativeLayout) findViewById(R.id.readonline_layout);
		readerToolbar = (MnPaperReaderToolbar) readOnlineLayout.findViewById(R.id.readerToolbar);
		// The toolbar layout starts as GONE in this reader.
		readerToolbar.setVisibility(View.GONE);

		webviewLayout = (FrameLayout) readOnlineLayout.findViewById(R.id.current_webview_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        webView = new JSWebView(this);
        webviewLayout.addView(webView, params);
        configureWebView();
        initProgress();
        // The offline message comes from CM_Utility for code "-2". When finishOnError is false,
        // the method returns before loadUrl, so no page is requested.
        if(NetworkUtil.isNetworkUnavailable(mContext)){
        	Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
        	if (finishOnError) {
        		finish();
        	} else {
        		return;
        	}
        }
        webView.loadUrl(url);
    }

    private void initProgress() {
        loadingIndicator = new ProgressDialogHelper(this, false);
        loadingIndicator.reset();
        loadingIndicator.setCancelListener(new ReaderCancelListener(this));
    }

	private void configureWebView() {
        webView.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new ReaderWebViewClient(this));
    }

    /**
     * Throws away any earlier menu, so the second block always runs and each menu press builds a
     * new panel from menu configuration 77.
     */
    private void initFloatingMenu() {
        if (floatingMenu != null) {
            floatingMenu = null;
        }

        if (floatingMenu == null) {
            menuConfig  = new MenuConfig();
            menuConfig.loadMenu(77);
            floatingMenu = new MenuPopupView(this, menuConfig.getIcons(),
                    menuConfig.getTitles(), menuConfig.getCodes());

            floatingMenu.setVisibility(View.VISIBLE);

            windowManager = getWindowManager();
            floatingMenu.setWindowManager(windowManager);


            // The panel is as wide as getScreenSize reports and as tall as its content, at offset
            // 0,0. It uses an application-panel window type with a transparent format and is
            // centred by the gravity set below.
            windowParams = new WindowManager.LayoutParams(
                    floatingMenu.getScreenSize(MnPaperRichReader.this), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);

            windowParams.gravity = Gravity.CENTER;

            // Panel items go to ToolbarClickListener, which handles tag 0 by closing the panel and
            // reloading.
            floatingMenu.setItemClickListener(toolbarClickListener);
        }
    }

    /**
     * clearCache(true) also removes disk files, so the reload fetches url again; url follows links
     * through ReaderWebViewClient.
     */
    public void reload() {
        webView.clearCache(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only menu-key down is taken here, and it is consumed; every other event goes through
        // normal dispatch, which includes onKeyDown/onKeyUp.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            initFloatingMenu();
            // Adds the panel window only if it is not already attached, since adding an attached
            // view to the WindowManager fails.
            if (floatingMenu.getParent() == null) {
                windowManager.addView(floatingMenu, windowParams);
            }
            handled = true;
        }  else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request codes 1 and 2 are handled the same way.
            case 1:
            case 2:
                switch(resultCode){
                case RESULT_OK:
                    // On RESULT_OK the contact name and number are sent to the page in that order
                    // as the addContact action; other result codes do nothing.
                    ArrayList param = new ArrayList();
                    param.add(data.getStringExtra("PICKER_CONTACT_NAME"));
                    param.add(data.getStringExtra("PICKER_CONTACT_NUMBER"));
                    webView.submitToServer(BPlusCWebView.Actions.addContact, param);
                default:
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The URL has to be read before initViews, which loads it.
        readUrlFromIntent();
        setContentView(R.layout.mn_paper_readonline);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes cached files, cookies and the web view database before dropping the reference.
        webView.clearCache(true);
        webView.clearCookies(mContext);
		webView.clearWebViewDB();
        webView = null;
        if (null != loadingIndicator){
            if (loadingIndicator.isShowing()) {
                loadingIndicator.dismiss();
            }
            loadingIndicator = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            handled = true;
            // The back key is always consumed here, so the default back handling never runs;
            // closing happens in onKeyUp.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backPressed = true;
            }
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handled = true;
            if (event.getAction() == KeyEvent.ACTION_UP && backPressed) {
                backPressed = false;
                finish();
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which readUrlFromIntent reads.
        setIntent(intent);
        readUrlFromIntent();
        newIntentReceived = true;
        if(NetworkUtil.isNetworkUnavailable(mContext)){
        	Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            if (finishOnError) {
                finish();
            } else {
                return;
            }
        }
        // Stops the old load and blanks the view before loading the new URL into the same web
        // view.
        webView.stopLoading();
        webView.clearView();
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These static WebView calls are paired: disabled while paused and enabled again on
        // resume.
        WebView.disablePlatformNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebView.enablePlatformNotifications();
    }
}
