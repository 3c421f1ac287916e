/*
 * Holds one subscription row's views and item; MonthlyPayAdapter keeps it as the row's tag and
 * refills every field on each getView.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.txcf.block.BlockItemInfo;

class ItemViewHolder3 {
	public BlockItemInfo block;

	public View container;

	public TextView nameView;

	public TextView describeView;

	public Button unsubscribeButton;
	
	public TextView prepayView;

	final MonthlyPayAdapter owner;

	ItemViewHolder3(MonthlyPayAdapter adapter) {
		owner = adapter;
	}
}
