/*
 * Dispatches PaperMoreActionView's floating-menu buttons by the integer in each button's tag,
 * dismissing the menu in every handled case. Refresh saves the current page number, resets the
 * paging fields to page one and requests 20 records starting at record 1. The other cases return
 * to the bookshelf, go through LoginManager for comments, or launch login.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.login.LoginManager;

class PaperMoreButtonListener implements View.OnClickListener {
	final PaperMoreActionView activity;

	
	PaperMoreButtonListener(PaperMoreActionView a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		// A null or non-integer tag throws here uncaught.
		int tag = Integer.parseInt(v.getTag().toString());
		
        switch (tag) {
            case 35:
            	// back to the local bookshelf
            	activity.floatingMenu.dismiss();
				ScreenManager.popAllActivityExceptOne();
				Intent intent = new Intent(activity.context, Loading.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("return_local_bookshelf", true);
				activity.startActivity(intent);
                break;
                
            case 0:
            	// refresh
            	activity.floatingMenu.dismiss();
                // Offline, the refresh only closes the menu.
                if (!activity.isNetworkDown()) {
                	activity.progressView.show();
                	activity.loading = false;
                	activity.refreshing = true;
                    // pendingCount keeps the old page number so PaperMoreCancelListener can put it
                    // back if this refresh is cancelled.
                    activity.pendingCount = activity.pageNumber;
                    activity.pageNumber = 1;                 
                    // Setting turnedPage to true makes a cancel roll the page state back instead
                    // of finishing the activity.
                    activity.turnedPage = true;
                    activity.currentPage = 1;
                    activity.startIndex = 1;
                    CM_Utility.sendRequest(
                    		156,
                            ApiRequestBuilder.getInstance().buildBlockXml(
                            		activity.blockId, 
                            		activity.blockType, 
                                    activity.startIndex, 
                                    20),
                            ScreenType.PAPER_MORE_ACTION_VIEW);
                } 
                break;

            case 3:
            	// comment
            	activity.floatingMenu.dismiss();
                LoginManager.loginOrExecute(activity.context, activity.loginListener);
                break;

            case 32:
            case 33:
            	// login
            	activity.floatingMenu.dismiss();
				LoginManager.launchLogin(activity.context, LoginManager.getLoginOption());
				break;

            // Unknown tags do nothing and do not dismiss the menu.
            default:
                break;
        }
		
	}

}
