/*
 * Caches the four child views of one classic_block_item row for ListBlockAdapter, stored as the
 * row's tag so a recycled row keeps them.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ClassicItemHolder {
	public ImageView icon;
	public Button button;
	public TextView titleText;
	public TextView recommendText;

	final ListBlockAdapter owner;

	ClassicItemHolder(ListBlockAdapter owner) {
		this.owner = owner;
	}
}
