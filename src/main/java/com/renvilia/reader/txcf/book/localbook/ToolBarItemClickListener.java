/*
 * Sends a tool bar button's click on to the bar, which forwards it as a menu item.
 */
package com.renvilia.reader.txcf.book.localbook;

import android.view.View;

/**
 * A tool bar button: its tag is the action it stands for.
 */
class ToolBarItemClickListener implements View.OnClickListener {
	final LocalBookToolBar owner;

	ToolBarItemClickListener(LocalBookToolBar owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Every button made by addButton has a MenuItem2 tag, so the cast holds for the bar's own
		// buttons.
		owner.dispatchItem((MenuItem2) v.getTag());
	}
}
