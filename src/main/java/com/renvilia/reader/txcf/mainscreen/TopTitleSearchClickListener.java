/*
 * Opens SearchMainActivity from the title view's context, passing its channelType as the extra
 * CHANNEL_NAVIGATION_VIEW; the value is read at tap time, so it is always the current one.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.SearchMainActivity;

class TopTitleSearchClickListener  implements View.OnClickListener {
	
	final TopTitleView titleView;
	
	TopTitleSearchClickListener(TopTitleView view) {
		this.titleView = view;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(titleView.context, SearchMainActivity.class);
		intent.putExtra("CHANNEL_NAVIGATION_VIEW",
				titleView.channelType);
		titleView.context.startActivity(intent);
	}
}
