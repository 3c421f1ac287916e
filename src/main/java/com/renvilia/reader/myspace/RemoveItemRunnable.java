/*
 * Confirmed removal of a cart list row: takes the item at the listener's position and sends
 * request type 1 with its contentId and no value.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.model.CardContent3;

class RemoveItemRunnable implements Runnable {
	RemoveItemRunnable(RemoveItemClickListener listener) {
		removeListener = listener;
	}

	@Override
	public void run() {
		CardContent3 card = (CardContent3)
								removeListener.items.
								get(removeListener.position);
		removeListener.
			adapter.activity
				.sendRequest4(1,
								card.contentId, null,
										removeListener.
												adapter.activity.position);
		
	}

	final RemoveItemClickListener removeListener;
}
