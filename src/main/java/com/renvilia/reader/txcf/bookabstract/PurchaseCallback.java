/*
 * When execute runs, shows a long toast if the network is unavailable; otherwise asks the owning
 * BookAbstractView to purchase, but only while its progressDialog is null.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class PurchaseCallback extends LoginCallback {

	final BookAbstractView owner;
	
	PurchaseCallback(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}

	@Override
	public void execute() {
		if (!NetworkUtil.isNetworkAvailable(owner.activityContext)) {
			
			// With the network down the toast is the only effect, and this code does not retry the
			// purchase.
			Toast.makeText(owner.activityContext, owner.activityContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
		} else if (owner.progressDialog == null){// 没有正在进行的请求时才发起
			owner.requestPurchase();
		}
	}
}
