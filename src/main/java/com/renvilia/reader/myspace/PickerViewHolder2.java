/*
 * Holds one item's picker, button and three text views, together with the adapter that owns them.
 */
package com.renvilia.reader.myspace;

import android.widget.Button;
import android.widget.TextView;

class PickerViewHolder2 {

	NumberPicker picker;
	Button button;
	TextView countView;
	TextView nameView;
	TextView valueView;
	final OrderItemsAdapter owner;
	
    PickerViewHolder2(OrderItemsAdapter oOwner)
    {
    	owner = oOwner;
    }
}
