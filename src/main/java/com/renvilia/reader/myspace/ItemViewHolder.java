/*
 * Caches the views of one cart list row; ShoppingCartListAdapter stores it as the row's tag so a
 * reused row can skip the lookups.
 */
package com.renvilia.reader.myspace;

import android.widget.Button;
import android.widget.TextView;

class ItemViewHolder {
	TextView goodNumView;
	TextView goodNameView;
	TextView priceView;
	NumberPicker quantityPicker;
	Button removeButton;
	ItemViewHolder(ShoppingCartListAdapter listadapter) {
		owner = listadapter;
	}
	final ShoppingCartListAdapter owner;
}
