/*
 * Handles taps on a merchant group's "more" link. With no network it shows an error toast and
 * refreshes the price. After a network change it goes through a login error dialog. Otherwise it
 * opens the cart detail screen for this merchant's cp id and position.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class MoreItemsClickListener implements android.view.View.OnClickListener
{

	final ShoppingCartContentView contentView;

	/**
	 * @param view
	 */
	MoreItemsClickListener(ShoppingCartContentView view)
	{
		contentView = view;
	}
		

	@Override
	public void onClick(View v)
	{
		 if (!ErrorDialog.isNetworkAvailable(contentView.activity)) {
			   Toast.makeText(contentView.activity, contentView.activity.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
			   contentView.refreshPrice();
			  } else if (ErrorDialog.isNetChanged(contentView.activity)) {
			   // A new error dialog is built only when dismissDialogs returns false; its listener
			   // opens the detail screen once the result is ok.
			   if (!ErrorDialog.dismissDialogs(contentView.activity)) {
			    ErrorDialog dialog = new ErrorDialog(contentView.getContext());

			    dialog.onLoginError(true, "", new DetailLoginResultListener(this));
			   }
			  } 
		 else{
		       Intent intent = new Intent();
		       intent.putExtra("cpId",contentView.cardGroup.cpId);
		       intent.putExtra("position", contentView.position);
		       intent.setClass(contentView.activity, ShoppingCartDetail.class);
		       ShoppingCartView.resumed = false;
		       contentView.activity.startActivity(intent);
	   }
		    
		     
	}
}
