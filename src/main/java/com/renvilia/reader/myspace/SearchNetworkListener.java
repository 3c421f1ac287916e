/*
 * Receives the result of a WLAN check for the search screen. When the result is true and no page
 * load is running, it shows the loading dialog and sends a physical search request for page 1 with
 * 20 items, using the current search type and keyword. When the result is false, it closes the
 * screen unless more pages are being loaded.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class SearchNetworkListener implements StateCallback {
	final PhySearchResult searchResult;
	
	SearchNetworkListener(PhySearchResult searchResult) {
        this.searchResult = searchResult;
    }
	@Override
	public void onResult(boolean isNeedWlan) {
		if (isNeedWlan) {
			// During a page load nothing is sent here, and the screen is not closed in the other
			// branch either.
			if (!searchResult.loadingMore) {
				searchResult.resultLoaded = false;
				searchResult.loadingDialog.show();
				CM_Utility
						.sendRequest(
								125,
								ApiRequestBuilder
										.getInstance()
										.buildPhySearchXml(
												"",
												1,
												20,
												String.valueOf(searchResult.searchType), searchResult.keyword,null,null,null,null),
								ScreenType.PHY_SEARCH_RESULT);
			}

		} else {
			if (!searchResult.loadingMore) {
				searchResult.finish();
			}

		}
	}
}
