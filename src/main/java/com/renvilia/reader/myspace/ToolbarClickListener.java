/*
 * Handles taps on the floating menu's items, whose view tags hold an index as text. Each handled
 * index dismisses the floating view and then refreshes the owner, opens a screen or starts login.
 * An index without a case does nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class ToolbarClickListener implements View.OnClickListener{
	final BookOrderMoreView owner;
	ToolbarClickListener(BookOrderMoreView owner){this.owner=owner;}
    @Override
    public void onClick(View arg0) {

	    final int REFRESH_ITEM_INDEX = 0;
	    String value = arg0.getTag().toString();
	    // A tag that is not numeric text makes parseInt throw NumberFormatException.
	    int index = Integer.parseInt(value);
	    switch(index) {
		    case REFRESH_ITEM_INDEX:
			    owner.floatingView.dismiss();
			    // Only the refresh item drops the owner's floating view reference after dismissing
			    // it.
			    if(owner.floatingView != null) {
				    owner.floatingView = null;
			    }
			    owner.refresh();
			    break;

		    case 2:
			    owner.floatingView.dismiss();
			    Intent recommendBook = new Intent(owner.mParent, RecommendBook.class);
			    recommendBook.putExtra("recommend_style", 1);
			    owner.mParent.startActivity(recommendBook);
			    break;
		    case 3:
			    owner.floatingView.dismiss();
			    Intent intent = new Intent(owner.mParent, CommentIssue.class);
			    owner.mParent.startActivity(intent);
			    break;

		    case 4:
			    owner.floatingView.dismiss();
			    Intent i = new Intent(owner.mParent, SettingCustomer.class);
			    owner.mParent.startActivity(i);
			    break;
		    case 5:
			    owner.floatingView.dismiss();
			    Intent myIntent = new Intent(owner.mParent, HelpMainPage.class);
			    owner.mParent.startActivity(myIntent);
			    break;
		    case 6:
			    owner.floatingView.dismiss();	
			    Intent quitIntent = new Intent(owner.mParent, ShowQuitAlert.class);
			    owner.mParent.startActivity(quitIntent);
			    break;
		    case 33:
			    owner.floatingView.dismiss();
			    // Login results are delivered to the owner's loginListener.
			    com.renvilia.reader.txcf.login.LoginManager.launchLoginWith(owner.mParent, com.renvilia.reader.txcf.login.LoginManager.getLoginOption(), owner.loginListener);
			    break;

		    case 35:
			    owner.floatingView.dismiss();
			    Intent gotoLoading = new Intent(owner.mParent, Loading.class);
			    // Brings an existing Loading screen forward and passes firstLogin false and
			    // return_local_bookshelf true.
			    gotoLoading.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    gotoLoading.putExtra("firstLogin", false);
			    gotoLoading.putExtra("return_local_bookshelf", true);
			    owner.mParent.startActivity(gotoLoading);
			    break;

		    default:break;

	    }
    }
}
