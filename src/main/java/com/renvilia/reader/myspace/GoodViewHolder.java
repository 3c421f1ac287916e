/*
 * Caches the five text views of one goods row, so recycled rows skip findViewById.
 */
package com.renvilia.reader.myspace;

import android.widget.TextView;

class GoodViewHolder {
	final GoodListAdapter adapter;
	
	TextView prefixView;
	TextView nameView;
	TextView priceView;
	TextView countView;
	TextView indexView;
	GoodViewHolder(GoodListAdapter adapter) {
		this.adapter = adapter;
	}
}
