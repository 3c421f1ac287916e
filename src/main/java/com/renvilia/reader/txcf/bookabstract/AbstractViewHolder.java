/*
 * Holds the title, summary and action button views of one PriceListAdapter row, together with that
 * adapter.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.widget.Button;
import android.widget.TextView;

class AbstractViewHolder {
    TextView titleView;
    TextView summaryView;
    Button actionButton;
    final PriceListAdapter owner;

    AbstractViewHolder(PriceListAdapter owner) {
        this.owner = owner;
    }
}
