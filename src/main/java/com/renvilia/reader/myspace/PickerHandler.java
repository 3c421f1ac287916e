package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.txcf.model.CardContent3;

/**
 * Forwards a picker choice as a request for the item at the message's position; only message code
 * 1 is handled.
 */
class PickerHandler extends Handler 
{
	final PickerButtonListener owner;

	PickerHandler(PickerButtonListener oOwner) {
		this.owner = oOwner;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what) {
		case 1: 			
			owner.adapter.activity.lastRequestTime = 0;
			
			// clamp the position to the last item
			int nTmppostion = msg.arg2;
			// An index past the end is pulled back to the last item, so a stale position still
			// maps to an existing item; an empty list is not guarded here.
			if (nTmppostion >= owner.adapter.activity.pageData.items.size())
				nTmppostion = owner.adapter.activity.pageData.items.size() - 1;
			owner.adapter.activity.sendRequest(2,
					((CardContent3) owner.adapter.activity.pageData.items.get(nTmppostion)).contentId,
					Integer.toString(((NumberPicker) msg.obj).getValue()));

			break;
		}
	}
}
