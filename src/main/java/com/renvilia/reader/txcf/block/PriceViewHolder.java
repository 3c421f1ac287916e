/*
 * Holds the title and price text views of one PriceListAdapter row, kept as the row's tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class PriceViewHolder {

	final PriceListAdapter adapter;
	TextView title;
	TextView data;

	PriceViewHolder(PriceListAdapter priceListAdapter) {
		super();
		adapter = priceListAdapter;
	}
	
}
