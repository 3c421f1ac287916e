/*
 * Keeps a reference to a page and does nothing when the center menu is dismissed.
 */
package com.renvilia.reader.myspace.mnpaper;

import com.renvilia.reader.myspace.CenterMenuDismissListener;

class MnPaperPageCallback implements CenterMenuDismissListener{
	
	final MnPaperAbstractPage page;

	MnPaperPageCallback(MnPaperAbstractPage page) {
		this.page = page;
	}

	@Override
	public void onDismiss() {
	}
}
