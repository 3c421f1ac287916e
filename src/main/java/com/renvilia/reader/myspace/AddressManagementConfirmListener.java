/*
 * Handles a press on any button of the address confirm dialog, whichever button it is. It sends
 * request 121 without cache, built from the stored address, to the address management screen.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class AddressManagementConfirmListener implements DialogInterface.OnClickListener
{
	final AddressManagement management;
	final String address;
	
	AddressManagementConfirmListener(AddressManagement management, String address)
	{
		this.management = management;
		this.address = address;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The progress dialog opens before the request is sent, so it is already showing while the
		// reply is awaited.
		management.progressDialog.show();
		CM_Utility.sendRequestNoCache(121, ApiRequestBuilder.getInstance().buildAddressUrl2(address), ScreenType.ADDRESS_MANAGEMENT);
	}
}
