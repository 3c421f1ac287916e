/*
 * Handles a tap on one page-switch row by passing a PageSwitchLoginCallback for that row, with the
 * adapter's context, to LoginManager.loginOrExecute; the switch itself happens in that callback.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class PageSwitchItemClickListener implements View.OnClickListener {
	
	final PageSwitchAdapter adapter;
	final int position;
	
	PageSwitchItemClickListener(PageSwitchAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		LoginManager.loginOrExecute(adapter.context,
				new PageSwitchLoginCallback(PageSwitchItemClickListener.this));
	}
}
