package com.renvilia.reader.txcf.block;

import android.widget.TextView;

/**
 * 排行Block列表项视图持有者
 */
class CatalogNameViewHolder
{
    /** 标题 */
    public TextView nameView;
}
