/*
 * Hosts a full-screen JSWebView that loads a page whose host comes from CM_Utility.getPaperHost
 * and whose path is fixed, and shows a popup menu over it. onCreate sets the URL before it builds
 * the web view, because initWebView loads pageUrl at once. A MENU key press builds the menu items
 * from MenuConfig and adds the popup to the window manager. Item clicks go to PageClickListener,
 * and dismissal goes to MnPaperPageCallback. A contact picker result under request code 1 or 2 is
 * passed to the page as an addContact action with the name and number.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.bplusc.BPlusCWebView;
import com.renvilia.reader.txcf.bplusc.JSWebView;

import java.util.ArrayList;

public class MnPaperAbstractPage extends ScreenManager {

	
	/**
	 * URL
	 */
	private String pageUrl;
	
	/**
	 * url地址
	 */
	private void setUrl(){
		// The host part comes from CM_Utility.getPaperHost, given a default host:port string. Only
		// the scheme and the path are fixed here.
		pageUrl = "http://" + CM_Utility.getPaperHost("203.0.113.10:8084") + "/wap360/js_pro.html";
	}
	
	JSWebView webView;
	private void initWebView(){		
		webView = new JSWebView(this);
		// FILL_PARENT on both axes makes the web view cover the whole content area. addContentView
		// adds it alongside any existing content instead of replacing that content.
		addContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		webView.loadUrl(pageUrl);
	}
	

	
	/** 菜单配置 */
	private MenuConfig menuConfig;
	/** 弹出菜单 */
	MenuPopupView menuView;
	/** 菜单窗口管理器 */
	private WindowManager windowManager = null;
	/** 窗口参数 */
	private WindowManager.LayoutParams windowParams = null;
	
	/**
	 * menuView is set to null first, so the block below always runs. Each call loads menu config
	 * 74 again and builds a new popup with new window params, so the popup always reflects the
	 * current config.
	 */
	private void showMenu() {
		if (menuView != null) {
			menuView = null;
		}
		if (menuView == null) {
			menuConfig = new MenuConfig();
			menuConfig.loadMenu(74);
			menuView = new MenuPopupView(this, menuConfig.getIcons(),
					menuConfig.getTitles(), menuConfig.getCodes());
			menuView.setVisibility(View.VISIBLE);
            menuView.setDismissListener(new MnPaperPageCallback(this));
            windowManager = getWindowManager();
			menuView.setWindowManager(windowManager);
			// Width comes from menuView.getScreenSize and height wraps the content.
			// TYPE_APPLICATION_PANEL places the popup as a panel above this activity's window. The
			// TRANSPARENT pixel format lets the area around the drawn menu show through.
			windowParams = new WindowManager.LayoutParams(menuView.getScreenSize(this),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			windowParams.gravity = Gravity.CENTER;
			menuView.setItemClickListener(clickListener);// 设置菜单点击监听器
		}
		// The popup is added only when it is not already attached to a window, so addView is never
		// called twice for one view.
		if (menuView.getParent() == null) {
			windowManager.addView(menuView, windowParams);
		}
	}
	
	/**
	 * 菜单点击事件
	 */
	protected View.OnClickListener clickListener = new PageClickListener(this);
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean handled = false;
		switch (e.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			// The menu opens on key down only, but both down and up are reported as handled. The
			// default menu handling therefore never sees the MENU key.
			if (e.getAction() == KeyEvent.ACTION_DOWN) {
				showMenu();
			}
			handled = true;
			break;
		default:
			handled = super.dispatchKeyEvent(e);
			break;
		}
		return handled;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request codes 1 and 2 share one path. Only RESULT_OK sends anything; cancelled picks are
		// ignored.
		case 1:
		case 2:
			switch (resultCode) {
			case Activity.RESULT_OK:
				
				ArrayList<String> loadParams = new ArrayList<String>();
				// Order matters: the name goes first and the number second in the list given to
				// submitToServer.
				loadParams.add(data.getStringExtra("PICKER_CONTACT_NAME"));
				loadParams.add(data.getStringExtra("PICKER_CONTACT_NUMBER"));
				
				webView.submitToServer(BPlusCWebView.Actions.addContact,
						loadParams);
				break;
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
		// requestWindowFeature must run before any content is added, so it comes before
		// super.onCreate and initWebView.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);	
		super.onCreate(savedInstanceState);
		setUrl();
		initWebView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup and the config are released and set to null, so neither keeps a reference to
		// the destroyed activity.
		if(menuView != null){
			menuView.recycle();
			menuView = null;
		}
		
		if (menuConfig != null) {
			menuConfig.reset();
			menuConfig = null;
		}
	}
	

	
	
}
