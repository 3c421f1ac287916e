/*
 * Forwards every tap to the ChannelNavigationView's callback as the tapped view's tag string, with
 * no check against the current selection, so repeated taps notify each time.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.view.View;

class ChannelNavigationClickListener implements View.OnClickListener  {
	
	final ChannelNavigationView navigationView;
	
	ChannelNavigationClickListener(ChannelNavigationView view) {
		this.navigationView = view;
	}

	@Override
	public void onClick(View view) {
		String selectedMode = view.getTag().toString();

		if (this.navigationView.callback != null) {
			this.navigationView.callback.onModeSelected(selectedMode);
		}
	}
}
