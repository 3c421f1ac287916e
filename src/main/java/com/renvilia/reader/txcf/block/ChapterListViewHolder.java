/*
 * Caches the four views of one ChapterListAdapter row as the row's tag so recycled rows skip
 * lookups; sizeText is null for layouts without a size field.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ChapterListViewHolder
{
    TextView title;
    ImageView icon;
    TextView sizeText;
    Button downloadButton;
    final ChapterListAdapter adapter;
    
    ChapterListViewHolder(final ChapterListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
