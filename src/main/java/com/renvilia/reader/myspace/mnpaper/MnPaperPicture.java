/*
 * A full-screen picture viewer. It loads the "URL" extra into the MnPaperPictureWebView from
 * layout mn_paper_picture, with JavaScript on and cache-first loading. Only one instance is kept
 * in the static field: a new onCreate finishes the previous one, and the web view and helpers
 * reach the activity through getInstance. The web view reports page-driven zoom and noZoom actions
 * back through PaperViewControl, which toggles zoom support here. nextPage and previousPage call
 * page JavaScript functions with the session id. onDestroy clears the WebView cache, history,
 * cache files and session cookies, hides the view, and schedules PictureDestroyTask after the
 * zoom-controls timeout.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.common.ReadTimer;
import com.renvilia.reader.txcf.login.LoginCallback;

import java.io.File;
import java.util.Timer;

public class MnPaperPicture extends ScreenManager implements PaperViewControl {

	String tag = "MnPaperPicture";

	protected Context context;

	protected FrameLayout contentLayout = null;
	private RelativeLayout containerLayout = null;
	public MnPaperPictureWebView webView = null;
	public ProgressDialogHelper timer = null;
	public ProgressDialogHelper slideshow = null;
	public boolean enabled = true;

	public boolean loaded = false;
	private MnPaperCommentBar commentBar = null;

	
	private RelativeLayout webViewLayout;
	private int densityDpi;
	private WebSettings settings;
	private boolean zoomed = false;

	/**
	 * Static so that the web view and listeners can reach the live activity. It is reassigned only
	 * in onCreate. The web view ignores touches while it is null.
	 */
	static MnPaperPicture instance = null;
	
	
	private void readUrlFromIntent(){
		url = getIntent().getStringExtra("URL");
		NLog.debug(tag, "MnPaperPicture.java url=" + url);
		// A null value, an empty string or the literal text "null" (any case) counts as missing. A
		// toast is shown and finish is requested. context must already be set for the toast, which
		// onCreate ensures.
		if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)) {
			Toast.makeText(context, R.string.mn_paper_picture_urlNull,Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	
	/** 图片地址 */
	String url;
	
	String shareTitle;
	String shareText;
	String shareUrl;
	String pageUrl;
	
	/**
	 * This must run after setContentView and after the URL is read, because initWebSettings loads
	 * url immediately.
	 */
	private void initViews() {
		//绑定界面控件
		containerLayout = (RelativeLayout) findViewById(R.id.mn_paper_picture_layout);
		webViewLayout = (RelativeLayout) containerLayout.findViewById(R.id.readonline_webview_layout);
		webView = (MnPaperPictureWebView) webViewLayout.findViewById(R.id.pictureWebView);
		initWebSettings();
		
		// instance equals this here, because onCreate assigns it before calling initViews.
		slideshow = new ProgressDialogHelper(instance, false);
		slideshow.reset();
		slideshow.setCancelListener(new PictureCancelListener(this));
	}

	
	public static MnPaperPicture getInstance() {
		return instance;
	}
	
	/**
	 * 初始化WebView配置
	 */
	private void initWebSettings() {
		settings = webView.getSettings();
		getDensityZoom();
		// Cached copies are served even when stale, and the network is used only on a cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setDefaultZoom(ZoomDensity.MEDIUM);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		//打开触屏获取焦点
		webView.setWebChromeClient(new WebChromeClient());
		webView.requestFocus();
		webView.requestFocusFromTouch();
		//设置监听器
		webView.setListener(this);
		webView.setOnLongClickListener(new PictureLongPressListener(this));
		// The page is loaded last, after every setting and listener is in place.
		webView.loadUrl(this.url);
	}
	
	/**
	 * 根据屏幕密度获取对应zoom参数
	 */
	private ZoomDensity getDensityZoom() {
		// Examples: 240 (high) or 320 gives FAR, 160 gives MEDIUM, and 120 gives CLOSE. Any other
		// value, such as 480, falls to MEDIUM. The result is also stored in densityDpi.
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
		// Only direct children are deleted before the directory itself. File.delete returns false
		// on a non-empty directory, so the directory stays if it has subfolders. Any exception,
		// including a null listing, is printed and swallowed.
		try {
			// 清除html缓存
			File curCache = CacheManager.getCacheFileBaseDir();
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
		// The null check keeps this callable after onDestroy has set slideshow to null.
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
	public void nextPage() {
		// Runs the page's nextPicture function with the session id as a single-quoted string
		// argument, so the loaded page must define that function.
		webView.loadUrl("javascript:nextPicture('"
				+ CM_Utility.getSessionId() + "')");
	}

	@Override
	public void previousPage() {
		webView.loadUrl("javascript:prevPicture('"
				+ CM_Utility.getSessionId() + "')");
	}

	@Override
	public void zoomIn() {
		// zoomed mirrors the last call so that isZoom can report it.
		zoomed = true;
		NLog.debug(tag, "zoom()");
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// On API 8 to 10, except two listed models, the WebView's built-in zoom button controller
		// is swapped by reflection for one with hidden controls.
		if (Build.VERSION.SDK_INT > 7 && (Build.VERSION.SDK_INT) < 11
				&& !Build.MODEL.equals("MT870")&& !Build.MODEL.equals("MT917")) {
			webView.replaceZoomController(webView);
		}
		// On API 11 and above, except two listed models, the on-screen zoom buttons are hidden
		// while pinch zoom stays enabled.
		if (Build.VERSION.SDK_INT >= 11
				&& !Build.MODEL.equals("Lenovo A630t") && !Build.MODEL.equals("K-Touch S5t")) {
			settings.setDisplayZoomControls(false);
		}
	}

	@Override
	public void zoomOut() {
		zoomed = false;
		NLog.debug(tag, "noZoom()");
		// Turning both off disables pinch zoom and the zoom buttons together.
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);	
	}

	@Override
	public boolean isZoom() {
		NLog.debug(tag, "MnPaperPicture.java isZoom() isZoom = " + zoomed);
		return zoomed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn_paper_picture);
		
		// Only one viewer lives at a time: an earlier instance is finished before this one takes
		// over the static field.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		
		// 获取设置
		ReaderPreferences2.loadPreferences(this);
		// context must be assigned before readUrlFromIntent, because its toast uses it.
		context = this;
		instance = this;
		// 在线阅读计时辅助类
		helper = new ReadTimer(context);
		readUrlFromIntent();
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

			// createInstance must come before getInstance, which would otherwise fail. Session
			// cookies are then removed.
			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().startSync();
			// 清除会话cookies
			CookieManager.getInstance().removeSessionCookie();
			
			if (webView != null) {
				// The view is hidden at once, and PictureDestroyTask runs later. The delay equals
				// the system zoom-controls timeout in milliseconds.
				webView.setVisibility(View.GONE);
				long delay = ViewConfiguration.getZoomControlsTimeout();
				new Timer().schedule(new PictureDestroyTask(this), delay);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This sits outside the try, so the dialog is dismissed even if the web cleanup threw.
		pauseSlideshow();
		timer = null;
		slideshow = null;
		
		super.onDestroy();
	}
	
	private Handler handler = new Handler();

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with enablePlatformNotifications in onResume.
		WebView.disablePlatformNotifications();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebView.enablePlatformNotifications();
	}
	
	LoginCallback loginListener = new OpenShareAction(this);
	LoginCallback loginFailListener =  new OpenSimplePageAction(this);
	
	/**
	 * The field names do not match the types: prevClickListener is a PictureLoginClickListener and
	 * nextClickListener is a PictureSaveClickListener.
	 */
	protected View.OnClickListener prevClickListener = new PictureLoginClickListener(this);
	
	protected View.OnClickListener nextClickListener = new PictureSaveClickListener(this);
	
	private final int firstMode = 1;
	
	private final int secondMode = 2;
	
}
