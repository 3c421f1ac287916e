/*
 * Turns the checked sort button into a type code, stores and commits it with ReaderPreferences2,
 * refreshes the shelf through the owner's callback and closes the popup.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.widget.RadioGroup;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;

class SortCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final FilterSortPopup owner;
	SortCheckedListener(FilterSortPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The type button maps to 2, name to 3, and any other button to 1.
		int sortType = 1;
		switch (checkedId) {
		case R.id.radio_btn_type:
			sortType = 2;
			break;
		case R.id.radio_btn_name:
			sortType = 3;
			break;
		}
		ReaderPreferences2.setLocalBookSortType(sortType);
		ReaderPreferences2.commitReader();
		owner.callback.refresh();
		owner.dismissPopup();
	}
}
