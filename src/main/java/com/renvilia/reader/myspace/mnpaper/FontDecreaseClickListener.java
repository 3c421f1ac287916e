/*
 * Passes a tap on the decrease-font button to the popup's listener as FONT_DECREASE; setListener
 * must run first.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.View;

class FontDecreaseClickListener implements View.OnClickListener {

	final BottomToolbarPopup toolbar;

	FontDecreaseClickListener(BottomToolbarPopup toolbar) {
		this.toolbar = toolbar;
	}
	
	@Override
	public void onClick(View v) {
		toolbar.listener.onAction(ToolbarAction.FONT_DECREASE);
	}
}
