/*
 * On click, passes the purchase screen's context and login task to LoginManager.loginOrExecute.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class MonthTicketLoginListener implements View.OnClickListener {

	final BuyMonthticket host;
	MonthTicketLoginListener(BuyMonthticket buyMonthticket) {
		this.host = buyMonthticket;
	}

	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(host.mContext, host.loginTask);
	}
}
