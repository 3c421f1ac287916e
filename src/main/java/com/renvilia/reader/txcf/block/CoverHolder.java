/*
 * Pairs a cover ImageView with its item position for an AdvertBlock.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;

class CoverHolder {
   final AdvertBlock owner;

   public ImageView icon;
   public int position;

   CoverHolder(AdvertBlock owner) {
      this.owner = owner;
   }
}
