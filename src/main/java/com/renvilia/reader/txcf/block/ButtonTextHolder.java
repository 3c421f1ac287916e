/*
 * Holds the title TextView and Button of one list row, along with the SubjectAdapter passed to its
 * constructor.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.TextView;

/**
 * 按钮与文字列表项 ViewHolder
 * 
 */
class ButtonTextHolder {
	public TextView titleView;
	public Button button;

	final SubjectAdapter owner;

	ButtonTextHolder(SubjectAdapter parent) {
		owner = parent;
	}
}
