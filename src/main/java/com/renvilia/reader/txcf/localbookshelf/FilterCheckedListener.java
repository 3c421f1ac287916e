/*
 * Turns the checked filter button into a type code, stores and commits it with ReaderPreferences2,
 * refreshes the shelf through the owner's callback and closes the popup.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.widget.RadioGroup;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;

class FilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final  FilterSortPopup owner;
	FilterCheckedListener(FilterSortPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The online button maps to 2, local to 3, and any other button to 1.
		int filterType = 1;
		switch (checkedId) {
		case R.id.radio_btn_online:
			filterType = 2;
			break;
		case R.id.radio_btn_local:
			filterType = 3;
			break;
		}
		ReaderPreferences2.setLocalBookFilterType(filterType);
		ReaderPreferences2.commitReader();
		owner.callback.refresh();
		owner.dismissPopup();
	}
}
