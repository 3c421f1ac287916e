/*
 * Shows web newspaper pages in a custom scrolling WebView, with page-to-page navigation, a page
 * cache, font and brightness settings, and toolbar pop-ups. onCreate reads the launch extras,
 * builds the views and requests the start URL with font parameters added. The WebView reports
 * neighbour pages through onNext and onPrev, and onPageStart and onPageEnd then load them through
 * sendRequest with types 2001 and 1999. Background results arrive in handleResult4, which reads
 * the cached HTML into a PageInfo, stores it in MnPaperCache and renders it through
 * loadFromHistory. Only one instance is kept in the static currentInstance, and a newer one
 * finishes the older.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.ListeningBookActivity;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.ReadTimer;
import com.renvilia.reader.txcf.common.ReaderGuideLayout;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.mainscreen.MainScreen;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the screen for the pages and as the PageNavigationListener the scroll WebView calls back
 * into.
 */
public class MnPaperReader extends ScreenManager implements PageNavigationListener {

	/**
	 * Set in onCreate to the newest activity and cleared in onDestroy only if it still points to
	 * that activity; used as the Context for toasts and views.
	 */
	public static MnPaperReader currentInstance = null;
	
	/**
	 * When true, sendRequest finishes the activity if the network check fails; onNewIntent sets it
	 * back to true.
	 */
	boolean finishOnFailure = true;
	private boolean firstLaunch = true;
	/**
	 * Set once loadFromHistory renders content; closeReader and handleResult4 finish the activity
	 * only while this is still false.
	 */
	private boolean pageLoaded = false;
	/**
	 * Set on back key down and cleared on the matching key up, so onKeyUp finishes only for a
	 * press that began in this activity.
	 */
	private boolean backPressed = false;
	/**
	 * Set by onNext and onPrev when a usable neighbour URL arrives; onPageStart and onPageEnd do
	 * nothing while it is false.
	 */
	private boolean navigationPending = false;
	boolean fromNotice = false;
	private boolean backToNewsPaper = false;
	private boolean fromComic = false;
	private boolean fromPush = false;

	int brightness;
	/**
	 * Kept within 1 to 5 by updateFontButtons; appendFontParams resets an out-of-range value to 3.
	 */
	int fontLevel = 3;
	/**
	 * Id from readTimer in onResume, handed back to stopTimer in onPause and onDestroy.
	 */
	private int timerKey = 0;
	private ReadTimer readTimer;
	
	private JSONObject pushMessage;
	private String shareSr;
	private String shareUrl;
	private String picUrl;
	private String commentIds;
	
	String[] paperUrls = new String[]{
		"dingyue.html", "dingyue_center.html", "dingyue_list.html", "dingyue_manage.html", "dingyue_ydy.html",
		"huati.html", "huati_detail.html", "huati_hot.html", "huati_pl.html",
		"js_fee.html", "js_feecx.html", "js_pro.html",
		"jujiao.html", "jujiao_hzxw.html", "jujiao_more.html",
		"meiti.html", "video.html", "videoimg.html",
		"view_pl.html", "view_try.html", "viewcategory.html",
		"viewnews0.html", "viewnews1b.html", "viewnews1s.html",
		"viewnews1s_more.html", "viewnews1s_ordermore.html",
		"viewnews2b.html", "viewnews2s.html",
		"viewnews4b.html", "viewnews_bz.html", "viewnews_paper.html", "viewnews_tj.html",
		"viewpic.html", "viewpic_dt.html", "viewpic_tj.html",
		"viewpicnews.html",
		"zhuanlan.html", "zhuanlan_detail.html",
		"nightday01.html"
	};
	
	int retryCount = 0;
	/**
	 * Its messages with what 0 are removed in onDestroy.
	 */
	private final Handler handler = new ReaderMessageHandler(this);
	BottomToolbarPopup toolbarPopup;
	private View.OnTouchListener touchListener = new OutsideTouchListener(this);
	private View.OnKeyListener keyListener = new DismissKeyListener(this);
	
	LoginCallback loginSuccessListener =  new ShareContentTask(this);
	LoginCallback loginFailListener = new OpenPageTask(this);

	
	/**
	 * Position of the cache item handled most recently in handleResult4, and -1 before the first
	 * result; it selects which listener slot a page fills.
	 */
	private int requestType = -1;
	private String paperId = null;
	private String title = null;
	private String isOrdered = null;
	private String commentCount = null;
	private String url = null;
	/**
	 * The strings "null" become null here, and the navigation methods treat null, empty and "null"
	 * alike as meaning no neighbour page.
	 */
	private String nextUrl = null;
	private String prevUrl = null;
	private String currentUrl = null;
	private MnPaperCache cache = null;
	private MnPaperCommentBar commentBar = null;
	private FrameLayout webViewLayout = null;
	private PageInfo currentPageInfo = null;
	private MnPaperScrollWebView webView = null;
	ProgressDialogHelper topAutoHide  = null;
	ProgressDialogHelper bottomAutoHide  = null;
	private MnPaperReaderToolbar readerToolbar;
	RelativeLayout readerLayout = null;
	ReaderGuideLayout pageLoader = null;

	/**
	 * currentBean goes with the first request; nextBean and prevBean come with neighbour URLs and
	 * are passed to sendRequest when those pages load.
	 */
	PageLoadListener currentBean = null;
	private PageLoadListener nextBean = null;
	private PageLoadListener prevBean = null;
	/**
	 * readIntent sets this to 4, and the no-next and no-previous toasts are hidden only when it
	 * equals 3.
	 */
	private int navigationState;
	/**
	 * Read in handleResult4: while true, a result of position 1001 (or 999 for the prev flag) is
	 * loaded at once as a next (or previous) page, and the flag is cleared.
	 */
	private boolean waitingNextPage;
	private boolean waitingPrevPage;
	
	@Override
	public void onNext(String url, String nextUrl, PageLoadListener bean){
		// Ignores callbacks whose URL is not the page the WebView shows now, so a late report from
		// an earlier page cannot set the neighbour. The text "null" clears nextUrl, and a blank
		// value leaves it unchanged.
		if(url == null || "".equals(url) || "null".equalsIgnoreCase(url) || !url.equals(webView.getUrl())){
			return;
		}
		
		if("null".equalsIgnoreCase(nextUrl)){
			this.nextUrl = null;
		}else if(nextUrl != null && !"".equals(nextUrl.trim())){
			NLog.debug("MnPaperReader", "1172..deleveryNext=" + nextUrl);
			setNavigationPending(true);
			this.nextBean = bean;
			this.nextUrl = nextUrl;
		}
	}
	
	@Override
	public void onPrev(String url, String prevUrl, PageLoadListener bean) {

		// Applies the same rules as onNext to the previous URL; onPageEnd uses the result.
		if(url == null || "".equals(url) || "null".equalsIgnoreCase(url) || !url.equals(webView.getUrl())){
			return;
		}
		
		if("null".equalsIgnoreCase(prevUrl)){
			this.prevUrl = null;
		}else if(prevUrl != null && !"".equals(prevUrl.trim())){
			NLog.debug("MnPaperReader", "1172..deleveryPrev=" + prevUrl);
			setNavigationPending(true);
			this.prevBean = bean;
			this.prevUrl = prevUrl;
		}
	}

	// Toggles the toolbar so that its visibility follows the requested mode
	@Override
	public void setToolbarVisible(boolean fullScreen){
		// Each branch toggles only when the current visibility differs from the request, so
		// repeated calls with the same value do nothing, and in comic mode the toolbar is never
		// toggled. invalidate and requestLayout make the WebView fit the changed space.
		if(readerToolbar.getVisibility() != View.VISIBLE && !fullScreen && !fromComic){
			readerToolbar.toggleToolbar();
			webView.invalidate();
			webView.requestLayout();
		}else if(readerToolbar.getVisibility() == View.VISIBLE && fullScreen && !fromComic){
			readerToolbar.toggleToolbar();
			webView.invalidate();
			webView.requestLayout();
		}
	}
	
	@Override
	public void onPageStart(){
		
		
		// Loads the stored next URL, but only after onNext has supplied one and only while the
		// settings popup is closed.
		if(navigationPending && !toolbarPopup.isShowing()){
			if(nextUrl == null || "".equals(nextUrl) || "null".equalsIgnoreCase(nextUrl)){
				if(navigationState != 3){
					Toast.makeText(currentInstance, R.string.mnpaper_have_no_next, Toast.LENGTH_SHORT).show();
				}
				return;
			}
			
			if(!NetworkUtil.isNetworkAvailable(currentInstance)){
				Toast.makeText(this, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
				return;
			}
			if(webViewLayout != null){
				showAutoToolbar();
				
				// The font parameters are rebuilt when the URL lacks the current ones. For
				// example, "a.html?x=1&fontLevel=2&tokenid=T" at level 4 is cut to "a.html?x=1"
				// and becomes "a.html?x=1&fontLevel=4&tokenid=T".
				String tmpUrl = nextUrl;
				if(!tmpUrl.contains(buildFontParams())){
					tmpUrl = this.appendFontParams(stripFontLevel(tmpUrl));
				}
				// If the rebuilt URL equals the page on screen, there is no new page, so the
				// progress is hidden instead of reloading.
				if(tmpUrl.equalsIgnoreCase(webView.getUrl())){
					Toast.makeText(currentInstance, R.string.mnpaper_have_no_next, Toast.LENGTH_SHORT).show();
					stopAutoHide();
				}else{
					// Type 2001 marks a next-page load, and sendRequest uses it to pick the
					// no-next toast.
					sendRequest(2001, tmpUrl, nextBean);
				}
			}
		}
	}

	@Override
	public void onPageEnd(){
		
		
		// Follows the same steps as onPageStart, using prevUrl, prevBean and request type 1999.
		if(navigationPending && !toolbarPopup.isShowing()){
			if(prevUrl == null || prevUrl == null || "".equals(prevUrl) || "null".equalsIgnoreCase(prevUrl)){
				if(navigationState != 3){
					Toast.makeText(currentInstance, R.string.mnpaper_have_no_previous, Toast.LENGTH_SHORT).show();
				}
				return;
			}
			
			if(!NetworkUtil.isNetworkAvailable(currentInstance)){
				Toast.makeText(this, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
				return;
			}
			if(webViewLayout != null){
				showAutoToolbar();
				
				String tmpUrl = prevUrl;
				if(!tmpUrl.contains(buildFontParams())){
					tmpUrl = this.appendFontParams(stripFontLevel(tmpUrl));
				}
				if(tmpUrl.equalsIgnoreCase(webView.getUrl())){
					Toast.makeText(currentInstance, R.string.mnpaper_have_no_previous, Toast.LENGTH_SHORT).show();
					stopAutoHide();
				}else{
					sendRequest(1999, tmpUrl, prevBean);
				}
			}
		}
	}
	
	
	private void sendRequest(int paperRequestType, String sendUrl, PageLoadListener bean){
		// Checks run in a fixed order. An empty URL closes the reader, and a non-http URL closes
		// it as well. A URL that only differs from currentPageInfo by session id counts as the
		// same page. With no network an error shows. Only a URL that passes all four reaches the
		// WebView.
		NLog.debug("MnPaperReader", "174..sendUrl=" + sendUrl + ", paperRequestType=" + paperRequestType);
		if(sendUrl == null || "".equals(sendUrl) || "null".equalsIgnoreCase(sendUrl)){
			closeReader();
			return;
		}
		if(!isHttpUrl(sendUrl)){
			closeReader();
			// Only the three navigation types get the format-error toast; any other type returns
			// quietly.
			switch(paperRequestType){
			case 1000:
			case 1999:
			case 2001:
			Toast.makeText(this, getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
			return;
			}
			return;
		}
		
		if(currentPageInfo != null){
			// The session id is removed before comparing, so the page on screen under a new
			// session is still treated as already shown.
			if(MnPaperUrlUtil.stripSessionId(sendUrl).equals(currentPageInfo.getCleanUrl())){
				stopAutoHide();
				if(paperRequestType == 1999){
					Toast.makeText(currentInstance, R.string.mnpaper_have_no_previous, Toast.LENGTH_SHORT).show();
				}else if(paperRequestType == 2001){
					Toast.makeText(currentInstance, R.string.mnpaper_have_no_next, Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
		if(!NetworkUtil.isNetworkAvailable(currentInstance)){
			if(paperRequestType == 1000 ||
					paperRequestType == 1999 ||
					paperRequestType == 2001){
				Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			}
			stopAutoHide();
			// Stays open after a network failure only when setFinishOnFailure(false) was called
			// earlier.
			if(finishOnFailure){
				finish();
			}
			return;
		}
		
		webView.loadUrl(sendUrl);
		// The listener is attached right after the load starts, so it belongs to the page just
		// requested.
		webView.setPageInfo(bean);
		
	}
	
	private void loadPageContent(String content, String url){
		// Empty content returns early and leaves the page on screen unchanged.
		if(content == null || "".equals(content)){
			return;
		}

		showAutoToolbar();
		// Renders the cached HTML directly. The page URL serves as both base URL and history URL,
		// so relative links resolve against the original page.
		webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", url);
		webView.setCurrentUrl(url);
		webView.invalidate();
	}

	public boolean isHttpUrl(String url){
		if(url == null){
			return false;
		}
		
		if(url.startsWith("http://") || url.startsWith("https://")){
			return true;
		}
		
		return false;
	}
	
	public static MnPaperReader getInstance(){
		return currentInstance;
	}

	private String stripFontLevel(String url){
		// Blank or "null" input yields the empty string, not null.
		if(url != null && !"".equals(url.trim()) && !"null".equals(url.trim())){
			int cookieIndex = url.indexOf("fontLevel=");
			if(cookieIndex != -1 && cookieIndex > 1){
				// Cuts from the character before "fontLevel=" to the end, removing the separator
				// and any later parameters: "a?id=1&fontLevel=3&tokenid=T" becomes "a?id=1". An
				// index of 0 or 1 leaves the URL unchanged.
				url = url.substring(0, cookieIndex-1);
			}
		}else{
			url = "";
		}
		return url;
	}
	
	public void setNavigationPending(boolean pending){
		this.navigationPending = pending;
	}
	

	public void stopAutoHide(){
		// Null helpers are skipped, and each is dismissed only if it is showing.
		if(topAutoHide != null && topAutoHide.isShowing()){
			topAutoHide.dismiss();
		}

		if(bottomAutoHide != null && bottomAutoHide.isShowing()){
			bottomAutoHide.dismiss();
		}
	}
	
	
	private void closeReader(){
		stopAutoHide();
		// Finishes only if nothing has been displayed yet; after a page has loaded, a bad
		// follow-up URL just hides the progress and the current page stays.
		if(!pageLoaded){
			finish();
		}
	}
	
	private void loadFromHistory(){
		// Renders the cache's current page when there is one. In that case the cover URL and
		// status fields of PageInfo supply the previous and next URLs.
		currentPageInfo = cache.getCurrent();
		if(currentPageInfo != null && webView != null){
			NLog.debug("zc5", "428.." + currentPageInfo.getUrl() + ", mNextkey=" + currentPageInfo.getStatus() + ", mPrevKey=" + currentPageInfo.getPrevListener());
			currentUrl = currentPageInfo.getContent();
			this.loadPageContent(currentUrl, currentPageInfo.getUrl());
			prevUrl = currentPageInfo.getCoverUrl();
			nextUrl = currentPageInfo.getStatus();
			pageLoaded = true;
		}else{
			// With no cached page it falls back to a network request for the intent URL, or
			// finishes when that URL is empty.
			if(url == null || "".equals(url.trim()) || "null".equalsIgnoreCase(url)){
				finish();
			}else{
				sendRequest(1000, url, currentBean);
			}
		}
	}

	private void finishOtherReaders(){
		// Called from onResume, so these other reader activities are closed whenever this one
		// comes to the front.
		if(BookReader.getInstance() != null){
			BookReader.getInstance().finish();
		}
		if(ComicReader.getInstance() != null){
			ComicReader.getInstance().finish();
		}
		if(ListeningBookActivity.getInstance() != null){
			ListeningBookActivity.getInstance().finish();
		}
		MagzineReader mMagazineReader = MagzineReader.getInstance();
		if(mMagazineReader != null){
			mMagazineReader.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = getApplicationContext();
		readTimer = new ReadTimer(mContext);
		// Finishes any earlier reader, so only this instance stays in currentInstance.
		if(currentInstance != null && currentInstance != this){
			currentInstance.finish();
		}
		currentInstance = this;
		
		ReaderPreferences2.loadPreferences(currentInstance);
		cache = new MnPaperCache(currentInstance);
		// Must run before initViews, which reads fromComic and fromNotice. If the URL is empty it
		// already calls finish, and the request below then gets null and closes the reader again.
		readIntent();

		
		setContentView(R.layout.mn_paper_readonline);
		
		// Loaded before initViews so that updateFontButtons sets the button states for the saved
		// level.
		fontLevel = ReaderPreferences2.getMnpaperFontLevel();
		initViews();
		sendRequest(1000, this.appendFontParams(url), currentBean);
	}

	private void initViews() {
		readerLayout = (RelativeLayout)findViewById(R.id.readonline_layout);
		
		// The popup layout is inflated without a parent and handed to BottomToolbarPopup with full
		// width and content height.
		View rootView = LayoutInflater.from(currentInstance).inflate(R.layout.mnpaper_setting_toolbar, null);
		toolbarPopup = new BottomToolbarPopup(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		toolbarPopup.setup(currentInstance, null, touchListener, keyListener);
		
		
		readerToolbar = (MnPaperReaderToolbar)readerLayout.findViewById(R.id.readerToolbar);
		commentBar = (MnPaperCommentBar)readerToolbar.findViewById(R.id.bottomtoolbar);
		// Comic mode hides the toolbar and clears the full-screen and no-limits window flags, so
		// the status bar shows.
		if(fromComic){
			readerToolbar.setVisibility(View.GONE);
			WindowManager.LayoutParams lp = getWindow().getAttributes();  
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			getWindow().setAttributes(lp);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}else{
			readerToolbar.setVisibility(View.VISIBLE);
		}
		bindCommentBar();
		
		webViewLayout = (FrameLayout)readerLayout.findViewById(R.id.current_webview_layout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView = new MnPaperScrollWebView(currentInstance, currentInstance);
		webViewLayout.addView(webView, lp);
		webView.setVisibility(View.VISIBLE);
		
		// The progress helpers must exist before any page load calls showAutoToolbar.
		initToolbarAutoHide();

		// Runs after toolbarPopup is created, because it updates that popup's buttons.
		updateFontButtons();
		
		
		// The guide layout is created only when the reader was not opened from a notice.
		if(!fromNotice){
			pageLoader = new ReaderGuideLayout(this, true);
		}
		readerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ReaderLayoutListener(this));
		
		bindPopup();
	}
	
	private void bindCommentBar(){
		commentBar.setCommentClickListener(new LoginClickListener(this));
		commentBar.setShareClickListener(new SecondaryLoginClickListener(this));
	}
	
	private void bindPopup(){
		toolbarPopup.setListener(new ReaderSettingsListener(this));
	}
	
	public void setCurrentBean(PageLoadListener bean){
		currentBean = bean;
	}
	
	private void readIntent(){
		// Also called from onNewIntent. Plain fields are overwritten each time, but the share
		// fields below change only when the new extra is non-empty, so earlier values can carry
		// over.
		Intent intent = getIntent();
		paperId = intent.getStringExtra("paperID");
		title = intent.getStringExtra("title");
		isOrdered = intent.getStringExtra("isOrdered");
		commentCount = intent.getStringExtra("commentCount");
		fromNotice = intent.getBooleanExtra("isFromNotice", false);
		backToNewsPaper = intent.getBooleanExtra("isBackNewsPaper", false);
		url = intent.getStringExtra("URL");
		fromComic = intent.getBooleanExtra("MN_PAPER_FROM_C", false);
		fromPush = intent.getBooleanExtra("isPushInf", false);
		if(fromPush){
			try {
				// If parsing fails, the exception is printed and pushMessage keeps its previous
				// value.
				pushMessage = new JSONObject(intent.getStringExtra("msgList"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL") != null && getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL").length() > 0){
			shareUrl = getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL");
		}
		if(getIntent().getStringExtra("SHARE_CONTENT_PIC_URL") != null && getIntent().getStringExtra("SHARE_CONTENT_PIC_URL").length() > 0){
			picUrl = getIntent().getStringExtra("SHARE_CONTENT_PIC_URL");
		}
		if(getIntent().getStringExtra("SHARE_CONTENT_SR") != null && getIntent().getStringExtra("SHARE_CONTENT_SR").length() > 0){
			shareSr = getIntent().getStringExtra("SHARE_CONTENT_SR");
		}
		if(getIntent().getStringExtra("SET_COMMENT_IDS") != null && getIntent().getStringExtra("SET_COMMENT_IDS").length() > 0){
			commentIds = getIntent().getStringExtra("SET_COMMENT_IDS");
		}
		// The first listener gets the URL with font parameters plus the share data, and goes with
		// the type-1000 request.
		currentBean = new PageLoadListener(this.appendFontParams(url), shareUrl, picUrl, shareSr, commentIds);
		navigationState = 4;
		NLog.debug("MnPaperReader", "550..getIntent=" + url + ", mShareUrl=" + shareUrl + ", mPicUrl=" + picUrl + ", mSR=" + shareSr + ", mIds=" + commentIds);
		if(url == null || "".equals(url) || "null".equalsIgnoreCase(url)){
			finish();
		}
	}
	
	public String buildFontParams(){
		// With level 3 and token T this returns "fontLevel=3&tokenid=T". The string is both
		// appended to URLs and searched for to tell whether a URL is up to date.
		return "fontLevel=" + fontLevel + "&tokenid=" + CM_Utility.getTokenId();
	}
	
	public String appendFontParams(String url){
		// Empty or "null" input returns null, which sendRequest turns into closing the reader.
		if(url == null || "".equals(url) || "null".equalsIgnoreCase(url)){
			url = null;
		}else{
			// Resets invalid levels to 3 (0 or 6 both become 3), unlike updateFontButtons, which
			// moves them to the nearest end.
			if(fontLevel < 1 || fontLevel > 5){
				fontLevel = 3;
			}
			
			boolean append = true;
			
			// Only the exact current string counts. A URL carrying an older level gets a second
			// pair added, which is why onPageStart strips it first.
			if(url.contains(buildFontParams())){
				append = false;
			}
			
			if(append){
				// A "?" already present means the parameters join with "&": "p.html?id=7" becomes
				// "p.html?id=7&fontLevel=3&tokenid=T", and "p.html" becomes
				// "p.html?fontLevel=3&tokenid=T".
				String[] splits = url.split("[?]");
				if(splits.length > 1){
					url = url + "&" + buildFontParams();
				}else{
					url = url + "?" + buildFontParams();
				}
				
			}
		}
		return url;
	}
	
	final void refreshFont(){
		// Clamps and updates the buttons first, so the level saved and sent to the page is already
		// within 1 to 5.
		updateFontButtons();
		ReaderPreferences2.setMnpaperFontLevel(fontLevel);
		applyFontLevel();
	}
	
	final void updateBrightness(){
		// Keeps brightness within 30 to 255 and turns off the matching button at each end; for
		// example, 20 becomes 30 and light-down is disabled.
		if(brightness >= 255){
			brightness = 255;
			toolbarPopup.updateButtonState(ToolbarAction.LIGHT_UP, false);
		}else{
			toolbarPopup.updateButtonState(ToolbarAction.LIGHT_UP, true);
		}
		
		if(brightness <= 30){
			brightness = 30;
			toolbarPopup.updateButtonState(ToolbarAction.LIGHT_DOWN, false);
		}else{
			toolbarPopup.updateButtonState(ToolbarAction.LIGHT_DOWN, true);
		}
	}
	
	private void updateFontButtons(){
		if(fontLevel >= 5){
			fontLevel = 5;
			toolbarPopup.updateButtonState(ToolbarAction.FONT_INCREASE, false);
		}else{
			toolbarPopup.updateButtonState(ToolbarAction.FONT_INCREASE, true);
		}
		
		if(fontLevel <= 1){
			fontLevel = 1;
			toolbarPopup.updateButtonState(ToolbarAction.FONT_DECREASE, false);
		}else{
			toolbarPopup.updateButtonState(ToolbarAction.FONT_DECREASE, true);
		}
	}
	
	private void applyFontLevel() {
		// Calls the page's setFontLevel function with the token and level, which changes the text
		// size without reloading the page.
		String url = "javascript:setFontLevel('" + CM_Utility.getTokenId() + "','" + fontLevel + "')";
		webView.loadUrl(url);
	}
	
	public boolean handleResult4(int request, Bundle bundle) {
		// Request 0 only hides the progress, and request 30 carries a cached page. The method
		// always returns true, whatever happens.
		int status = CM_Utility.getRequestStatus(request);
		NLog.debug("zc5", "handleResult()...request=" + request + ", status" + status);
		if (request == 0) {
			stopAutoHide();
		} else {
			switch (request) {
			case 30:
				String bundUrl = bundle.getString("BUNDLE_URL");
				PageLoadListener bunBean = (PageLoadListener)bundle.getSerializable("BUNDLE_BEAN");
				NLog.debug("zc5", "bunBean=" + bunBean);
				String filePath = CM_Utility.getCachePath() + CM_Utility.getCacheFileName(bundUrl);
				// requestType here still holds the value from the previous result; it is updated
				// from the cache item further down.
				String content = CM_Utility.readCacheFile(requestType, filePath);
				
				if(content == null || "".equals(content.trim())){
					// Empty content drops the history entry and, if nothing has been displayed
					// yet, reports a format error and finishes.
					this.cache.removeHistory(bundUrl);
					if(currentPageInfo == null && !pageLoaded){
						Toast.makeText(this, getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
						finish();
					}
					stopAutoHide();
					break;
				}
				PageInfo info = new PageInfo(bundUrl);
				info.setContent(content);
				// The image URL field gets the URL with the font parameters removed.
				info.setImageUrl(this.stripFontLevel(bundUrl));
				ReaderItemInfo cacheItem = this.cache.findItem(bundUrl);
				// The history entry is removed whether or not an item was found; with no item, the
				// result is dropped.
				this.cache.removeHistory(bundUrl);
				if(cacheItem == null){
					break;
				}
				requestType = cacheItem.getPosition();
				url = cacheItem.getLabel();
				NLog.debug("zc5", "184..bundleKey=" + bundUrl + ", nextKey=" + info.getStatus()
						+ ", prevKey=" + info.getCoverUrl() + ", requestType" + requestType);
				// The item's position picks the listener slot: 999 refresh, 1001 next, and the
				// three navigation types use the prev slot.
				switch(requestType){
				case 999:
					info.setRefreshListener(bunBean);
					break;
				case 1000:
				case 1999:
				case 2001:
					info.setPrevListener(bunBean);
					break;
				case 1001:
					info.setNextListener(bunBean);
					break;
				}
				cache.put(requestType, info);
				// Navigation results are displayed now, while prefetched 1001 and 999 results wait
				// in the cache unless a waiting flag asks for them.
				if(requestType == 1000 || requestType == 2001 || requestType == 1999){
					loadFromHistory();
				}else if(requestType == 1001 && waitingNextPage){
					sendRequest(2001, info.getUrl(), info.getNextListener());
					waitingNextPage = false;
				}else if(requestType == 999 && waitingPrevPage){
					sendRequest(1999, info.getUrl(), info.getRefreshListener());
					waitingPrevPage = false;
				}
				break;
			default:
				break;
			}
		}
		return true;
	}
	
	public void showAutoToolbar() {
		// Shows the top helper when the toolbar is hidden and the bottom one when it is visible,
		// and never both in the same call.
		if(topAutoHide != null && !topAutoHide.isShowing() && readerToolbar.getVisibility() != View.VISIBLE){
			topAutoHide.show();
		}else if(bottomAutoHide != null && !bottomAutoHide.isShowing() && readerToolbar.getVisibility() == View.VISIBLE){
			bottomAutoHide.show();
		}
	}
	
	private void initToolbarAutoHide() {
		// The top helper is created with true and the bottom one with false, and each gets its own
		// cancel listener bound to this activity.
		topAutoHide = new ProgressDialogHelper(currentInstance, true);
		topAutoHide.reset();
		topAutoHide.setCancelListener(new ReaderCancelListener2(this));
		
		bottomAutoHide = new ProgressDialogHelper(currentInstance, false);
		bottomAutoHide.reset();
		bottomAutoHide.setCancelListener(new ReaderDismissListener(this));
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so super never sees it. With backToNewsPaper set, the main
		// screen is brought to the front and this activity finishes on key down.
		boolean result = true; 
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			backPressed = true;
			if(backToNewsPaper){
				Intent intent = new Intent(this, MainScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("CHANNEL_TAG_KEY", "6");
				this.startActivity(intent);
				finish();
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			// Finishes only when the key-down was seen in this activity.
			if(backPressed){
				backPressed = false;
				
				finish();
			}
		}else{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first closes the popup and clears focus, then goes on through super to onKeyDown
		// and onKeyUp.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(toolbarPopup.isShowing()){
				toolbarPopup.dismiss();
			}
			if(getCurrentFocus() != null){
				getCurrentFocus().clearFocus();
			}
		}
		
		// Menu key-up toggles the settings popup at the bottom of the reader layout.
		if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP){
			if(toolbarPopup.isShowing()){
				toolbarPopup.dismiss();
			}else{
				toolbarPopup.showAtLocation(readerLayout, Gravity.BOTTOM, 0, 0);
				toolbarPopup.update();
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		// A touch outside the window closes the settings popup; the event still goes on to super.
		case MotionEvent.ACTION_OUTSIDE:
				if(toolbarPopup.isShowing()){
					toolbarPopup.dismiss();
				}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setFinishOnFailure(boolean finishOnFailure){
		this.finishOnFailure = finishOnFailure;
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Reloads for the new intent: it reads the extras again, reapplies the comic window flags,
		// clears the cache history and resets the load state before requesting the new URL.
		readIntent();
		if(fromComic){
			readerToolbar.setVisibility(View.GONE);
			WindowManager.LayoutParams lp = getWindow().getAttributes();  
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			getWindow().setAttributes(lp);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		stopAutoHide();
		cache.clearHistory();
		if(webView != null){
			// Reset so that the new request can finish the activity on failure, and closeReader
			// treats it as a first load.
			finishOnFailure = true;
			pageLoaded = false;
			webView.stopLoading();
			webView.clearView();
			showAutoToolbar();
		}
		sendRequest(1000, this.appendFontParams(url), currentBean);
	}

	@Override
	protected void onResume() {
		super.onResume();
		finishOtherReaders();
		if(readTimer != null){
			// Each resume gets a new timer id with a 300000 ms (five-minute) period, and onPause
			// stops it.
			timerKey = readTimer.obtainTimerId();
			readTimer.startTimer(300000, timerKey);
		}
		boolean updateFont = false;
		int savedFontLevel = ReaderPreferences2.getMnpaperFontLevel();
		// Picks up a font level changed while paused and applies it to the page on screen.
		if(savedFontLevel != fontLevel){
			updateFont = true;
			fontLevel = savedFontLevel;
		}
		if(updateFont){
			refreshFont();
		}
		
		brightness = ReaderPreferences2.getSettingNight();
		updateBrightness();
		WindowManager.LayoutParams params = getWindow().getAttributes();  
		int bRightness = brightness;
		// Brightness is already clamped to 30 to 255, so screenBrightness ranges from about 0.118
		// to 1.0; for example, 128 gives about 0.502.
		params.screenBrightness = bRightness / 255.0f;  
		getWindow().setAttributes(params);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timer started in onResume and hides any progress while the activity is paused.
		if(readTimer != null){
			readTimer.stopTimer(timerKey);
		}
		stopAutoHide();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(readTimer != null){
			readTimer.stopTimer(timerKey);
		}
		if(handler != null){
			handler.removeMessages(0);
		}
		// Releases the WebView, deletes the web cache directory and removes session cookies; any
		// exception is printed so the cleanup below still runs.
		try {
			if (null != webView) {
				webView.clearCache(true);
				webView.clearHistory();
				webView.destroy();
				webView = null;
			}
			clearWebCache();
			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopAutoHide();
		if(toolbarPopup.isShowing()){
			toolbarPopup.dismiss();
		}

		if(cache != null){
			cache.release();
			cache = null;
		}
		topAutoHide = null;
		bottomAutoHide = null;
		
		
		toolbarPopup.setListener(null);
		// Cleared only if no newer reader has already replaced this one.
		if (this == currentInstance)
			currentInstance = null;
	}

	private void clearWebCache() {
		try {
			// Deletes each file in the cache base directory and then the directory itself; errors
			// are printed and ignored.
			File file = CacheManager.getCacheFileBaseDir();
			if (file != null && file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				for (File temp : files) {
					temp.delete();
				}
				file.delete();
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	public PageLoadListener getCurrentBean(){
		return currentBean;
	}
}
