/*
 * Runs when a pending search is cancelled. isCanceled stays set, so the next spinner pick sends no
 * request and clears the flag. A page load in progress only steps pageIndex back. On the first
 * entry the screen closes. Otherwise the search type, keyword box and category and CP spinners are
 * restored to their last values, and the loading dialog is dismissed.
 */
package com.renvilia.reader.myspace;

class SearchCancelListener implements CancelAction {
	final PhySearchResult searchResult;
	
	SearchCancelListener(PhySearchResult searchResult) {
        this.searchResult = searchResult;
    }
	
	@Override
	public void cancel(){
		Logger.logInfo("PhySearchResult", "PSR --> cancel() :mIsTurnPage = "
				+ searchResult.loadingMore + " ; firstEnter = " + searchResult.firstEnter);
		
		searchResult.isCanceled = true;
		searchResult.resultLoaded = false;
		searchResult.isNewSearch = false;
		if (!searchResult.loadingMore) {
			if (!searchResult.firstEnter) {

				Logger.logError("PhySearchResult",
						"PSR --> cancel() : initKeyword = "
								+ searchResult.initKeyword + "; currKeyword = " + searchResult.currKeyword);
				// Reverts the search type to the last page type only if a different one was
				// pending.
				if (searchResult.lastPage != searchResult.pendingPage) {
					searchResult.setSearchType(searchResult.lastPage);
					searchResult.pendingPage = searchResult.lastPage;
				}
				// The keyword box is restored only when it differs from the starting keyword and
				// the search block exists.
				if (!searchResult.initKeyword.equals(searchResult.currKeyword)) {
					if (searchResult.searchBlock != null) {
						searchResult.searchBlock.keyWordEdit.setText(searchResult.initKeyword);
					}

				}
				// 根据类别过滤时的情况
				if (searchResult.prevCatalogIndex != searchResult.currCatalogIndex) {
					searchResult.currCatalogIndex = searchResult.prevCatalogIndex;
					searchResult.setupCategorySpinner();
				}
				// 根据CP过滤时的情况
				if (searchResult.prevCpIndex != searchResult.currCpIndex) {
					searchResult.currCpIndex = searchResult.prevCpIndex;
					searchResult.setupCpSpinner();
				}

				if (searchResult.loadingDialog.isShowing()) {
					searchResult.loadingDialog.dismiss();
				}
			} else {
				searchResult.finish();
			}
		} else {
			// Undoes the increment made when "more" was tapped, so the next tap asks for the same
			// page again.
			searchResult.pageIndex--;
			searchResult.loadingMore = false;
		}

	}
}
