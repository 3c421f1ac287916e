/*
 * Holds one shopping-cart row's name, price and count texts, its number picker and button, plus
 * the adapter that created it.
 */
package com.renvilia.reader.myspace;

import android.widget.Button;
import android.widget.TextView;

class PickerViewHolder
{

    TextView nameView;

    TextView priceView;

    TextView countView;

    NumberPicker picker;

    Button button;

    final ShoppingCartAdapter owner;

    PickerViewHolder( ShoppingCartAdapter item )
    {
	this.owner = item;
    }
}
