/*
 * Cached image and label views of one style grid cell, kept as the cell's tag.
 */
package com.renvilia.reader.txcf.book;

import android.widget.ImageView;
import android.widget.TextView;

class StyleViewHolder {
    final BackgroundStyleDialog dialog;
    ImageView image = null;
    TextView text = null;

    StyleViewHolder(BackgroundStyleDialog dialog) {
        this.dialog = dialog;
    }
}
