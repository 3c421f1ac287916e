/*
 * Caches a logistics row's two TextViews in the row's tag, so recycled rows skip findViewById.
 */
package com.renvilia.reader.myspace;

import android.widget.TextView;

class LogisticsItemHolder {

    final LogisticsListAdapter owner;
    
    TextView goodsText;
    TextView priceText;

    LogisticsItemHolder(LogisticsListAdapter owner) {
	 this.owner = owner;
	}
}
