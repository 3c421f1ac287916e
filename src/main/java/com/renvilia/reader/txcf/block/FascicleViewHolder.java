/*
 * Caches a list row's title and two buttons so FascicleAdapter can rebind a reused row without
 * view lookups.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.TextView;

class FascicleViewHolder {
	TextView title;
	Button button;
	Button downloadButton;
	final FascicleAdapter owner;

	FascicleViewHolder(FascicleAdapter adapter) {
		this.owner = adapter;
	}
}
