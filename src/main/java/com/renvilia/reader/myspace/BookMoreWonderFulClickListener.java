/*
 * Routes taps on the floating menu by the tapped view's tag, parsed as an integer, and every
 * handled tag first dismisses the menu.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class BookMoreWonderFulClickListener implements View.OnClickListener
{
	final BookMoreWonderFul owner;
	
	BookMoreWonderFulClickListener(BookMoreWonderFul owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v) 
	{
		final int index = Integer.parseInt(v.getTag().toString());
		// Tag 3 logs in or runs the login listener, and 32 or 33 launches login. Tag 35 pops all
		// but one activity and returns to the local bookshelf via Loading, 0 requests an update,
		// and other tags do nothing.
		switch(index)
		{
			case 3:
			{
				owner.floatingMenuView.dismiss();
				LoginManager.loginOrExecute(owner.mContext, owner.loginListener);
				break;
			}
			case 32:
			case 33:
			{
				owner.floatingMenuView.dismiss();
				LoginManager.launchLogin(owner.mContext, LoginManager.getLoginOption());
				break;
			}
			case 35:
			{
				owner.floatingMenuView.dismiss();
				ScreenManager.popAllActivityExceptOne();
				Intent i = new Intent(owner.mContext, Loading.class);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.putExtra("return_local_bookshelf", true);
				owner.startActivity(i);
				break;
			}
			case 0:
			{
				owner.floatingMenuView.dismiss();
				owner.requestUpdate();
				break;
			}
		}
	}
}
