/*
 * Holds the child views of one shopping row. The block adapter's findViews fills it, and it is
 * kept as the row's tag so a recycled row can be rebound without new lookups.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ShoppingBlockViewHolder {
    public ImageView icon;
    public ImageView iconShadow;
    public TextView label;
    public TextView author;// 作者
    public TextView originalCostLabel;
    public TextView originalCost;// 原价
    public TextView minPriceLabel;
    public TextView minPrice;// 最低价
    public TextView saleStatus;// 有无货

    public RatingBar rating;

    final SearchBlockAdapter adapter;

    ShoppingBlockViewHolder(SearchBlockAdapter adapter) {
        this.adapter = adapter;
    }
}
