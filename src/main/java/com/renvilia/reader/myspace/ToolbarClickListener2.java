/*
 * Handles clicks on the activity's popup menu items, choosing the action by the numeric tag on
 * each view. Every handled tag first dismisses the popup menu. It then either passes a prepared
 * login callback to LoginManager.loginOrExecute, opens settings or the book abstract, or clears
 * the play list. Tags not listed do nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;

class ToolbarClickListener2 implements View.OnClickListener {
	final ListeningBookActivity owner;

	ToolbarClickListener2(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(View v) {
		// The view's tag must be a decimal string; a null tag or non-numeric text throws before
		// any menu action runs.
		switch (Integer.parseInt(v.getTag().toString())) {
		case 3:
			owner.popupMenu.dismiss();
			LoginManager.loginOrExecute(owner.mContext,
					owner.loginCallback3);
			break;

		case 4:
			owner.popupMenu.dismiss();
			Intent intent = new Intent(owner.mContext, SettingCustomer.class);
			// The COME_FROM_OFFLINE flag is copied from the activity's own intent only when no
			// network is available; otherwise settings starts without it.
			if (!NetworkUtil.isNetworkAvailable(owner.mContext)) {
				intent.putExtra(
						"COME_FROM_OFFLINE",
						owner.getIntent().getBooleanExtra(
								"COME_FROM_OFFLINE", false));
			}
			owner.mContext.startActivity(intent);
			break;

		case 10:
			owner.popupMenu.dismiss();
			LoginManager.loginOrExecute(owner.mContext,
					owner.loginCallback10);
			break;

		case 11:
			owner.popupMenu.dismiss();
			LoginManager.loginOrExecute(owner.mContext,
					owner.loginCallback11);
			break;

		case 12:
			owner.popupMenu.dismiss();
			LoginManager.loginOrExecute(owner.mContext,
					owner.loginCallback12);
			break;

		case 13:
			owner.popupMenu.dismiss();
			LoginManager.loginOrExecute(owner.mContext,
					owner.loginCallback13);
			break;

		// Dialogs are closed before the abstract opens, and the content, page and block ids go
		// along as extras.
		case 16:
			owner.popupMenu.dismiss();
			owner.dismissAllDialogs();
			Intent abstractIntent = new Intent(owner.mContext, BookAbstract.class);
			abstractIntent.putExtra("CONTENT_ID_TAG", owner.contentId);
			abstractIntent.putExtra("PAGE_ID_TAG", owner.pageId);
			abstractIntent.putExtra("BLOCK_ID_TAG", owner.blockId);
			owner.mContext.startActivity(abstractIntent);
			break;

		case 18:
			owner.popupMenu.dismiss();
			owner.clearPlayList();
			owner.dismissAllDialogs();
			break;

		case 31:
			owner.popupMenu.dismiss();
			boolean netConn = NetworkUtil.isNetworkAvailable(owner);
			// Without a network the request is refused only when isOnline is false; with
			// isOnline true it proceeds to login.
			if (!netConn && !owner.isOnline) {
				Toast.makeText(owner.mContext,
						owner.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
			} else {
				LoginManager.loginOrExecute(owner.mContext,
						owner.loginCallbackLogin31);
			}
			break;
		}
	}
}
