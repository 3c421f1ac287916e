package com.android.neusoft.contacts;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

/**
 * Returns the chosen entry's name and number to the activity that started PickContactsNew.
 */
class PickContactsOkListener implements OnClickListener {
	final PickContactsNew picker;
	PickContactsOkListener(PickContactsNew picker) {
		this.picker = picker;
	}
	
	@Override
	public void onClick(View v) {
		String entryList = "";
		String name = "";
		int position = -1;
		
		// The entry is "name:\nnumber"; split it at the line break and drop the colon
		for (int i = 0; i < picker.entry.length(); i++) {
			if (!String.valueOf(picker.entry.charAt(i)).equals("\n")) {
				continue;
			}
			entryList = picker.entry.substring(i + 1);
			position = i;
			// Drops the character before the break, which is the colon. "Ann:\n555" gives the name
			// "Ann" and the number "555".
			name = picker.entry.substring(0, position - 1);
			break;
		}
		
		if (entryList != null) {
			if (entryList.trim().equals("")) {
				Toast.makeText(picker, R.string.chosse_toast, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		picker.intent = picker.getIntent();
		picker.intent.putExtra("PICKER_CONTACT_NUMBER", entryList);
		picker.intent.putExtra("PICKER_CONTACT_NAME", name);
		// Code -1 is RESULT_OK. The result is sent and the picker closes only when a number was
		// chosen.
		picker.setResult(-1, picker.intent);
		picker.finish();
	}
}
