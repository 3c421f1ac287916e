/*
 * When the search page's loading is cancelled, this logs it and clears the owner's requestInFlight
 * flag, so no request counts as outstanding.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class SearchLoadingCancelListener implements LoadingCancelListener{
	final SearchMainView owner;
	SearchLoadingCancelListener(SearchMainView searchMainView){
		owner = searchMainView;
	}
	@Override
		public void onLoadingCancel() {
            Logger.logInfo("SearchMainView", "SearchMainPage.java : onLoadingCancel");
            owner.requestInFlight = false;
            
		}

}
