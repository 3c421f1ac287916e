/*
 * Handles clicks on the newsletter list's floating menu and picks the action from the integer
 * parsed from the clicked view's tag. Each handled case dismisses the menu first. Tag 0 refreshes
 * the list from page 1 when the network is up. Tags 3, 32 and 33 all open login with the default
 * option and no callback. Tag 35 clears the activity stack and returns to the local bookshelf.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;

class BoutiqueNewsletterTabClickListener implements View.OnClickListener
{
	final BoutiqueNewsletter activity;
	
	BoutiqueNewsletterTabClickListener(BoutiqueNewsletter activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		final int tag=Integer.parseInt(v.getTag().toString());
		switch (tag)
		{
		case 3:
			//账户设置
		{
			activity.floatingMenu.dismiss();
			LoginManager.launchLogin(activity.mContext, LoginManager.getLoginOption());
		}
			break;
		case 0:
			//刷新
		{
			activity.floatingMenu.dismiss();

			// On a network error, only the toast with CM_Utility's "-2" message is shown and any
			// open loading dialog is closed. The paging flags keep their earlier values.
			if(NetworkUtil.isNetworkError(activity))
			{
				if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
				{
					activity.loadingDialog.dismiss();
				}
				Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			// This refresh restarts from page 1 and marks refreshing, so a cancel clears that
			// flag instead of decrementing pageIndex.
			activity.loadingDialog.show();
			activity.cancelled = false;
			activity.refreshing = true;
            activity.pageIndex = 1;
            activity.loadingMore = true;
            // Request 18 asks for the first page with the -1 start. loadingMore marks the load as
            // in flight, so a cancel during it does not close the screen.
            CM_Utility.sendRequestNoCache(18,ApiRequestBuilder.getInstance().buildBlockUrl2(activity.blockId,-1, activity.pageSize), ScreenType.BOUTIQUE_NEWSLETTER);
		}
			break;
		case 32:
			// 退出登录
		case 33:
			//切换账户
		{
			activity.floatingMenu.dismiss();
			LoginManager.launchLogin(activity.mContext, LoginManager.getLoginOption());
		}
			break;
		case 35:
			//本地书架
		{
			activity.floatingMenu.dismiss();
			// popAllActivityExceptOne trims the stack before Loading starts with REORDER_TO_FRONT.
			// That flag brings a running Loading instance forward instead of creating another.
			ScreenManager.popAllActivityExceptOne();
			Intent i = new Intent(activity.mContext,Loading.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("return_local_bookshelf", true);
			activity.startActivity(i);
		}
			break;
		}
	}
	
}
