/*
 * Drives the close button of a WebNavigationBar by touch. Pressing shows the pressed image, and
 * releasing restores the normal image and closes the browser screen. When the owner's closeEnabled
 * is set, releasing only finishes the share-content screen. Otherwise it reads the return tag and
 * refresh action stored on the BSView instance, then reopens the share screen, resends a
 * personal-space request or broadcasts a page refresh, and finally finishes BSView.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.BSView;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ShareWeiboActivity;
import com.renvilia.reader.txcf.bplusc.WebViewShareContent;

class CloseButtonTouchListener implements View.OnTouchListener {
    CloseButtonTouchListener(WebNavigationBar webNavigationBar) {
        super();
        owner = webNavigationBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down and up change anything; other actions such as move do nothing here.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            owner.closeButton.setBackgroundResource(R.drawable.browser_close_press);
            break;
        case MotionEvent.ACTION_UP:{
            owner.closeButton.setBackgroundResource(R.drawable.browser_close_normal);
            
            if(owner.closeEnabled)
        	{
	            if(WebViewShareContent.Instance() != null)
	                WebViewShareContent.Instance().finish();
	            // Breaking here skips the BSView finish at the end of this case.
	            break;
        	}
            else
        	{            	
		    	// Sent on every release without closeEnabled; when the return tag names
		    	// MYSPACE_PERSONAL, the same request is sent again below.
		    	CM_Utility.sendRequestUncached(8, null, ScreenType.MYSPACE_PERSONAL, false);
            	
            	String returnActivity = BSView.getInstance().getContinueShareTag();
		    	String action = BSView.getInstance().getRefreshAction();
		    	
		    	Logger.logVerbose("sn", "BindWeiboActivity onKeyUp() mReturnBackActivity is: " + returnActivity);
		    	// The return tag is tested before the action and the branches exclude each other.
		    	// For example, tag CONTINUE_SHARE_TAG with action bookmainpage.action.refresh only
		    	// reopens the share screen. Each refresh branch broadcasts an intent whose action
		    	// equals the stored one, and an unknown action sends nothing.
		    	if ("CONTINUE_SHARE_TAG".equals(returnActivity))
                {
                	Intent intent = new Intent(owner.context, ShareWeiboActivity.class);
                	intent.putExtra("WEIBO_LIST_TAG", BSView.getInstance().getWeiboListTag());
		            intent.putExtra("CONTENT_TAG", BSView.getInstance().getContentTag());
		            intent.putExtra("CONTENT_ID_TAG", BSView.getInstance().getContentId());
		            intent.putExtra("BOOKNAME_TAG", BSView.getInstance().getBookName());
		            intent.putExtra("style", BSView.getInstance().getStyle());
                	owner.context.startActivity(intent);
                	CM_Utility.sendRequestNoCache(8, null, ScreenType.SHARE_CONTENT_WIBO);   
                	
                }
		    	else if(ScreenType.MYSPACE_PERSONAL.toString().equals(returnActivity))
		    	    {
		                CM_Utility.sendRequestUncached(8,null,ScreenType.MYSPACE_PERSONAL, false);
		            }
                else if("bookmainpage.action.refresh".equals(action)){                	
                	Intent i = new Intent("bookmainpage.action.refresh");
                	owner.context.sendBroadcast(i);
                }
                else if("boutiquemainpage.action.refresh".equals(action)){                	
                	Intent i = new Intent("boutiquemainpage.action.refresh");
                	owner.context.sendBroadcast(i);
                }
                else if("boutiquemaindetail_new.action.refresh".equals(action)){                	
                	Intent i = new Intent("boutiquemaindetail_new.action.refresh");
                	owner.context.sendBroadcast(i);
                }
                else if("boutiquesalesdetail.action.refresh".equals(action)){                	
                	Intent i = new Intent("boutiquesalesdetail.action.refresh");
                	owner.context.sendBroadcast(i);
                }
                else if("rankotherpage.action.refresh".equals(action)){
                	Intent i = new Intent("rankotherpage.action.refresh");
                	owner.context.sendBroadcast(i);
                }
        	}
            
            // Reached by every release without closeEnabled, after the chosen follow-up has been
            // started or broadcast.
            if(BSView.getInstance() != null)
                BSView.getInstance().finish();
            break;
        }
        }
        // Returning true consumes every touch event, so the view's own click handling never runs.
        return true;
    }

    final WebNavigationBar owner;


   
}
