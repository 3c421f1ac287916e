/*
 * Reacts to a network state result: when enabled, the owner's search request is sent; otherwise
 * its loading hint is hidden.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class SearchWlanListener implements StateCallback{
	final SearchMainView owner;
	SearchWlanListener(SearchMainView searchMainView){
		owner = searchMainView;
	}
        @Override
		public void onResult(boolean enabled) {
		 if (enabled) {
			 owner.sendRequest();
			} else {
				owner.hideLoadingHint();
			}
		}
	}
