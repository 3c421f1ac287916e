package com.renvilia.reader.myspace;

class SearchCancelListener implements CancelAction {
	final PhySearchResult searchResult;
	
	SearchCancelListener(PhySearchResult physearchresult) {
        searchResult = physearchresult;
    }
	
	@Override
	public void cancel(){
		Logger.logInfo("PhySearchResult", "PSR --> cancel() :mIsTurnPage = "
				+ searchResult.isTurnPage + " ; firstEnter = " + searchResult.firstEnter);
		
		// isCanceled stays set so that the spinner listeners skip the request that restoring their
		// selection triggers, and then clear it.
		searchResult.isCanceled = true;
		searchResult.isDataReady = false;
		searchResult.isNewSearch = false;
		if (!searchResult.isTurnPage) {
			if (!searchResult.firstEnter) {

				Logger.logError("PhySearchResult",
						"PSR --> cancel() : initKeyword = "
								+ searchResult.initKeyword + "; currKeyword = " + searchResult.currKeyword);
				if (searchResult.initSearchIndex != searchResult.currSearchIndex) {
					searchResult.applySearchIndex(searchResult.initSearchIndex);
					searchResult.currSearchIndex = searchResult.initSearchIndex;
				}
				if (!searchResult.initKeyword.equals(searchResult.currKeyword)) {
					if (searchResult.searchBar != null) {
						searchResult.searchBar.keywordEdit.setText(searchResult.initKeyword);
					}

				}
				// 根据类别过滤时的情况
				if (searchResult.prevCatalogIndex != searchResult.currCatalogIndex) {
					searchResult.currCatalogIndex = searchResult.prevCatalogIndex;
					searchResult.restoreCatalogSelection();
				}
				// 根据CP过滤时的情况
				if (searchResult.prevCpIndex != searchResult.currCpIndex) {
					searchResult.currCpIndex = searchResult.prevCpIndex;
					searchResult.restoreCpSelection();
				}

				if (searchResult.progressView.isShowing()) {
					searchResult.progressView.dismiss();
				}
			} else {
				searchResult.finish();
			}
		} else {
			// This undoes the pageIndex++ done when the "more" row was clicked.
			searchResult.pageIndex--;
			searchResult.isTurnPage = false;
		}

	}
}
