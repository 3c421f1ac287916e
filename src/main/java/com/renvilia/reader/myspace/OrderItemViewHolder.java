/*
 * Holds one order row's title and order button; getView fills it and stores it as the view tag,
 * and bindView reads it back.
 */
package com.renvilia.reader.myspace;

import android.widget.Button;
import android.widget.TextView;

class OrderItemViewHolder
{

    final PaperBookOrderAdapter adapter;

    public TextView titleView;

    public Button orderButton;

    OrderItemViewHolder( PaperBookOrderAdapter adapter )
    {
	super();
	this.adapter = adapter;
    }
}
