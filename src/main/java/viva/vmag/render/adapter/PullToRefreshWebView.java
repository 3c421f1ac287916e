/*
 * Wraps a page-turning magazine view in a pull-to-refresh container: pulling down at the top of a
 * page turns to the previous page, and pulling up at the bottom turns to the next. Each readiness
 * check stores the target index and direction in turnPage and isPreOrNextFlag, which the refresh
 * listener later reads. The wrapped view lives in a static field that initVmag sets and
 * createRefreshableView returns, so it is null until initVmag runs.
 */
package viva.vmag.render.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solnorix.mag.Vmag;
import com.solnorix.mag.VmagGallery;

import viva.vmag.enter.Vmag2;

public class PullToRefreshWebView extends PullToRefreshBase {

	// 静态变量：赋值后无法被回收
	static Vmag2 mVmag2 = null;

	/**
	 * Target page index set by the latest readiness check; for example, at current position 4 a
	 * pull down sets 3 and a pull up sets 5.
	 */
	int turnPage=0;
	private final OnRefreshListener defaultOnRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			onRefreshComplete();
			// The refresh is completed before turning, using the index and direction recorded by
			// the last readiness check.
			mVmag2.turnPage(turnPage, isPreOrNextFlag);
		}
	};

	private final WebChromeClient defaultWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// A progress of 100 means the page has finished loading, so the refresh indicator is
			// dismissed.
			if (progress == 100) {
				onRefreshComplete();
			}
		}
	};

	public PullToRefreshWebView(Context context) {
		super(context);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public PullToRefreshWebView(Context context, int mode) {
		super(context, mode);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(defaultOnRefreshListener);
	}


	public PullToRefreshWebView(Context context, VmagGallery mVag2) {
		super(context, 3, mVag2);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	@Override
	protected Vmag2 createRefreshableView(Context context, AttributeSet attrs) {
		return mVmag2;
	}

	@Override
	protected void initVmag(Context context, VmagGallery mVag2) {
		mVmag2= (Vmag2) mVag2;
	}
	@Override
	protected boolean isReadyForPullDown() {
		boolean isReadyForPullDown=false;

		if(mVmag2!=null) {
			if( !mVmag2.firstPage() ){
				// No pull is allowed while the loading layout is visible.
				if (mVmag2.mVag != null && mVmag2.mVag.getloadingLayoutVisibility() != VISIBLE) {
					WebViewAdapter mAdapter = (WebViewAdapter) mVmag2.getAdapter();
					if (mAdapter != null) {
						PageView pageview = (PageView) mAdapter.getItem(mVmag2.getCurPostion());
						// The pull counts only when the current page is scrolled to its very top.
						isReadyForPullDown = (pageview.getScrollY()) == 0;
						turnPage = mVmag2.getCurPostion() - 1;
						isPreOrNextFlag=PRE_PAGE;
					}
				}
			}
		}
		return isReadyForPullDown;
	}

	@Override
	protected boolean isReadyForPullUp() {
		boolean isReadyForPullUp=false;
		if(mVmag2!=null) {
			if (mVmag2.mVag != null && mVmag2.mVag.getloadingLayoutVisibility() != VISIBLE) {
				final WebViewAdapter mAdapter = (WebViewAdapter) mVmag2.getAdapter();
				if (mAdapter != null) {
					if(mVmag2.lastPage()){
						// On the last page the footer labels describe the closing recommendation
						// instead of a next article.
						getFooterLayout().setReleaseLabel("松手加载末页推荐");
						getFooterLayout().setPullLabel("末页推荐");
					}else{
						getFooterLayout().setReleaseLabel("松手加载下一篇");
						getFooterLayout().setPullLabel("下一篇");
					}
					final PageView v = (PageView) mAdapter.getItem(mVmag2.getCurPostion());
					v.measure(0,0);
					// The pull counts when at most one pixel is left below the visible area; for
					// example, a height of 2000, scrollY of 1200 and screenHeight of 800 give 0,
					// so it is ready.
					isReadyForPullUp = (v.getMeasuredHeight() - (v.getScrollY())-Vmag.screenHeight)<=1;
					turnPage = mVmag2.getCurPostion() + 1;
					isPreOrNextFlag=NEXT_PAGE;
				}
			}
		}
		return isReadyForPullUp;
	}
}
