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
			activity.menu.dismiss();
			LoginManager.launchLogin(activity.mContext, activity.loginOption);
		}
			break;
		case 0:
			//刷新
		{
			activity.menu.dismiss();

			if(NetworkUtil.isNetworkError(activity))
			{
				if(activity.loader != null && activity.loader.hasActiveLoad())
				{
					activity.loader.cancelLoad();
				}
				Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			// This refresh restarts from page 1 and marks retryPending, so a cancel clears that
			// flag instead of decrementing pageIndex.
			activity.loader.startLoad();
			activity.cancelled = false;
			activity.retryPending = true;
            activity.pageIndex = 1;
            activity.loading = true;
            CM_Utility.sendRequestNoCache(18,ApiRequestBuilder.getInstance().buildBlockUrl2(activity.newsletterId,-1, activity.pageSize), ScreenType.BOUTIQUE_NEWSLETTER);
		}
			break;
		case 32:
			// 退出登录
		case 33:
			//切换账户
		{
			activity.menu.dismiss();
			// Unlike the other screens, no callback is passed here, so nothing reloads after the
			// new login.
			LoginManager.launchLogin(activity.mContext, LoginManager.getLoginOption());
		}
			break;
		case 35:
			//本地书架
		{
			activity.menu.dismiss();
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
