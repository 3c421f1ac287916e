/*
 * Records a tapped row as the picker's choice and enables the OK button, drawing it black.
 */
package com.android.neusoft.contacts;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

class PickContacts20ItemClickListener implements OnItemClickListener {
	final PickContactsNew20 picker;
	PickContacts20ItemClickListener(PickContactsNew20 picker) {
		this.picker = picker;
	}
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The full label, such as "Ann:\n555", is stored so the OK handler can split the name from
		// the number.
		picker.selectedText = (String) ((TextView) v).getText();
		picker.selectedPosition = position;
		picker.selectedLabel = picker.selectedText;
		if (picker.okButton != null) {
			picker.okButton.setEnabled(true);
			picker.okButton.setTextColor(Color.BLACK);
		}
	}
}
