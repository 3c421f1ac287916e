/*
 * NumberKeyListener that accepts only the digits 0 to 9 and reports the phone input type, so a
 * phone keypad is offered.
 */
package com.renvilia.reader.myspace;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Lets only the digits of a phone number be typed into the recommend form's friends field.
 */
class FriendsKeyFilter extends NumberKeyListener {
	final RecommendBook owner;

	FriendsKeyFilter(RecommendBook owner) {
		this.owner = owner;
	}

	@Override
	protected char[] getAcceptedChars() {
		// A fresh array on every call. Plus signs, spaces and dashes are refused, so a number such
		// as 138 1234 must be typed without the space.
		return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}
}
