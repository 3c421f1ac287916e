/*
 * Holds a simple row's cover and title views as the row's tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleItemHolder {
	final SimpleBlockAdapter owner;

	public ImageView cover;
	public TextView title;

	SimpleItemHolder(SimpleBlockAdapter owner) {
		this.owner = owner;
	}
}
