/*
 * Row holder for MonthCatalogAdapter; bindView reads it from the row tag to set label.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class MonthCatalogHolder
{
    MonthCatalogHolder(MonthCatalogAdapter monthCatalogadapter)
    {
    	madapter = monthCatalogadapter;
    }

    public TextView label;
    final MonthCatalogAdapter madapter;
};
