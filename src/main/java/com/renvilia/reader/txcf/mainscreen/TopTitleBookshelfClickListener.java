/*
 * Opens the Loading activity from the title view's context with return_local_bookshelf set;
 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance in the task forward instead of
 * creating another.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.Loading;

class TopTitleBookshelfClickListener implements View.OnClickListener {
	
	final TopTitleView titleView;
	
	TopTitleBookshelfClickListener(TopTitleView view) {
		this.titleView = view;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.titleView.context, Loading.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("return_local_bookshelf", true);
		this.titleView.context.startActivity(intent);
	}
}
