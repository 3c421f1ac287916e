/*
 * Holds the looked-up views of one list row so RankMoreAdapter can rebind reused rows; views
 * absent from the row's layout stay null.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class RankMoreViewHolder {
    final RankMoreAdapter adapter;
    public TextView catalogId;
    public LinearLayout catalogLayout;
    public LinearLayout commentLayout;
    public ImageView icon;
    public TextView subtitle;
    public TextView title;

    RankMoreViewHolder(RankMoreAdapter rankMoreAdapter) {
        this.adapter = rankMoreAdapter;
    }
}
