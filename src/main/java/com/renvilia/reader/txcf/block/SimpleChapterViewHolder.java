/*
 * Caches the title, icon and download button of one SimpleChapterAdapter row, stored as the row
 * view's tag so recycled rows skip lookups.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class SimpleChapterViewHolder {
    TextView title;
    ImageView icon;
    Button downloadButton;
    final SimpleChapterAdapter adapter;

    SimpleChapterViewHolder(final SimpleChapterAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
