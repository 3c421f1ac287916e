/*
 * Holds the label and data views of one RankListAdapter row.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class RankViewHolder {
	public TextView rankLabel;
	public TextView rankData;

	RankViewHolder() {
		super();
	}

}
