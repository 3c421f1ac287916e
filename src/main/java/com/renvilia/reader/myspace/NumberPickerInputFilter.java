/*
 * Restricts typing in the number picker. Without displayed values it defers to the picker's digit
 * filter. Otherwise it accepts an edit only if the resulting text, ignoring case, is a prefix of
 * some displayed value. For example, with "Jan" and "Feb", typing "j" is kept and "x" returns "",
 * which drops the input.
 */
package com.renvilia.reader.myspace;

import android.text.InputFilter;
import android.text.Spanned;

class NumberPickerInputFilter implements InputFilter {
	final NumberPicker picker;

	NumberPickerInputFilter(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if (picker.displayedValues == null) {
			CharSequence filtered = picker.digitsFilter.filter(source, start,
					end, dest, dstart, dend);
			return filtered;
		}

		CharSequence filtered = String.valueOf(source
				.subSequence(start, end));
		// This is the whole field text as it would read after the edit.
		String result = "" + dest.subSequence(0, dstart) + filtered
				+ dest.subSequence(dend, dest.length());
		String str = String.valueOf(result).toLowerCase();
		for (String val : picker.displayedValues) {
			val = val.toLowerCase();
			if (val.startsWith(str)) {
				return filtered;
			}
		}
		return "";
	}
}
