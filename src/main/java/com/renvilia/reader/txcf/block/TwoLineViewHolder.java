/*
 * Caches a two-line row's label and subtitle text views through the row's tag, for
 * TwoLineListAdapter.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class TwoLineViewHolder {

    final TwoLineListAdapter owner;
    public TextView label;
    public TextView bookCount;

    TwoLineViewHolder(TwoLineListAdapter outer) {
        this.owner = outer;
    }

}
