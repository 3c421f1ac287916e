/*
 * Handles taps on the action buttons of a MoreActionView's floating menu, choosing the action from
 * the numeric tag of the tapped view. Each handled tag first dismisses the floating menu. Tag 0
 * reloads the list from page one, tags 32 and 33 open login, tag 3 runs the activity's login
 * listener through loginOrExecute, and tag 35 returns to the local bookshelf through Loading. The
 * refresh case writes paging fields and flags directly on the activity, and
 * MoreActionCancelListener reads them back if that load is cancelled.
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

/*
 * ActionBtn 的处理类
 */
class ActionButtonClickListener implements View.OnClickListener{
	final MoreActionView activity;
	
	ActionButtonClickListener(MoreActionView activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		// The tag must hold a decimal number as text; a null tag or non-numeric text throws here,
		// and any unlisted value falls to default and does nothing.
		int n = Integer.parseInt(view.getTag().toString());
        switch (n) {
        case 0:
            activity.floatingMenu.dismiss();
            if (!activity.isNetworkUnavailable())
            {
        		activity.loadingView.show();
            	activity.isBusy = false;
        		activity.isRefresh = true;
        		// The current page is kept in requestPage so a cancelled refresh can put pageNum
        		// back.
        		activity.requestPage = activity.pageNum;
            	activity.pageNum= 1;
            	activity.isLoadingMore = true;
            	activity.currentPage = 1;

            	// Fetches the first page of 20 items for this block without the cache, with the
            	// response addressed to the MORE_ACTION_VIEW screen.
            	CM_Utility.sendRequestNoCache(18,
                        ApiRequestBuilder.getInstance().buildBlockUrl2(
                                        activity.blockId,
                                        1,
                                        20),
                        ScreenType.MORE_ACTION_VIEW);
            	
            	// Records this block id in the shared static pendingRequests collection.
            	MoreActionView.pendingRequests.add(activity.blockId);
            }
            break;
        case 32:
        	activity.floatingMenu.dismiss();
        	// 登录帐号
        	LoginManager.launchLogin(activity.hostContext, LoginManager.getLoginOption());
        	break;
        case 33:
        	activity.floatingMenu.dismiss();
        	// 登录帐号
        	LoginManager.launchLogin(activity.hostContext, LoginManager.getLoginOption());
        	break;
        case 3:
        	activity.floatingMenu.dismiss();
        	LoginManager.loginOrExecute(activity.hostContext, activity.loginListener);
        	break;
        case 35:
        		// return to the local bookshelf through Loading
        		activity.floatingMenu.dismiss();
        		// All activities but one are popped first; REORDER_TO_FRONT brings a running
        		// Loading forward instead of stacking a new one, and the extra asks it to show the
        		// local bookshelf.
        		ScreenManager.popAllActivityExceptOne();
    			Intent intent = new Intent(activity.hostContext,Loading.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    			intent.putExtra("return_local_bookshelf",true);
    			activity.startActivity(intent);
        	break;
        default:
            break;
        }
	}
}
