/*
 * Routes every input to the picker. A click or a long press first clears the edit field's focus,
 * which fires onFocusChange and commits any typed text before the step or spin begins. Touch up or
 * cancel stops spinning, and returning false from onTouch lets the button still see its click and
 * long-click.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

/**
 * Buttons of a NumberPicker: a click steps once, a long press spins until the finger lifts, and
 * leaving the edit field takes the typed value.
 */
class NumberPickerStepListener implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener,
		View.OnFocusChangeListener {
	final NumberPicker picker;

	NumberPickerStepListener(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		picker.editText.clearFocus();
		picker.step(picker.isIncrementButton(v));
	}

	@Override
	public boolean onLongClick(View v) {
		picker.editText.clearFocus();
		if (picker.isIncrementButton(v)) {
			picker.incrementing = true;
		} else {
			picker.decrementing = true;
		}
		picker.handler.post(new NumberPickerSpinRunnable(picker));
		// Returning true consumes the long press, so no extra single step follows when the finger
		// lifts.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			picker.incrementing = false;
			picker.decrementing = false;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// Text that is not a number ends up as minValue, and the result is clamped by
			// changeValue.
			picker.changeValue(NumberPicker.parseValue(picker,
					picker.editText.getText().toString()));
		}
	}
}
