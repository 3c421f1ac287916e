/*
 * Caches the cover, name and size views of one book row, so that ProductPaperAdapter.getView can
 * rebind a recycled view without looking them up again.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.TextView;

class ProductPaperViewHolder {
    
    final ProductPaperAdapter adapter;
    
    ProductPaperViewHolder(ProductPaperAdapter adapter) {
        this.adapter = adapter;
    }

    public ImageView cover;
    
    public TextView name;
    
    public TextView size;
    
}
