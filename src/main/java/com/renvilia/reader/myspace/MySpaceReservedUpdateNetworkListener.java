/*
 * Receives the outcome of a network state check. Only when the result is true does it send the
 * same uncached request code 49, with a first-click URL for the activity's bookId; a false result
 * sends nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class MySpaceReservedUpdateNetworkListener implements StateCallback 
{
	final MySpaceMessageReservedUpdate activity;
	
	MySpaceReservedUpdateNetworkListener(MySpaceMessageReservedUpdate a)
	{
		activity = a;
	}
	
	@Override
	public void onResult(boolean result) 
	{
		if (result)	
	    {
	        CM_Utility.sendRequestNoCache(49,
	                ApiRequestBuilder.getInstance().buildFirstClickUrl(
	                		activity.bookId, null, null),
	                		ScreenType.MYSPACE_RESERVED_UPDATE);
	    }	
	}
}
