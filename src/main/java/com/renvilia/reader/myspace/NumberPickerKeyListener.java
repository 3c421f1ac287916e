/*
 * Number key listener for the picker. It accepts only the picker's acceptedChars and rejects any
 * edit whose resulting value would exceed maxValue. For example, with maxValue 12 and text "1",
 * typing "5" gives 15, so "" is returned and the digit is dropped.
 */
package com.renvilia.reader.myspace;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

class NumberPickerKeyListener extends NumberKeyListener {
	final NumberPicker picker;

	NumberPickerKeyListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	protected char[] getAcceptedChars() {
		return NumberPicker.acceptedChars;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence filtered = super.filter(source, start, end, dest, dstart,
				dend);
		// A null result from super.filter means the input is accepted unchanged, so the original
		// slice is used.
		if (filtered == null) {
			filtered = source.subSequence(start, end);
		}

		String result = "" + dest.subSequence(0, dstart) + filtered
				+ dest.subSequence(dend, dest.length());

		// Empty text is let through without parsing, so the field can be cleared.
		if ("".equals(result)) {
			return result;
		}
		int val = NumberPicker.parseValue(picker, result);
		if (val > picker.maxValue) {
			return "";
		} else {
			return filtered;
		}
	}
}
