/*
 * A JSWebView for paged reading that sets UTF-8 as the default encoding and installs its own web
 * view and chrome clients. Every touch goes to a gesture detector before normal WebView handling,
 * but only while a navigation listener and a reader instance exist. When the page script calls
 * back with prev or next, it adds font parameters to the target URL, collects the optional share
 * fields into a PageLoadListener, and passes them to the listener along with the current URL.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebSettings;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.bplusc.BPlusCWebView;
import com.renvilia.reader.txcf.bplusc.JSWebView;

import java.util.HashMap;

public class MnPaperScrollWebView extends JSWebView {
	private MnPaperWebViewClient pageClient;
	private String currentUrl;
	private Context context;
	private GestureDetector gestureDetector;
	PageNavigationListener listener;
	private PageLoadListener pageInfo;
	private float toolbarHeight;
	/**
	 * Starts at -1.
	 */
	private int pageIndex = -1;

	long lastEventTime;

	private int verticalEdge;
	int horizontalEdge;

	/**
	 * Public and static, and read only in init, so a change applies only to views built
	 * afterwards.
	 */
	public static float widthRatio = 0.020833f;
	public static float heightRatio = 0.125f;

	public MnPaperScrollWebView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public MnPaperScrollWebView(Context context, PageNavigationListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		init(context);
	}

	private void init(Context context) {
		configureSettings(this);
		pageClient = new MnPaperWebViewClient(context);
		this.setWebViewClient(pageClient);
		DisplayMetrics dm = CM_Utility.getDisplayMetrics2(context);
		int viewHeight = dm.heightPixels;
		int viewWidth = dm.widthPixels;
		// The edges are fixed fractions of the screen taken from CM_Utility's display metrics. For
		// example, a 1280 px tall screen gives 1280*0.125 = 160, and a 720 px wide one gives
		// 720*0.020833 = 14.99976, cut to 14.
		verticalEdge = (int) (viewHeight * heightRatio);
		horizontalEdge = (int) (viewWidth * widthRatio);
		toolbarHeight = this.context.getResources().getDimension(R.dimen.reader_toolbar_height);
		// MnPaperGestureListener gets this view and sees each touch first, through
		// dispatchTouchEvent.
		gestureDetector = new GestureDetector(this.context, new MnPaperGestureListener(this));
	}

	private void configureSettings(MnPaperScrollWebView pageView) {
		WebSettings settings = pageView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		pageView.setWebChromeClient(new MnPaperChromeClient(this));
	}

	public PageLoadListener getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageLoadListener pageInfo) {
		this.pageInfo = pageInfo;
	}

	public void setCurrentUrl(String url) {
		currentUrl = url;
	}

	@Override
	public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
		NLog.info("MnPaperScrollWebView","addOnLayoutChangeListener");
		super.addOnLayoutChangeListener(listener);		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = true;
		// Without a listener or a reader instance, the event is consumed (true) and goes to
		// neither the detector nor the WebView.
		if (listener != null && null != MnPaperReader.getInstance()) {
			gestureDetector.onTouchEvent(ev);
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}

	@Override
	public void onCallBack(BPlusCWebView.Actions wvAction, HashMap param) {
		// The base handler runs first for every action; only prev and next get extra handling
		// here.
		super.onCallBack(wvAction, param);
		try {
			switch (wvAction) {
			case prev: {
				String urlPrev = (String) param.get("URL");
				// Casting context requires the view to be built with an MnPaperReader; a failed
				// cast or a null listener is caught below and printed.
				urlPrev = ((MnPaperReader)context).appendFontParams(urlPrev);
				// A missing or empty optional field becomes null, so the PageLoadListener gets
				// null and never "".
				String shareUrl = param.get("shareUrl") != null && ((String) param.get("shareUrl")).length() > 0 ? (String) param.get("shareUrl") : null;  
				String picUrl = param.get("picUrl") != null && ((String) param.get("picUrl")).length() > 0 ? (String) param.get("picUrl") : null;
				String sr = param.get("sr") != null && ((String) param.get("sr")).length() > 0 ? (String) param.get("sr") : null;
				String ids = param.get("ids") != null && ((String) param.get("ids")).length() > 0 ? (String) param.get("ids") : null;
				PageLoadListener pageInfo = new PageLoadListener(urlPrev, shareUrl, picUrl, sr, ids);
				// fromUrl is the page being left (getUrl()), and urlPrev already has the font
				// parameters added.
				listener.onPrev(getUrl(), urlPrev, pageInfo);
				NLog.info("MnPaperScrollWebView","prev.="+pageInfo);
				break;
			}
			case next: {
				String urlNext = (String) param.get("URL");
				urlNext = ((MnPaperReader)context).appendFontParams(urlNext);
				String shareUrl = param.get("shareUrl") != null && ((String) param.get("shareUrl")).length() > 0 ? (String) param.get("shareUrl") : null;  
				String picUrl = param.get("picUrl") != null && ((String) param.get("picUrl")).length() > 0 ? (String) param.get("picUrl") : null;
				String sr = param.get("sr") != null && ((String) param.get("sr")).length() > 0 ? (String) param.get("sr") : null;
				String ids = param.get("ids") != null && ((String) param.get("ids")).length() > 0 ? (String) param.get("ids") : null;
				PageLoadListener pageInfo = new PageLoadListener(urlNext, shareUrl, picUrl, sr, ids);
				listener.onNext(getUrl(), urlNext, pageInfo);
				NLog.info("MnPaperScrollWebView","next.="+pageInfo);
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
