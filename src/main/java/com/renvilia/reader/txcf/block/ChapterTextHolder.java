/*
 * Holds the title and subtitle TextViews of one CatalogNewsletterAdapter row, along with that
 * adapter.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class ChapterTextHolder {
    public TextView titleText;
    public TextView subtitleText;
    final CatalogNewsletterAdapter block;

    ChapterTextHolder(CatalogNewsletterAdapter block) {
        super();
        this.block = block;
    }
}
