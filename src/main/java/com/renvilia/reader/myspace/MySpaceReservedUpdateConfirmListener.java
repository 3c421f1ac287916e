/*
 * Confirms the reserved-update dialog by sending request code 49 uncached for the
 * MYSPACE_RESERVED_UPDATE screen. The request carries a first-click URL built from the activity's
 * bookId, with null for the other two arguments.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class MySpaceReservedUpdateConfirmListener implements DialogInterface.OnClickListener 
{
	final MySpaceMessageReservedUpdate activity;
	
	MySpaceReservedUpdateConfirmListener(MySpaceMessageReservedUpdate a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	    CM_Utility.sendRequestNoCache(49,
	            ApiRequestBuilder.getInstance().buildFirstClickUrl(
	            		activity.bookId, null, null),
	            		ScreenType.MYSPACE_RESERVED_UPDATE);
	}
}
