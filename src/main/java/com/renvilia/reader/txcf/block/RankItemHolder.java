/*
 * Keeps the name TextView of one RankItemAdapter row.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class RankItemHolder {
	public TextView nameView;
	final RankItemAdapter owner;

	RankItemHolder(RankItemAdapter adapter) {
		this.owner = adapter;
	}

}
