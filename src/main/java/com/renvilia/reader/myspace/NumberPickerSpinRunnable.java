/*
 * Repeats a picker step while a button is held: it changes the value by one and re-posts itself
 * after spinSpeed milliseconds. Once both incrementing and decrementing are false it does not
 * re-post, which ends the loop.
 */
package com.renvilia.reader.myspace;

class NumberPickerSpinRunnable implements Runnable {
	final NumberPicker picker;

	NumberPickerSpinRunnable(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public void run() {
		if (picker.incrementing) {
			picker.changeValue(picker.value + 1);
			picker.handler.postDelayed(this, picker.spinSpeed);
		} else if (picker.decrementing) {
			picker.changeValue(picker.value - 1);
			picker.handler.postDelayed(this, picker.spinSpeed);
		}
	}
}
