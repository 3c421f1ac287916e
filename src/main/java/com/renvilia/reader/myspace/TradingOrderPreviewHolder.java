/*
 * Caches the three text views of one TradingOrderPreviewAdapter row, stored in the row's tag so
 * getView can reuse them.
 */
package com.renvilia.reader.myspace;

import android.widget.TextView;

class TradingOrderPreviewHolder {
    final TradingOrderPreviewAdapter mOrderSelf;

    TradingOrderPreviewHolder(TradingOrderPreviewAdapter self) {
        mOrderSelf = self;
    }
    
    public TextView cpView;
    public TextView orderIdView;
    public TextView contentView;
}
