/*
 * After a successful result for request code 86, resends the owner's request unless a load-more is
 * running without a refresh; requesting is cleared first.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class LoginResultCallback implements StateCallback{
	final BookOrderMoreView owner;
	final int requestCode;
	LoginResultCallback(BookOrderMoreView owner,int requestCode){this.owner=owner;this.requestCode=requestCode;}
    @Override
    public void onResult(boolean success) {
	    if(success && requestCode == 86) {
		    if(!owner.loadingMore || owner.refreshing) {
			    owner.requesting = false;
			    owner.sendRequest();
		    }
	    }
    }
}
