/*
 * Handles clicks on the main page's popup menu items and picks the action from the clicked view's
 * tag read as an integer. Each handled case dismisses the popup first. Then it opens login,
 * refreshes, relaunches login with the page's loginCallback, or returns to the local bookshelf.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class BoutiqueMainPageTabClickListener implements View.OnClickListener
{
	final BoutiqueMainPageActivity activity;
	
	BoutiqueMainPageTabClickListener(BoutiqueMainPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// A tag that is not an integer throws NumberFormatException. Integer tags other than 0, 3,
		// 32, 33 and 35 do nothing.
		final int tag=Integer.parseInt(v.getTag().toString());
		switch (tag)
		{
		case 3:
			//账户设置
		{
			activity.popupView.dismiss();
			LoginManager.launchLogin(activity.mContext, LoginManager.getLoginOption());
		}
			break;
		case 0:
			//刷新
		{
			activity.popupView.dismiss();
			activity.refresh();
		}
			break;
		case 32:
			// 退出登录
		case 33:
			//切换账户
		{
			activity.popupView.dismiss();
			LoginManager.launchLoginWith(activity.mContext, LoginManager.getLoginOption(), activity.loginCallback);
		}
			break;
		case 35:
			//本地书架
		{
			activity.popupView.dismiss();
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
