/*
 * Caches one item row's icon and title views; SerialAdapter keeps it as the row's tag.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder2 {
	final SerialAdapter adapter;

	ViewHolder2(SerialAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView iconView;
	public TextView titleView;
}
