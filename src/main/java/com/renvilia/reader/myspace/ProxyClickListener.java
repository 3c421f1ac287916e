/*
 * Passes a click on the bound view to screenOffSpinner, so tapping the view acts like tapping the
 * spinner.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ProxyClickListener implements View.OnClickListener
{
	final SettingCustomer settings;

	ProxyClickListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		settings.screenOffSpinner.performClick();

	}

}
