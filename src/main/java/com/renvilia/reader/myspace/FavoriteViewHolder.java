/*
 * Per-row holder for FavoriteAdapter, kept in the row view's tag; the adapter refills all its view
 * fields on every getView call.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FavoriteViewHolder {
    public ImageView badgeIcon;
    final FavoriteAdapter owner;

    public ImageView icon;
    public TextView subtitleView;
    public TextView titleView;
    public View container;

    FavoriteViewHolder(FavoriteAdapter owner) {
        super();
        this.owner = owner;
    }
}
