/*
 * Calls submitPassword on its SetPassword screen for every click, whichever view was clicked.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class SetPasswordClickListener implements View.OnClickListener
{
	final SetPassword password;
	
	SetPasswordClickListener(SetPassword p)
	{
		password = p;
	}

	@Override
	public void onClick(View v)
	{
		password.submitPassword();
	}
}
