/*
 * Handles taps on search result rows. The slot just past the loaded rows acts as a "more" row
 * while fewer than totalCount results are loaded; any other tap opens the book abstract screen
 * with the tapped result's content id.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.txcf.model.ContentInfo;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final PhySearchResult searchResult;
	
	SearchResultItemClickListener(PhySearchResult searchResult) {
        this.searchResult = searchResult;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with 20 of 35 results loaded, a tap on position 20 asks for the next page.
		// loadingMore lets the cancel listener undo the page step.
		if (position == searchResult.adapterList.size()
				&& searchResult.adapterList.size() < searchResult.totalCount) {// 点击的是更多项
			searchResult.loadingMore = true;
			searchResult.isCanceled = false;
			searchResult.pageIndex++;

			searchResult.sendRequest();

		} else {
			Intent intent = new Intent(view.getContext(),
					PhysicalBookAbstract.class);
			// adapterList must hold ContentInfo objects at the tapped positions.
			intent.putExtra("CONTENT_ID_TAG",
					((ContentInfo) searchResult.adapterList.get(position))
							.getContentId());
			searchResult.startActivity(intent);
		}

	}
}
