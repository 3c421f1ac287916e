/*
 * Undoes the paging changes of a cancelled request on PaperMoreActionView, or closes the activity
 * if no page had been turned yet.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.myspace.DialogCancelListener;

class PaperMoreCancelListener implements DialogCancelListener {
	final PaperMoreActionView activity;

	
	PaperMoreCancelListener(PaperMoreActionView a) {
		activity = a;
	}
	@Override
	public void cancel() {
		activity.loading = true;
        if (!activity.turnedPage) {
        	activity.finish();
        }
        else {
        	if (activity.currentPage > 1) {
            	activity.currentPage -= 1;            	
            }
            if (!activity.canTurn) {
            	activity.canTurn = true;
            }
            // A cancelled refresh restores pendingCount; a cancelled page turn undoes
            // PaperMoreLoadClickListener's increment, e.g. 4 back to 3.
            if (activity.refreshing) {
            	activity.pageNumber = activity.pendingCount;
            	activity.refreshing = false;
            }
            else {
            	activity.pageNumber -= 1;
            }
        }
		
	}
	
}
