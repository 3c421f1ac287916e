/*
 * Handles clicks on a PageLoader's tip view, picking an action from the clicked view's numeric
 * tag. Each handled case first dismisses the owner's tipView. It then retries loading, runs the
 * owner's loginCallback through LoginManager, restarts at the Loading activity with a flag to
 * return to the local bookshelf, or opens the login screen.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.login.LoginManager;

class ActionClickListener implements View.OnClickListener
{
	final PageLoader owner;

	ActionClickListener(PageLoader owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// The tag's string form must parse as an int: a null tag or non-numeric text throws here.
		// Numbers with no case fall to default and do nothing.
		switch (Integer.parseInt(v.getTag().toString()))
		{
		// 重试
		case 0:
			owner.tipView.dismiss();
			// The page reloads only when showNetworkDialog returns false.
			if (!owner.showNetworkDialog())
			{
				owner.reload();
			}
			break;

		case 3:
			owner.tipView.dismiss();

			LoginManager.loginOrExecute(owner.context, owner.loginCallback);
			break;

		// 跳转到本地书架
		case 35:
			owner.tipView.dismiss();

			// 清理全栈，然后再创建
			ScreenManager.popAllActivityExceptOne();
			Intent intent = new Intent(owner.context, Loading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("return_local_bookshelf", true); // 并跳转到本地书架
			owner.context.startActivity(intent);
			break;

		// 登录
		case 32:
		case 33:
			owner.tipView.dismiss();

			LoginManager.launchLogin(owner.context, LoginManager.getLoginOption());
			break;

		default:
			break;
		}
	}

}
