package com.renvilia.reader.txcf.mainscreen;

import android.view.View;

/**
 * Needed so the content view is clickable.
 */
class ViewModeClickListener implements View.OnClickListener {
	
	final ViewModeContainer container;
	
	ViewModeClickListener(ViewModeContainer view) {
		this.container = view;
	}

	@Override
	public void onClick(View view) {
		// Only makes the content view clickable; the click itself does nothing
	}
}
