/*
 * Item click handler for the head icon grid: it puts the tapped position into the result intent
 * with RESULT_OK and finishes the grid screen, so the caller gets it in onActivityResult.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the picked head icon's position to the personal edit page under "DataKey".
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	final MySpaceGrid grid;

	GridItemClickListener(MySpaceGrid grid) {
		this.grid = grid;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The position is sent, not the row id; for example, the third icon returns 2.
		intent.putExtra("DataKey", position);
		grid.setResult(Activity.RESULT_OK, intent);
		grid.finish();
	}
}
