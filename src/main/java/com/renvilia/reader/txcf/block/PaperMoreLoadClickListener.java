/*
 * Turns to the next page of PaperMoreActionView and requests it, but only if pages remain, canTurn
 * allows it and the network is up.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

class PaperMoreLoadClickListener implements View.OnClickListener {
	final PaperMoreActionView activity;

	
	PaperMoreLoadClickListener(PaperMoreActionView a) {
		activity = a;
	}
	@Override
	public void onClick(View v) {
		if (activity.currentPage < activity.pageCount && activity.canTurn && !activity.isNetworkDown()) {
            activity.turnedPage = true;
            activity.pageNumber += 1;
            activity.currentPage++;
            // For example, page 3 starts at record (3 - 1) * 20 + 1 = 41.
            activity.startIndex = (activity.pageNumber - 1) * 20 + 1;
            activity.requestPage();
            activity.canTurn = false;
        } 
	}
}
