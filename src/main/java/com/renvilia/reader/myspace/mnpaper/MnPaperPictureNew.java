/*
 * A picture viewer that reads the picture URL, plus optional previous and next URLs, from intent
 * extras. It shows the picture in the MnPaperPictureNewWebView from layout mn_paper_picture_new.
 * Unlike MnPaperPicture, pinch zoom is enabled once at setup and never toggled. A single live
 * instance is held in a private static field and reached through getInstance; the web view handles
 * touches only while that field is non-null. Teardown clears the cache, history, cache files and
 * session cookies, hides the web view, and schedules WebViewDestroyTask after the zoom-controls
 * timeout.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.common.ReadTimer;

import java.io.File;
import java.util.Timer;

public class MnPaperPictureNew extends ScreenManager implements PaperMarker {

	/**
	 * The same tag text as MnPaperPicture, so logs from both viewers share one tag.
	 */
	private String tag = "MnPaperPicture";
	protected Context context;
	public MnPaperPictureNewWebView webView = null;
	public ProgressDialogHelper slideshow = null;
	public boolean enabled = true;
	
	private RelativeLayout layout = null;
	private RelativeLayout webViewLayout;
	private int densityDpi;
	private WebSettings settings;
	
	int minDistance = 100;
	int minVelocity = 200;

	private static MnPaperPictureNew instance;
	
	
	private void readIntentExtras(){
		Intent intent = getIntent();
		pictureUrl = intent.getStringExtra("PICURL");
		NLog.debug(tag, "MnPaperPictureNew.java url=" + pictureUrl);
		// The previous and next URLs are not checked and may be null.
		prevUrl = intent.getStringExtra("prevPICURL");
		nextUrl = intent.getStringExtra("nextPICURL");
		// Null, empty or "null" (any case) ends the activity with a toast. context must be set
		// first, which onCreate does.
		if (pictureUrl == null || "".equals(pictureUrl) || "null".equalsIgnoreCase(pictureUrl)) {
			Toast.makeText(context, R.string.mn_paper_picture_urlNull,Toast.LENGTH_LONG).show();
			finish();
		}	
	}
	
	/** 图片地址 */
	private String pictureUrl;
	
	/** 前一幅图片的URL */
	private String prevUrl;
	
	
	/** 后一幅图片的URL */
	private String nextUrl;
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		//绑定界面控件
		layout = (RelativeLayout) findViewById(R.id.mn_paper_picture_new_layout);
		webViewLayout = (RelativeLayout) layout.findViewById(R.id.readonline_webview_layout);
		webView = (MnPaperPictureNewWebView) webViewLayout.findViewById(R.id.pictureWebView);
		initWebSettings();
		// instance is already this, because onCreate assigns it before initViews.
		slideshow = new ProgressDialogHelper(instance, false);
		slideshow.reset();
		slideshow.setCancelListener(new PictureNewCancelListener(this));
	}
	
	
	public static MnPaperPictureNew getInstance() {
		return instance;
	}
	
	/**
	 * 初始化WebView配置
	 */
	private void initWebSettings() {
		settings = webView.getSettings();
		getDensityZoom();
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setDefaultZoom(ZoomDensity.MEDIUM);
		
		// 初始化zoom的设置
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// On API 8 to 10, except two listed models, the built-in zoom controller is replaced by
		// reflection with one whose buttons are hidden.
		if (Build.VERSION.SDK_INT > 7 && (Build.VERSION.SDK_INT) < 11&& !Build.MODEL.equals("MT870")&& !Build.MODEL.equals("MT917")) {
			webView.replaceZoomController(webView);
		}
		// On API 11 and above, except two listed models, the zoom buttons are hidden while pinch
		// zoom keeps working.
		if (Build.VERSION.SDK_INT >= 11 && !Build.MODEL.equals("Lenovo A630t") && !Build.MODEL.equals("K-Touch S5t")) {
			settings.setDisplayZoomControls(false);
		}
		
		
		
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		//打开触屏获取焦点
		webView.setWebChromeClient(new WebChromeClient());
		webView.requestFocus();
		webView.requestFocusFromTouch();
		//设置监听器
		webView.setListener(this);
		webView.setOnLongClickListener(new PictureNewLongPressListener(this));
		// The page is loaded only after all settings and listeners are set.
		webView.loadUrl(this.pictureUrl);
	}
	
	/**
	 * 根据屏幕密度获取对应zoom参数
	 */
	private ZoomDensity getDensityZoom() {
		// Examples: 240 or 320 dpi gives FAR, 160 gives MEDIUM, 120 gives CLOSE, and any other
		// value gives MEDIUM.
		densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		ZoomDensity zoom = ZoomDensity.MEDIUM;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
		case 320:// XHDPI
			zoom = ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoom = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_LOW:
			zoom = ZoomDensity.CLOSE;
			break;
		default:
			zoom = ZoomDensity.MEDIUM;
			break;
		}
		return zoom;
	}

	/**
	 * 删除缓存目录下的文件
	 */
	private void clearCacheFiles() {
		try {
			// 清除html缓存
			File curCache = CacheManager.getCacheFileBaseDir();
			// Deletes the top-level files and then the directory. A non-empty subfolder keeps the
			// directory, and any exception is printed and ignored.
			if (curCache != null && curCache.exists() && curCache.isDirectory()) {
				File[] list = curCache.listFiles();
				for (File file : list) {
					file.delete();
				}
				curCache.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void pauseSlideshow() {
		if (slideshow != null && slideshow.isShowing()) {
			slideshow.dismiss();
		}
	}

	public void resumeSlideshow() {
		if (slideshow != null && !slideshow.isShowing()) {
			slideshow.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NLog.debug(tag, "MnPaperPictureNew.java entered");
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn_paper_picture_new);
		// Finishing an earlier instance keeps a single viewer alive and the static field pointing
		// at the newest one.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		// 获取设置
		ReaderPreferences2.loadPreferences(this);
		// Assigned before readIntentExtras, whose toast needs a context.
		context = this;
		instance = this;
		// 在线阅读计时辅助类
		helper = new ReadTimer(context);
		readIntentExtras();
		initViews();
	}
	
	private ReadTimer helper;
	
	@Override
	public void onDestroy() {
		try {
			if (webView != null) {
				webView.clearCache(true);
				webView.clearHistory();
			}
			// 清除文件缓存
			clearCacheFiles();

			// createInstance must run before getInstance. Session cookies are then removed.
			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().startSync();
			// 清除会话cookies
			CookieManager.getInstance().removeSessionCookie();
			
			if (webView != null) {
				// The view is hidden now and destroyed by WebViewDestroyTask after the
				// zoom-controls timeout, in milliseconds.
				webView.setVisibility(View.GONE);
				long delay = ViewConfiguration.getZoomControlsTimeout();
				new Timer().schedule(new WebViewDestroyTask(this), delay);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even if the cleanup above threw, because it sits outside the try.
		pauseSlideshow();
		slideshow = null;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		WebView.disablePlatformNotifications();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebView.enablePlatformNotifications();
	}
}
