/*
 * Order button click: stores the row's id and name on the price screen as cpId and userInfo, then
 * lets the login manager log in first or run the adapter's shared CreateOrderTask.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class OrderClickListener implements View.OnClickListener
{

    final PaperBookOrderAdapter adapter;

    final String code;

    final String title;

    OrderClickListener( PaperBookOrderAdapter adapter , String code , String title )
    {
	super();
	this.adapter = adapter;
	this.code = code;
	this.title = title;
    }

    @Override
    public void onClick ( View arg0 )
    {
	// 点击创建订单后的操作
	adapter.price.cpId = code;
	adapter.price.userInfo = title;

	// cpId must already be set here, because the callback may run at once and builds its request
	// URL from it.
	LoginManager.loginOrExecute( adapter.context , adapter.loginCallback );

    }

}
