/*
 * Switches the sort tab of PhySearchResult: each of the three tabs sets its searchExtra code,
 * records tabIndex, resets pageIndex to 1, reloads and highlights the tab. tabChanged is set to
 * true before the id is checked, so a click from a view with any other id sets it too.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class TabClickListener implements View.OnClickListener {

	TabClickListener(PhySearchResult ps) {
		searchResult = ps;
	}

	final PhySearchResult searchResult;

	@Override
	public void onClick(View view) {
		searchResult.tabChanged = true;
		switch (view.getId()) {
		case R.id.tv_tab_sell_volume: // 销量
			searchResult.searchExtra = "3";
			searchResult.tabIndex = 0;
			searchResult.pageIndex = 1;
			// searchExtra and pageIndex are assigned before reload is called, so they are already
			// in place when it runs.
			searchResult.reload();
			searchResult.selectTab(0);
			break;
		case R.id.tv_tab_popularity: // 人气
			searchResult.searchExtra = "6";
			searchResult.tabIndex = 1;
			searchResult.pageIndex = 1;
			searchResult.reload();
			searchResult.selectTab(1);
			break;
		case R.id.tv_tab_publish_time: // 上架时间
			searchResult.searchExtra = "1";
			searchResult.tabIndex = 2;
			searchResult.pageIndex = 1;
			searchResult.reload();
			searchResult.selectTab(2);
			break;
		}
	}

}
