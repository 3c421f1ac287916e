/*
 * Sends the "changeimageview" message to the owner's refreshHandler from the thread onRefresh
 * starts, so the view work runs on the handler's looper.
 */
package com.renvilia.reader.txcf.block;

import android.os.Message;

public class AdRefreshTrigger implements Runnable {
	
	final AdBlock owner;

	public AdRefreshTrigger(AdBlock advertBlock) {
		this.owner = advertBlock;
	}
			
	@Override
	public void run() {
		Message msg = owner.refreshHandler.obtainMessage();
		msg.obj = "changeimageview";
		msg.sendToTarget();
    }
	
}
