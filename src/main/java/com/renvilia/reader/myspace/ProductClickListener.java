/*
 * Runs the product screen's button action after checking for a network and an available proxy.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.wlan.WlanAuthManager;

class ProductClickListener implements View.OnClickListener {
	final ChapterProductInfo activity;

	ProductClickListener(ChapterProductInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 网络检测
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			// Result code 3 reports the network failure.
			Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT)
					.show();
			activity.setResult(3);
			activity.finish();
			return;
		}
		//代理不可用，去登陆
		if (!WlanAuthManager.isProxyAvailable()) {
			// With no proxy, the login flow receives requestIsFromProduct, which
			// ChapterRequestCallback routes to dispatchButtonAction through its final else.
			ChapterProductInfo.handleLoginRequired(activity,"requestIsFromProduct");
			return;
		}
		activity.dispatchButtonAction();
	}
}
