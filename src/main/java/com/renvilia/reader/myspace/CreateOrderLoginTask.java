/*
 * Runs the settle action once login is handled: it shows a blocking dialog and sends request 113
 * for this merchant's cp id. handleResult turns a successful reply into a recipient-info screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class CreateOrderLoginTask extends LoginCallback{

	/**
	 * @param shoppingCartContentView1
	 */
	CreateOrderLoginTask(ShoppingCartContentView shoppingCartContentView1) {
		contentView = shoppingCartContentView1;
	}

	@Override
	public void execute() {
		ShoppingCartView.resumed = false;
		contentView.showLoadingDialog(contentView.activity.getString(R.string.paperbookprice_creatorder));
		// Recording code 113 and this position lets NetworkReconnectListener resend the same
		// request after a reconnect.
		contentView.pendingRequestCode = 113; //重发请求时使用的请求码
		contentView.requestPosition = contentView.position;
		CM_Utility.sendRequestWithExtras(113, ApiRequestBuilder.getInstance()
				.buildCpUrl2(contentView.cardGroup.cpId), ScreenType.SHOPPING_CART_CONTENT, false, "cartcontent_"
				+ contentView.position, null);
	}
	
	final ShoppingCartContentView contentView;
	
}
