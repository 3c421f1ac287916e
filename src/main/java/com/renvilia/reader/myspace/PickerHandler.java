/*
 * Handles message 1 by sending a cart request of type 2 for the item at the message's position.
 * The request carries that item's content id and the quantity read from the NumberPicker passed as
 * the message object.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.txcf.model.CardContent3;

class PickerHandler extends Handler 
{
	final OrderQuantityChangeListener owner;

	PickerHandler(OrderQuantityChangeListener oOwner) {
		this.owner = oOwner;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what) {
		case 1: 			
			owner.adapter.detail.lastActionTime = 0;
			
			// clamp the position to the last item
			int nTmppostion = msg.arg2;
			// For example, with 3 items and arg2 = 5, the index becomes 2.
			if (nTmppostion >= owner.adapter.detail.currentCart.cardContents.size())
				nTmppostion = owner.adapter.detail.currentCart.cardContents.size() - 1;
			// msg.obj must be a NumberPicker, or the cast fails.
			owner.adapter.detail.sendCartRequest(2,
					((CardContent3) owner.adapter.detail.currentCart.cardContents.get(nTmppostion)).contentId,
					Integer.toString(((NumberPicker) msg.obj).getValue()));

			break;
		}
	}
}
