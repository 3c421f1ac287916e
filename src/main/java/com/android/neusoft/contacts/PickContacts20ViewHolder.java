/*
 * Row view tag holding the text view and the name and number last bound.
 */
package com.android.neusoft.contacts;

import android.widget.CheckedTextView;

class PickContacts20ViewHolder {
	final PickContacts20Adapter adapter;
	
	PickContacts20ViewHolder(PickContacts20Adapter adapter) {
		this.adapter = adapter;
	}
	
    public CheckedTextView textView;
    public String name;
    public String number;
}
