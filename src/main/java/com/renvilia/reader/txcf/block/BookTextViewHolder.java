/*
 * Holds two TextViews for one row, together with the RankNumberedAdapter that made it.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class BookTextViewHolder {
    BookTextViewHolder(RankNumberedAdapter rankNumberedAdapter)
    {
        owner = rankNumberedAdapter;
    }

    public TextView labelView;
    public TextView dataView;
    final RankNumberedAdapter owner;
}
