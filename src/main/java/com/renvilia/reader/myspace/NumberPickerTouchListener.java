/*
 * Shows the soft keyboard for the picker's edit text when a touch starts. It returns false so the
 * touch is still handled as usual.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class NumberPickerTouchListener implements View.OnTouchListener {
	final NumberPicker picker;

	NumberPickerTouchListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			picker.editText.inputMethodManager.showSoftInput(picker.editText,
					0, picker.editText.resultReceiver);

		}
		return false;
	}
}
