/*
 * On click, passes a MySpaceLoginAction to LoginManager.loginOrExecute with the clicked view's
 * context, so the request goes through the login flow.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class MySpaceLoginClickListener implements View.OnClickListener
{
	final MySpacePersonalView personalView;

	MySpaceLoginClickListener(MySpacePersonalView myspacepersonalview)
	{
		this.personalView = myspacepersonalview;
	}

	public void onClick(View view)
	{
		com.renvilia.reader.txcf.login.LoginManager.loginOrExecute(view.getContext(), new MySpaceLoginAction(this));
	}
}
