/*
 * Holds the six views of one monthly boutique row for bindView; BoutiqueMonthAdapter.getView
 * reassigns every field on each call and stores the holder as the row tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 精品月刊列表项视图持有者
 */
class BoutiqueViewHolder
{
    public ImageView icon;
    public TextView label;
    /** 数据文本 */
    public TextView dataText;
	public TextView statusText;
	public RatingBar ratingBar;
    public ImageView iconShadow;

    final BoutiqueMonthAdapter owner;

    BoutiqueViewHolder(BoutiqueMonthAdapter ownerAdapter)
    {
        owner = ownerAdapter;
    }
}
