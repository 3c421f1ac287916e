/*
 * Passes a tap on the increase-font button to the popup's listener as FONT_INCREASE; setListener
 * must run first.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.View;

class FontIncreaseClickListener implements View.OnClickListener {

	final BottomToolbarPopup toolbar;

	FontIncreaseClickListener(BottomToolbarPopup toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void onClick(View v) {
		toolbar.listener.onAction(ToolbarAction.FONT_INCREASE);
	}

}
