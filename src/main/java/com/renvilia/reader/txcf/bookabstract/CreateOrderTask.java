/*
 * Login callback that BuyButtonClickListener hands to LoginManager.loginOrExecute. It places an
 * order for the seller chosen in the price list. Without a network it only shows a long error
 * toast. Otherwise it opens the page's progress dialog and sends uncached request 113, built from
 * page.selectedId.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class CreateOrderTask extends LoginCallback {
	final PriceListBlock page;

	CreateOrderTask(PriceListBlock page) {
		this.page = page;
	}

	@Override
	public void execute() {
		// 先判断网络是否连接
		if (!NetworkUtil.isNetworkAvailable(page.context)) {
			// 网络没连接
			Toast.makeText(page.context,
					page.context.getString(R.string.sendRequest_Error),
					Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog stays open after the send; PriceListBlock.dismissProgress is the method that
		// closes it.
		page.showProgress(page.context
				.getString(R.string.paperbookprice_creatorder));
		CM_Utility.sendRequestNoCache(
				113,
				ApiRequestBuilder.getInstance().buildCpUrl2(page.selectedId),
				ScreenType.PHYSICAL_BOOK_ABSTRACT);
	}
}
