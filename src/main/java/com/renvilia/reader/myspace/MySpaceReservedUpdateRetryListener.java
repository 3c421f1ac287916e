/*
 * Click listener that responds to a tap by calling showCancelDialog on the reserved-update
 * activity.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class MySpaceReservedUpdateRetryListener implements View.OnClickListener 
{
	final MySpaceMessageReservedUpdate activity;
	
	MySpaceReservedUpdateRetryListener(MySpaceMessageReservedUpdate a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.showCancelDialog();
	}
}
