/*
 * Autoplay tick for AdPager: each message sets cycleState to 1 and calls scheduleNext, which
 * advances and posts the next tick.
 */
package com.renvilia.reader.txcf.block;

import android.os.Handler;
import android.os.Message;

class GalleryHandler extends Handler {
	final AdPager owner;

	GalleryHandler(AdPager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		
		if(owner.cycleState == 0){
			owner.cycleState = 1;
		}
		owner.scheduleNext();
	}
}
