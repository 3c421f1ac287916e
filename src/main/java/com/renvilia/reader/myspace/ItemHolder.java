/*
 * Holds the count, cover, name and price views of one list row, together with the
 * AddressListAdapter that created it.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder{
    final AddressListAdapter outer;

    ItemHolder(AddressListAdapter adapter) {
        super();
        this.outer = adapter;
    }

    public TextView countView;
    public ImageView coverView;
    public TextView nameView;
    public TextView priceView;
}
