/*
 * Keeps the watched EditText limited to the characters accepted below by rewriting the field
 * inside onTextChanged; the other two callbacks do nothing.
 */
package com.renvilia.reader.myspace;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class PasswordInputFilterWatcher implements TextWatcher {

	private EditText editText;

	public PasswordInputFilterWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		// Empty text needs no filtering, so the loop and the cursor move are skipped.
		if (str.length() <= 0) {
			return;
		}
		char a = '0';
		int index = 0;
		int selection = 0;
		boolean changed = false;
		// Removes every character that is not an ASCII letter or digit
		while (index < str.length()) {
			a = str.charAt(index);
			if ((a >= '0' && a <= '9') || (a >= 'A' && a <= 'Z')
					|| (a >= 'a' && a <= 'z')) {
				index++;
				continue;
			}
			// index is not advanced after a removal, so the character that shifts into that slot
			// is checked next. For example, "ab-c" becomes "abc" with selection 2.
			changed = true;
			if (index == 0) {
				str = str.substring(index + 1);
				editText.setText(str);
			} else {
				str = str.substring(0, index) + str.substring(index + 1);
				editText.setText(str);
			}
			selection = index;
		}
		if (changed) {
			// The cursor moves to the index of the last removed character, which never exceeds the
			// shortened text's length.
			editText.setSelection(selection);
		}
	}
}
