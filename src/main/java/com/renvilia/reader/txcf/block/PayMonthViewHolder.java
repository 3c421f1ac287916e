/*
 * Holds one pay-month row's catalog button and book text, plus the adapter that created it.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.TextView;

class PayMonthViewHolder {
	public Button catalogButton;
	public TextView bookText;
	final PayMonthAdapter adapter;
	PayMonthViewHolder(PayMonthAdapter adapter) {
		this.adapter = adapter;
	}

}
