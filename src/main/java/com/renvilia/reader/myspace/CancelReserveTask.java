/*
 * Runs as the confirm action of the unreserve dialog. It shows the loading dialog, drops cached
 * data for the selected content and sends request 49 without cache; the view's handleResult deals
 * with the reply.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class CancelReserveTask implements Runnable {
	final MySpaceReserveView owner;

	CancelReserveTask(MySpaceReserveView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.showLoadingDialog();
		CM_Utility.deleteCacheFile(owner.selectedContentId, ScreenType.MYSPACERESERVE);
		CM_Utility.sendRequestNoCache(49,
				ApiRequestBuilder.getInstance().buildFirstClickUrl(owner.selectedContentId, null, null),
				ScreenType.MYSPACERESERVE);
	}
}
