/*
 * Serves gallery pages from a fixed ring of three PageView web views, and each slot is reused for
 * every page whose position gives the same remainder mod 3. The parallel arrays viewStauts,
 * viewPositon and runnables are indexed the same way, so a slot's status always describes
 * whichever page last claimed it. getView either returns a slot that already holds the requested
 * page, or clears the slot and starts a new load. That load comes from a local file, from
 * StartLoadArticleTask, or is skipped as LOAD_UNLOAD. WebViewClientHandler starts a blank-page
 * check when a page starts and marks the slot LOAD_LOADED when it finishes.
 */
package viva.vmag.render.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.huawei.ireader.utils.DataObserver;
import com.solnorix.mag.Vmag;

import java.io.File;
import java.util.ArrayList;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container.VMag;
import viva.vmag.render.jsInterface.JavascriptInterface;

public class WebViewAdapter extends BaseAdapter {
    private static final String       TAG          = WebViewAdapter.class.getName();
    
    protected Context        mContext;
    /**
     * The index is position % 3, so positions 1, 4 and 7 all share webViews[1].
     */
    public PageView[]        webViews;
    /**
     * Holds one load status per slot (LOAD_UNKOWN, LOAD_LOADING, LOAD_LOADED or LOAD_UNLOAD),
     * which always refers to the page the slot last took.
     */
    private int[]            viewStauts;
    private Runnable[]       runnables;
    /**
     * Holds the page number last assigned to each slot, with -2 meaning the slot has never been
     * used.
     */
    private int[]            viewPositon;
    protected ArrayList      mPagesIdList;
    protected DataObserver      mObserver    = null; 
    VMag              mVmag;
    Vmag2               mVmag2;
    
    int            viewScrollX  = 0;
    int            viewScrollY = 0;
    
    /**
     * Runs both the 200 ms delayed local-file loads and the two-second blank-page checks.
     */
    protected final Handler handler          = new Handler();
    
    protected final Handler timerHandler     = new Handler();

    public WebViewAdapter(Context cx, VMag vm, Vmag2 vmag2, ArrayList idList, JavascriptInterface ji, DataObserver observer) {
        mContext = cx;
        mPagesIdList = idList;
        mVmag = vm;
        mVmag2 = vmag2;
        mObserver = observer;
        init(ji);
    }  
      
    /**
     * JavaScript is enabled on each view, and mVmag2 is exposed to page scripts as "Android".
     */
    private void init(JavascriptInterface ji) {
        int viewCount = 3;
        
        webViews = new PageView[viewCount];
        for (int i = 0; i < webViews.length; i++) {
            webViews[i] = new PageView(mContext, mVmag, mVmag2);
            webViews[i].getSettings().setJavaScriptEnabled(true);
            webViews[i].setLayoutParams(new Gallery.LayoutParams(
                        Gallery.LayoutParams.FILL_PARENT,
                        Gallery.LayoutParams.FILL_PARENT));
            webViews[i].setWebViewClient(new WebViewClientHandler(this));
            webViews[i].setWebChromeClient(new WebChromeClientHandler(this));
            webViews[i]
                       .addJavascriptInterface(mVmag2, "Android");
            // Network images stay blocked until onPageFinished unblocks them for this view.
            webViews[i].getSettings().setBlockNetworkImage(true);
            webViews[i].getSettings().setRenderPriority(
                               WebSettings.RenderPriority.HIGH);
            // Returning true consumes the long press, so the web view's default long-press
            // handling never runs.
            webViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            
            webViews[i].setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        }
        final int viewStatussize = 3;
        viewStauts = new int[viewStatussize];
        for (int i = 0; i < viewStauts.length; i++) {
            viewStauts[i] = PageView.LOAD_UNKOWN;

        }
        viewPositon = new int[viewStatussize];
        for (int i = 0; i < viewPositon.length; i++) {
            viewPositon[i] = -2;

        }
        // Holds one blank-page check per slot, so StartTimer and StopTimer can post and remove the
        // exact same Runnable.
        runnables = new Runnable[3];
        for (int i = 0; i < runnables.length; i++) {
            final int pos = i;
            runnables[i] = new Runnable() {
                
                @Override
                public void run() {
                    // 页面截图为空时刷新画廊
                    Picture p = webViews[pos].capturePicture();
                    if (p.getWidth() == 0 || p.getHeight() == 0) {
                        mVmag2.refreshGallery();
                  }
                }
                
            };
        }
    }
    
    /**
     * Replaces the slot for pos with a fresh view set up like the views from init, except that it
     * gets no Gallery layout params; the status and position arrays are left as they were.
     */
    private PageView newWebView(int pos) {
        PageView webView = new PageView(mContext, mVmag, mVmag2);
        webViews[pos % 3] = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClientHandler(this));
        webView.setWebChromeClient(new WebChromeClientHandler(this));
        webView
                .addJavascriptInterface(mVmag2, "Android");

        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setRenderPriority(
                WebSettings.RenderPriority.HIGH);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        return webView;
    }
    /**
     * Forces an article load into the slot without checking what it shows; mPagesIdList.get throws
     * for positions outside the list.
     */
    public void LoadView(int position) {
        
        final PageView v = webViews[position % 3];
        String id = (String) mPagesIdList.get(position);
        setLoadStatus(position, PageView.LOAD_LOADING);
        v.setPageId(id);
        v.StartLoadArticleTask(id);
    }
    
    /**
     * Posting the same Runnable again adds another pending run, while StopTimer removes every
     * pending run of that slot's check.
     */
    public void StartTimer(int position) {
        handler.postDelayed(runnables[position%3], 2000);
}
   
    public void StopTimer(int position) {
        handler.removeCallbacks(runnables[position%3]);
    }
         
    public void cancelAllTask(){
        for (int i = 0; i < webViews.length; i++) {
            final PageView v = webViews[i];
            if (v != null) {
                v.cancelLoadTask();
            }
        }   	
    }
    
    /**
     * Cancels only the slot's load task; any pending blank-page check stays scheduled.
     */
    public void cancelViewTask(int pos) {
        if (pos >= 0 && pos <= mPagesIdList.size()) {
            final PageView v = webViews[pos % 3];
            if (v != null) {
                v.cancelLoadTask();
            }
        }
    }

    @Override
    public int getCount() {
        return mPagesIdList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the slot view, which may currently show a different page with the same
        // remainder.
        return webViews[position % 3];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getLoadStatus(int pos) {
        
        return viewStauts[pos % 3];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PageView view = webViews[position % 3];
        String pageId = (String) mPagesIdList.get(position);
        if (view != null) {
        	String name = view.getPageId();
        	int vViewStatus = getLoadStatus(position);
            // 复用的view已对应当前页时，按加载状态直接返回
              if (pageId.equals(view.getPageId())) {
                  if (getLoadStatus(position) == PageView.LOAD_LOADING) {
                      return view;
                  }
                  else if (getLoadStatus(position) == PageView.LOAD_LOADED) {
                      // For an already loaded page, pageFinished is sent again so mVmag2 handles
                      // the view each time the gallery shows it.
                      if (mVmag2 != null && mVmag2.mVag != null) {
                    	  if(mVmag2 !=null)
                              mVmag2.pageFinished(view);
                      }
                      return view;
                  }
                  
              }
              // Cancelling, stopping the timer and clearing prevent the previous page's load or
              // blank check from landing in the reused view.
              view.cancelLoadTask();
              StopTimer(position); 
              view.clearView();
        }
       
        view.curPostion = position;
        setLoadStatus(position, PageView.LOAD_UNKOWN);
        setViewPosition(position);
        view.setPageId(pageId);
        
        // 本地已有页面文件时延迟加载本地地址
        File f = new File(Vmag.VMAG_PATH + pageId);
        if (f.exists()) {
            setLoadStatus(position, PageView.LOAD_LOADING);
            final StringBuffer buffer = new StringBuffer(
                      "file://" + Vmag.VMAG_PATH + pageId + "?").append(
                                  "fontsize=" + Vmag.textViewTextSize);
              handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                        view.loadUrl(buffer.toString());
                  }
       },200);
            
        } else if ((mVmag2 != null && mVmag2.getIsOnline() && Vmag.isContentOrdered == 0 && position != mVmag2.jumpPageNum)) {
            setLoadStatus(position, PageView.LOAD_UNLOAD);
        } else {
            setLoadStatus(position, PageView.LOAD_LOADING);
            view.StartLoadArticleTask(pageId);
        }
        
        return view;
    }
    
    public int getViewPosition(int pageNumber) {
        return viewPositon[pageNumber % 3];
    }
    
    public void setLoadStatus(int pageNumber, int status) {
        viewStauts[pageNumber % 3] = status;
    }
    
    public void setViewPosition(int pageNumber) {
        viewPositon[pageNumber % 3] = pageNumber;
    }
    
    public static class WebChromeClientHandler extends WebChromeClient {
        final WebViewAdapter adapter;
        public WebChromeClientHandler(WebViewAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        	return super.onJsAlert(view, url, message, result);
        }
    }

    public static class WebViewClientHandler extends WebViewClient {
    	final WebViewAdapter adapter;
    	private String lastFailedUrl;

    	public WebViewClientHandler(WebViewAdapter adapter) {
    		super();
    		this.adapter = adapter;
    	}

    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Uri uri = Uri.parse(url);
    	if ("file".equalsIgnoreCase(uri.getScheme())) {
    		view.loadUrl(url);
    		return true;
    	}
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the view's context is not an
    	// Activity.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	try {
    		view.getContext().startActivity(intent);
    	} catch (ActivityNotFoundException e) {
    		// no application can open this address
    	}
    	return true;
    	}

    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		super.onPageStarted(view, url, favicon);
    		final PageView v = (PageView) view;
    		// Starts the two-second blank-page check for the page this view currently holds.
    		adapter.StartTimer(v.curPostion);
    	}

    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    		final PageView v = (PageView) view;
            if (v != null) {
                // Only the first finish of a slot that is not yet loaded notifies anyone, so
                // repeated finishes and LOAD_UNLOAD slots send nothing.
                if (adapter.getLoadStatus(v.curPostion) != PageView.LOAD_LOADED
                        && adapter.getLoadStatus(v.curPostion) != PageView.LOAD_UNLOAD) {
                    // The observer hears about it once, because isLoaded() is checked and
                    // setLoaded(true) is called before notifying.
                    if(adapter.mObserver!=null&&adapter.mVmag2 != null && !adapter.mVmag2.isLoaded()){
                    	   adapter.mVmag2.setLoaded(true);
                    	   adapter.mObserver.isloaded(true);
                    	   
                    }
                    adapter.setLoadStatus(v.curPostion, PageView.LOAD_LOADED);
                    if(adapter.mVmag2 !=null)
                        adapter.mVmag2.pageFinished(v);
                   
                   
                }
                // Images are unblocked on every finish, including LOAD_UNLOAD and already loaded
                // slots.
                view.getSettings().setBlockNetworkImage(false);
            }
    	}

    	@Override
    	public void onReceivedError(WebView view, int errorCode,
    				String description, String failingUrl) {
    			super.onReceivedError(view, errorCode, description, failingUrl);
    			PageView pv = (PageView) view;
    			// A failed URL is reloaded only when it differs from this view's last failure, so
    			// a URL that fails twice in a row is not retried endlessly.
    			if (pv != null && !TextUtils.equals(failingUrl, lastFailedUrl)) {
    				lastFailedUrl = failingUrl;
    				pv.reload();
    			}
    		}
    }
}
