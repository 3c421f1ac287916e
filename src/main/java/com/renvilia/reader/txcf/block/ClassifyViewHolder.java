/*
 * Caches a classification row's label and book count text views through the row's tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class ClassifyViewHolder {

    final ClassifyAdapter owner;
    public TextView label;
    public TextView bookCount;

    ClassifyViewHolder(ClassifyAdapter classifyadapter) {
        owner = classifyadapter;
    }
}
