/*
 * Turns a tap on a bottom tab into a selection: the tapped view's tag is compared with the
 * BottomNavigationView's selectedTag, and only a changed tag is stored, redrawn through selectTab
 * and passed to tabListener.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.view.View;

class BottomNavigationClickListener implements View.OnClickListener {
	
	final BottomNavigationView navigationView;
	
	BottomNavigationClickListener(BottomNavigationView view) {
		this.navigationView = view;
	}

	@Override
	public void onClick(View view) {
		String selectedTag = view.getTag().toString();

		if (!this.navigationView.selectedTag.equals(selectedTag)) {
			this.navigationView.selectedTag = selectedTag;
			this.navigationView.selectTab(selectedTag);

			if (this.navigationView.tabListener != null) {
				this.navigationView.tabListener.onModeSelected(selectedTag);
			}
		}
	}
}
