/*
 * Click listener that refreshes the RankOtherPage given at construction, whichever view was
 * clicked.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.view.View.OnClickListener;

class RankOtherPageRefreshClickListener implements OnClickListener {
	RankOtherPage page;

	RankOtherPageRefreshClickListener(RankOtherPage context) {
		page = context;
	}

	@Override
	public void onClick(View arg0) {
		page.refresh();
	}

}
