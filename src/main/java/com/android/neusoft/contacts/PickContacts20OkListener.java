package com.android.neusoft.contacts;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

/**
 * Reads the label stored by the item click listener, or by the adapter when a search matches.
 */
class PickContacts20OkListener implements OnClickListener {
	final PickContactsNew20 picker;
	PickContacts20OkListener(PickContactsNew20 picker) {
		this.picker = picker;
	}
	
	@Override
	public void onClick(View v) {
		String entryList = picker.selectedText;
		String name = "";
		int position = -1;
		
		// The selection is "name:\nnumber"; split it at the line break and drop the colon
		for (int i = 0; i < picker.selectedText.length(); i++) {
			if (!String.valueOf(picker.selectedText.charAt(i)).equals("\n")) {
				continue;
			}
			entryList = picker.selectedText.substring(i + 1);
			position = i;
			// "Ann:\n555" gives the name "Ann" and the number "555". A label without a line break,
			// such as one built from a null name, is taken whole as the number with an empty name.
			name = picker.selectedText.substring(0, position - 1);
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
		// -1 is RESULT_OK, sent only when a number was chosen.
		picker.setResult(-1, picker.intent);
		picker.finish();
	}
}
