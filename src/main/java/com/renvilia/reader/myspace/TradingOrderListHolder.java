/*
 * Caches the three text views of one TradingOrderListAdapter row, kept in the row's tag.
 */
package com.renvilia.reader.myspace;

import android.widget.TextView;

class TradingOrderListHolder {
    final TradingOrderListAdapter mOrderSelf;

    TradingOrderListHolder(TradingOrderListAdapter self) {
        mOrderSelf = self;
    }
    
    public TextView cpView;
    public TextView orderIdView;
    public TextView contentView;
}
