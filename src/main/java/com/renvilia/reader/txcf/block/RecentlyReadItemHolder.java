/*
 * Caches the views of one recently read row, plus the item it was built for, so
 * RecentlyReadAdapter can rebind the row.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RecentlyReadItemHolder
{
    public BlockItemInfo item;
    public TextView labelView;
    public TextView dataView;
    public View container;
    public ImageView icon;
    public ImageView newIcon;
    public ImageView listenBookIcon;

    RecentlyReadItemHolder()
    {
    }
};
