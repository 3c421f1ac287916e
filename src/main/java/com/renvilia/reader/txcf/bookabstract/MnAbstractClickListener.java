/*
 * Handles clicks from the MnAbstract menu panel by reading each view's tag as an integer code: 0
 * refreshes product info, 3 logs in with the owner's listener, 32 and 33 log in with
 * LoginManager's current callback, and 35 returns to the local bookshelf.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.login.LoginManager;

class MnAbstractClickListener implements View.OnClickListener {

	final MnAbstract owner;
	
	MnAbstractClickListener(MnAbstract mnAbstract) {
		owner = mnAbstract;
	}

	@Override
	public void onClick(View v) {

		// A tag that is not an integer string throws NumberFormatException, and codes outside the
		// switch have no effect.
		int id = Integer.parseInt(v.getTag().toString());
		
		switch (id) {
		case 0:// 刷新
			if (owner.centerMenuPanel != null){
				owner.centerMenuPanel.dismiss();
				owner.centerMenuPanel = null;
			}
			owner.sendProductionInfoRequest(false);
			break;
		case 3:// 登录
			owner.centerMenuPanel.dismiss();
			LoginManager.loginOrExecute(owner.context, owner.loginListener);
			break;
		case 32:
		case 33:
			owner.centerMenuPanel.dismiss();
			LoginManager.loginOrExecute(owner.context, LoginManager.getCallback());
			break;
		case 35:// 返回本地书架
			owner.centerMenuPanel.dismiss();
			
			ScreenManager.popAllActivityExceptOne();
			Intent intentOnline = new Intent(owner.context,
					Loading.class);
			intentOnline.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intentOnline.putExtra("return_local_bookshelf", true);
			owner.startActivity(intentOnline);
			break;
		}
	}
	
}
