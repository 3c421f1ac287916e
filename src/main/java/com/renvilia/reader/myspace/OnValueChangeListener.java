/*
 * A callback that receives a NumberPicker's old and new values.
 */
package com.renvilia.reader.myspace;

public interface OnValueChangeListener {
	void onValueChange(NumberPicker picker, int oldVal, int newVal);
}
