/*
 * A horizontal quantity control: a "-" button, an edit field and a "+" button.
 * NumberPickerStepListener drives it through clicks, long presses, touches and focus loss. Every
 * change goes through changeValue or setCurrent, which keep the value within minValue and maxValue
 * and redraw it through updateDisplay. Only changeValue tells the single listener, and only when
 * the value really changes. Long-press spinning runs on the handler, with the incrementing and
 * decrementing flags set and cleared by the step listener.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Quantity picker of the cart and order rows: a "-" button, an edit field and a "+" button.
 * The value stays between minValue and maxValue; each change the user makes is reported to the
 * listener.
 */
public class NumberPicker extends LinearLayout {
	static final char[] acceptedChars = new char[] { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9' };

	final Handler handler = new Handler();
	final InputFilter digitsFilter;
	final CMEditText editText;
	private final Button incrementButton;
	private final Button decrementButton;
	private OnValueChangeListener listener;
	/**
	 * When set, the entry at index value - minValue is shown in place of the digits.
	 */
	String[] displayedValues;
	int minValue = 1;
	int maxValue = 99;
	int value = 1;
	long spinSpeed = 300;
	/**
	 * Set by a long press on the matching button and cleared when the finger lifts or the touch is
	 * cancelled.
	 */
	boolean incrementing;
	boolean decrementing;
	private String lastChange;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		NumberPickerStepListener step = new NumberPickerStepListener(this);
		decrementButton = new Button(context);
		decrementButton.setText("-");
		editText = new CMEditText(context, null);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setGravity(Gravity.CENTER);
		editText.setSingleLine(true);
		incrementButton = new Button(context);
		incrementButton.setText("+");
		// One listener serves both buttons and tells them apart with isIncrementButton.
		for (Button b : new Button[] { decrementButton, incrementButton }) {
			b.setOnClickListener(step);
			b.setOnLongClickListener(step);
			b.setOnTouchListener(step);
		}
		digitsFilter = new NumberPickerKeyListener(this);
		editText.setFilters(new InputFilter[] { new NumberPickerInputFilter(this) });
		editText.setOnTouchListener(new NumberPickerTouchListener(this));
		// The step listener also watches the field, so leaving it commits the typed text through
		// changeValue.
		editText.setOnFocusChangeListener(step);
		addView(decrementButton);
		addView(editText);
		addView(incrementButton);
		updateDisplay();
	}

	/**
	 * Reads a typed value: a displayed value gives its index above minValue; text that is no
	 * number gives minValue.
	 */
	static int parseValue(NumberPicker picker, String text) {
		if (picker.displayedValues != null) {
			for (int i = 0; i < picker.displayedValues.length; i++) {
				if (picker.displayedValues[i].equalsIgnoreCase(text)) {
					// For example, with minValue 1, a text matching displayedValues[2] in any
					// letter case gives 3.
					return picker.minValue + i;
				}
			}
		}
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return picker.minValue;
		}
	}

	/** Steps by one from a button; a step out of range is ignored. */
	void step(boolean up) {
		int next = value + (up ? 1 : -1);
		// No clamping happens here. At 99 with maxValue 99, "+" does nothing, and lastChange keeps
		// its earlier value.
		if (next >= minValue && next <= maxValue) {
			lastChange = up ? "+1" : "-1";
			changeValue(next);
		}
	}

	/** Sets the value as the code does (as Android's NumberPicker.setValue): the listener is not told. */
	public void setValue(int newValue) {
		setCurrent(newValue);
	}

	/** A change that the user makes (a button, a long press, a typed value), told to the listener. */
	void changeValue(int newValue) {
		// Clamping comes before the comparison. For example, typing 150 while at 99 with maxValue
		// 99 gives 99 again, so the listener is not called.
		newValue = Math.max(minValue, Math.min(maxValue, newValue));
		int old = value;
		value = newValue;
		updateDisplay();
		if (old != newValue && listener != null) {
			listener.onValueChange(this, old, newValue);
		}
	}

	public int getValue() {
		return value;
	}

	/** Sets the value without telling the listener. */
	public void setCurrent(int current) {
		value = Math.max(minValue, Math.min(maxValue, current));
		updateDisplay();
	}

	public int getCurrent() {
		return value;
	}

	public String getSelectedValue() {
		return String.valueOf(value);
	}

	/** "+1" or "-1" after the last button step, null before any. */
	public String getLastChange() {
		return lastChange;
	}

	public void updateDisplay() {
		// A value with no entry in displayedValues falls back to its digits.
		if (displayedValues != null && value - minValue < displayedValues.length) {
			editText.setText(displayedValues[value - minValue]);
		} else {
			editText.setText(String.valueOf(value));
		}
		// The cursor is moved to the end of the new text.
		editText.setSelection(editText.getText().length());
	}

	public void refresh() {
		updateDisplay();
	}

	public void setEditable(boolean editable) {
		editText.setFocusable(editable);
		editText.setFocusableInTouchMode(editable);
	}

	public void setOnValueChangeListener(OnValueChangeListener l) {
		listener = l;
	}

	public void setOnChangeListener(OnValueChangeListener l) {
		// Sets the same single field as setOnValueChangeListener; whichever is called last wins.
		listener = l;
	}

	boolean isIncrementButton(android.view.View v) {
		return v == incrementButton;
	}
}
