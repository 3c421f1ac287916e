/*
 * Handles clicks on the detail screen's floating menu and picks the action from the integer parsed
 * from the clicked view's tag. Each handled case dismisses the menu first. Then it opens login,
 * refreshes the data, relaunches login with logoutListener, or clears the stack and returns to the
 * local bookshelf. A refresh is skipped with a toast when the network is down, and unknown tags do
 * nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;

class BoutiqueMonthDetailTabClickListener implements View.OnClickListener
{
	final BoutiqueMonthDetail_New activity;
	
	BoutiqueMonthDetailTabClickListener(BoutiqueMonthDetail_New activity)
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
			LoginManager.launchLogin(activity.menuContext, LoginManager.getLoginOption());
		}
			break;
		case 0:
			//刷新
		{
			activity.floatingMenu.dismiss();

			// With no network, any loading dialog still showing is closed and CM_Utility's message
			// for "-2" is shown in a toast. The return skips requestData, so refreshing keeps its
			// old value.
			if(NetworkUtil.isNetworkError(activity))
			{
				if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
				{
					activity.loadingDialog.dismiss();
				}
				Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			// refreshing lets the login callback resume this refresh if login interrupts it.
			activity.refreshing = true;
			activity.requestData();
		}
			break;
		case 32:
			// 退出登录
		case 33:
			//切换账户
		{
			activity.floatingMenu.dismiss();
			LoginManager.launchLoginWith(activity.menuContext, LoginManager.getLoginOption(), activity.logoutListener);
		}
			break;
		case 35:
			//本地书架
		{
			activity.floatingMenu.dismiss();
			ScreenManager.popAllActivityExceptOne();
			Intent i = new Intent(activity.menuContext,Loading.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("return_local_bookshelf", true);
			activity.startActivity(i);
		}
			break;
		}
	}
	
}
