/*
 * Shows a share page in a web view inside a screen that keeps only one instance open. The intent's
 * share extras are URL-encoded into a form body, which initView posts with a session token
 * appended to the page address that onCreate picks. The web view client keeps a progress dialog
 * and the mIsFirstIn flag in step: the first finished load clears the flag, and until then
 * cancels, load errors and a lost network close the screen instead of showing an error page. A
 * receiver registered in onCreate and removed in onDestroy reloads or redirects the page on
 * refresh broadcasts, and Back finishes the screen as a down/up pair.
 */
package com.renvilia.reader.txcf.bplusc;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.DialogCancelListener;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.block.WebNavigationBar;

import org.apache.http.util.EncodingUtils;

public class WebViewShareContent extends ScreenManager {
	/**
	 * The latest created instance, which Instance() returns; it is null until the first onCreate
	 * runs.
	 */
	private static WebViewShareContent mSelf;
	public static WebViewShareContent Instance() {
		return mSelf;
	}

	LinearLayout mContentLayout;
	WebNavigationBar mWebViewBar;
	JSWebView mWebView;
	ProgressDialogHelper	mProgressDialog;
	
	/**
	 * Form body posted to the share page; it gains pairs from getIntentData and "&revisable=1" in
	 * initView, giving for example "backurl=client&shareurl=...&revisable=1".
	 */
	private String data = "backurl=client";
	private String mSharePageURL;
	private boolean mIsKeyDown = false;
	boolean mIsFirstIn = true;
	private void getIntentData() {
        // An extra is added only when present and non-empty; Uri.encode escapes characters such as
        // & and =, so a value cannot split into extra form pairs.
        if(this.getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL") !=null &&
           this.getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL").length() > 0) {
    		data = data + "&shareurl=" + Uri.encode(this.getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL"));
        }
        
        if(this.getIntent().getStringExtra("SHARE_CONTENT_PIC_URL") !=null && 
        		this.getIntent().getStringExtra("SHARE_CONTENT_PIC_URL").length() > 0) {
    		data = data + "&picurl=" + Uri.encode(this.getIntent().getStringExtra("SHARE_CONTENT_PIC_URL"));
        }
        
        if(this.getIntent().getStringExtra("SHARE_CONTENT_SR") !=null && 
        		this.getIntent().getStringExtra("SHARE_CONTENT_SR").length() > 0) {
    		data = data + "&sr=" + Uri.encode(this.getIntent().getStringExtra("SHARE_CONTENT_SR"));
        }
	}
	
	private void initView() {
		mProgressDialog = new ProgressDialogHelper(this, false);
		mProgressDialog.reset();
		mProgressDialog.setCancelListener(new DialogCancelListener() {
			@Override
			public void cancel() {
				// Before any page has finished loading there is nothing to show, so cancelling
				// closes the screen; afterwards it only stops the current load.
				if(mIsFirstIn) {
					finish();
				} else {
					mWebView.stopLoading();
				}
			}
		});
		// Build the Layout for the screen
		mContentLayout = new LinearLayout(this);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);

		// Make the data View part of the Layout
		mWebView = new JSWebView(this);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				// Some resource URLs mark the page as usable before onPageFinished fires, so they
				// end the first-load state the same way.
				if(PriceFormatter.isLoadFinishedUrl(url)) {
					if(mProgressDialog != null) {
						if(mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
					mIsFirstIn = false;
				}
			}

			public void onPageFinished(WebView view, String url) {
				if(mProgressDialog != null) {
					if(mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
				mIsFirstIn = false;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(mProgressDialog != null) {
					if(!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
				}
			}

			//Error occurred when loading the html page
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// An error on the first load closes the screen; later errors replace the content
				// with the error page HTML and keep the screen open.
				if(mIsFirstIn) {
					finish();
				} else {
					view.loadDataWithBaseURL(null, CM_Utility.getErrorPageHtml(mContext), "text/html", "utf-8", null);
				}
			}
			
			// Refuse pages whose certificate cannot be verified
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation routed through here enables Back and disables Forward on the
				// bar, because loading a new page drops any forward history.
				if(mWebViewBar != null){
					mWebViewBar.getBackButton().setBackgroundResource(
							R.drawable.browser_button_left_normal);
					mWebViewBar.setCanGoBack(true);
					mWebViewBar.getForwardButton()
							.setBackgroundResource(
									R.drawable.browser_button_right_none);

					mWebViewBar.setCanGoForward(false);
				}
				// Text after the first "sms:" becomes the target, so "sms:12345" opens the
				// messaging app with "smsto:12345".
				if(url.startsWith("sms:")) {
					Uri uri = Uri.parse("smsto:"+url.substring(url.indexOf("sms:")+4));
			        Intent   intent   =   new   Intent(Intent.ACTION_SENDTO,   uri);
			        try {
			        	mContext.startActivity(intent);
			        } catch (ActivityNotFoundException e) {
			        	// No messaging app can handle the link; stay on the page.
			        }
				} else {
					// Without a network a toast is shown, and during the first load the screen
					// closes; otherwise the URL loads in this same view.
					if(NetworkUtil.isNetworkUnavailable(mContext)){
						Toast.makeText(mContext,
								CM_Utility.getErrorMessage("-2"),
								Toast.LENGTH_SHORT).show();
						if(mIsFirstIn) {
							finish();
						}
					} else {
						view.loadUrl(url);
					}
				}
				// Returning true tells the web view not to load the URL itself, since every case
				// was handled above.
				return true;
			}
		});

		// The bar is built after the client is set, and is placed above the web view, which fills
		// the remaining height.
		mWebViewBar = new WebNavigationBar(this, mWebView, true);
		mContentLayout.addView(mWebViewBar.getView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mContentLayout.addView(mWebView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		mWebView.requestFocus();

		// Attach the LinearLayout View to the FrameLayout
		addContentView(mContentLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Relies on onCreate having set mSharePageURL before initView runs; otherwise the address
		// would start with "null".
		mSharePageURL = mSharePageURL + "&tokenid=" + CM_Utility.getSessionId();
		data = data + "&revisable=1";
		// The form body is sent as UTF-8 bytes in a POST, so the share values never appear in the
		// page address.
		mWebView.postUrl(mSharePageURL, EncodingUtils.getBytes(data, "utf-8"));
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
    	// A window feature must be requested before any content is added, so this comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);

        //Keep only one instance open
    	if ((mSelf != null ) && (mSelf != this))  {
    	   // Finishing the earlier instance before replacing the reference keeps a single share
    	   // screen open.
    	   mSelf.finish() ;
    	   mSelf = null;
    	} 
    	mSelf = this;
        if(NetworkUtil.isNetworkUnavailable(mContext)){
			Toast.makeText(this,
					CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			finish();
		} 
        
        getIntentData();
        
        // The test-mode host comes from CM_Utility.getPaperHost; both addresses carry the same
        // path and layout parameter.
        if(!CM_Utility.isTestMode()) {
        	mSharePageURL = "http://wap.bookshare.example/sns/wap/p/myspace/commonShare.jsp?layout=2";
        } else {
        	mSharePageURL = "http://" + CM_Utility.getPaperHost("203.0.113.10") + "/sns/wap/p/myspace/commonShare.jsp?layout=2";
        }
        
        initView();
        IntentFilter filter= new IntentFilter();
        filter.addAction("WEB_VIEW_REFRESH_ACTION");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this screen.
        registerReceiver(mBroadcastReceiver, filter);
    }
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
	     @Override
	     public void onReceive(Context context, Intent intent)
	     {
		     if("WEB_VIEW_REFRESH_ACTION".equals(intent.getAction())) {	
		    	 // When mLoginB is set the flag is only cleared and nothing reloads; after a
		    	 // session timeout the cache and cookies are cleared and the success URL loads if
		    	 // it is non-empty; otherwise the current page reloads.
		    	 if(mWebView.mLoginB) {
		    		 mWebView.mLoginB = false;
		    	 } else if(mWebView.sessionOut) {
		    		 mWebView.sessionOut = false;
		    		 if(mWebView.getSuccessUrl() != null
	    					 && !(mWebView.getSuccessUrl().equalsIgnoreCase(""))) {
	    				 mWebView.clearCache(true);
	    				 mWebView.clearCookies(mContext);
	    				 mWebView.loadUrl(mWebView.getSuccessUrl());								
	    			 }
		    	 } else {
		    		 mWebView.reload();
		    	 }
		    }					
	    }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        if(mProgressDialog != null) {
			if(mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			} 
			mProgressDialog = null;
		}
    	// Clearing the cache, cookies and web view database on close leaves none of this page's
    	// stored state behind for the next instance.
    	mWebView.clearCache(true);
		mWebView.clearCookies(mContext);
		mWebView.clearWebViewDB();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True marks the key as consumed, so Back never reaches the default handling that would
        // close the screen on key down.
        boolean flag = true;
        switch (keyCode) {
               // 按下了返回键，Down 过程延迟执行真正的“返回”，应该保证 Up 过程也为 back 键
               case KeyEvent.KEYCODE_BACK:{
                       //获得KeyDown 真正的操作在onKeyUp完成
                       if(event.getAction() == KeyEvent.ACTION_DOWN) {
                               // Only the press is recorded here, so a Back release without a
                               // matching press on this screen is ignored.
                               mIsKeyDown = true;
                       }
                       break;
               }
               default: {
                       flag = super.onKeyDown(keyCode, event);
                       break;
               }
        }
        return flag;
     }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
     	// Handle Cancel Button
     	boolean flag = true;
     	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
     		// Both conditions are needed: the release must follow a press seen in onKeyDown, and
     		// the flag is reset so one press finishes the screen only once.
     		if (event.getAction() == KeyEvent.ACTION_UP && mIsKeyDown) {
     			mIsKeyDown = false;
     			//业务处理
     			//取消则退出
     			finish();
     		}
     	} else {
     		flag = super.onKeyUp(keyCode, event);
     	}

     	return flag;
     }

     @Override
     protected void onPause() {
     	super.onPause();
     	// Paired with enablePlatformNotifications in onResume, so web view platform notifications
     	// run only while the screen is in the foreground.
     	WebView.disablePlatformNotifications();
     }

     @Override
     protected void onResume() {
    	 super.onResume();
    	 WebView.enablePlatformNotifications();
 	}
}
