/*
 * Keeps a book row's cover, shadow, rating bar and text views as the row's tag; BlockItemAdapter
 * fills the fields in getView and bindView reads them.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class BlockItemHolder {
   final BlockItemAdapter owner;

   public ImageView cover;
   public ImageView coverShadow;
   public RatingBar rating;
   public TextView author;
   public TextView title;
   public TextView subtitle;

   BlockItemHolder(BlockItemAdapter owner) {
      this.owner = owner;
   }
}
