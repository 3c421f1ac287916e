/*
 * When execute runs with a network available, builds an untitled alert from alert_dialog_no_title
 * and picks its message from the BookAbstract instance and the cached isupdate value. It then
 * shows the alert with confirm and cancel buttons wired to ReserveConfirmListener and
 * ReserveCancelListener. Without a network it shows a toast and returns.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReserveDialogCallback extends LoginCallback {

	final BookAbstractView owner;
	
	ReserveDialogCallback(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}

	@Override
	public void execute() {
		
		if (!NetworkUtil.isNetworkAvailable(owner.activityContext)) {
			Toast.makeText(owner.activityContext, owner.activityContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
			return;
		}
		
		View view = LayoutInflater.from(owner.activityContext).inflate(R.layout.alert_dialog_no_title, null);
		TextView textView = (TextView)view.findViewById(R.id.alert_text);
		ImageView imageView = (ImageView)view.findViewById(R.id.alert_icon);
		
		// A cached "value" string is cleared to null first, so it then fails the "0" test and
		// selects the alert_unreserver_update message.
		if ("value".equalsIgnoreCase(owner.getCacheInfo("isupdate"))) {
			owner.setCacheInfo("isupdate", null);
		}
		// Both branches set the same question icon; only the message differs.
		if(BookAbstract.getInstance3()!=null && "0".equalsIgnoreCase(owner.getCacheInfo("isupdate")))
		{
			textView.setText(R.string.alert_reserver_update);
			imageView.setImageResource(R.drawable.cmcc_dialog_question);
		}
		else
		{
			textView.setText(R.string.alert_unreserver_update);
			imageView.setImageResource(R.drawable.cmcc_dialog_question);
		}
		
		new AlertDialog.Builder(owner.activityContext)
		.setView(view)
		.setPositiveButton(R.string.button_confirm, new ReserveConfirmListener(this))
		.setNegativeButton(R.string.button_cancel, new ReserveCancelListener(this))
		.show();
	}
}
