/*
 * Caches the views of one rank row so getView can refill it without lookups. Fields that the row's
 * layout lacks stay null, and getView checks them before use.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class RankItemHolder {
    RankItemHolder(RankMainView mainView) {
        super();
        owner = mainView;
    }

    public ImageView icon;
    public TextView dataText;
    public TextView valueText;
    public TextView catalogIdText;
    public LinearLayout catalogLayout;
    public LinearLayout commentLayout;

    final RankMainView owner;
}
