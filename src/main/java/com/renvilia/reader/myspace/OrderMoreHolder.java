/*
 * Caches the three text views of one OrderMoreAdapter row, stored in the row's tag for reuse.
 */
package com.renvilia.reader.myspace;

import android.widget.TextView;

class OrderMoreHolder {
    final OrderMoreAdapter mOrderSelf;

    OrderMoreHolder(OrderMoreAdapter self) {
        mOrderSelf = self;
    }
    
    public TextView cpView;
    public TextView orderIdView;
    public TextView contentView;
}
