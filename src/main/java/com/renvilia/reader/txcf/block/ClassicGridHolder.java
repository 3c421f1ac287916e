/*
 * Caches the four child views of one classic_block_item row, kept as the row's tag for
 * ClassicGridAdapter.bindView.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ClassicGridHolder {
	public ImageView icon;
	public Button button;
	public TextView titleText;
	public TextView recommendText;

	final ClassicGridAdapter owner;

	ClassicGridHolder(ClassicGridAdapter owner) {
		this.owner = owner;
	}
}
