/*
 * Resumes or ends the first load of a fascicle list after login. Only request code 78 during the
 * initial load reacts: success resends it and failure closes the list.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class FascicleLoginCallback implements StateCallback
{
	final FascicleList fascicleList;
	final int requestCode;
	
	FascicleLoginCallback(FascicleList fascicleList, int requestCode) {
		this.fascicleList = fascicleList;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onResult(boolean result)
	{
		if (result) {
			if ((requestCode == 78) && fascicleList.initialLoad)
			{
				fascicleList.loadingDialog.show();
				// Pages hold 9999 entries starting at 1, so pageIndex 1 asks for 9999 entries
				// starting at 10000.
				CM_Utility.sendRequestNoCache(78, ApiRequestBuilder.getInstance().buildContentUrl6(fascicleList.contentId, fascicleList.pageIndex * 9999 + 1,
						9999), ScreenType.FASCICLE_LIST);
			}
		} else {
			if ((requestCode == 78) && fascicleList.initialLoad) {
				fascicleList.finish();
			}
		}
	}
}
