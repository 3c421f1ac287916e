/*
 * Same flow as the category spinner, for the CP filter. It records whether the pick changed, moves
 * currCpIndex into prevCpIndex and stores the CP id in reader preferences. It re-runs the search
 * from page one only when the pick is new and no cancel is pending.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.data.ReaderPreferences2;

/**
 * CP Spinner监听器
 *
 */
class CpSpinnerListener implements AdapterView.OnItemSelectedListener {
	final PhySearchResult searchResult;
	
	CpSpinnerListener(PhySearchResult phySearchResult) {
        searchResult = phySearchResult;
    }
		
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		if (searchResult.ignoreSpinnerSelection)
			return;

		if (position == searchResult.currCpIndex) {
			searchResult.cpChanged = false;
		} else {
			searchResult.cpChanged = true;
		}

		// prevCpIndex lets the cancel listener put back the previously chosen CP.
		searchResult.prevCpIndex = searchResult.currCpIndex;
		searchResult.currCpIndex = position;

		// cpIds must hold a string at every spinner position.
		ReaderPreferences2.setSearchCpFilter((String) searchResult.cpIds.get(position));
		ReaderPreferences2.commitReader();
		// 重新估计数据
		Logger.logError("PhySearchResult", "fillSpinnerCp() calls  sendRequest()");

		// An unchanged pick or a pending cancel sends nothing and only clears isCanceled.
		if (!searchResult.isCanceled && searchResult.cpChanged) {
			searchResult.isNewSearch = true;
			searchResult.pageIndex = 1;
			searchResult.sendRequest();
		} else {
			searchResult.isCanceled = false;
		}
	}

	public void onNothingSelected(AdapterView arg0) {

	}
}
