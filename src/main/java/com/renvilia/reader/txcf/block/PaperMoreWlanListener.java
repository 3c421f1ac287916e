/*
 * Reacts to a network check for PaperMoreActionView: when connected it requests the page for a
 * first load or a refresh, and when not, a first load closes the activity.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.wlan.StateCallback;

class PaperMoreWlanListener implements StateCallback {
	final PaperMoreActionView activity;

	
	PaperMoreWlanListener(PaperMoreActionView a) {
		activity = a;
	}
	
	@Override
	public void onResult(boolean connected) {
        if (connected) {
        	if (!activity.turnedPage || activity.refreshing) {
        		activity.requestPage();
        	}
	    } else {
	    	if (!activity.turnedPage) {
	    		activity.finish();
	    	}
	    }
	}

}
