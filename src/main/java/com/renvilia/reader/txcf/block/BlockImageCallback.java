/*
 * When an image finishes loading, finds the ImageView in the adapter's list whose tag equals the
 * requested url and sets the drawable; if no view carries that tag any more, the image is not
 * applied.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvilia.reader.myspace.DrawableLoadListener;

class BlockImageCallback implements DrawableLoadListener
{
   final BlockItemAdapter adapter;
   final String url;

   BlockImageCallback(BlockItemAdapter adapter, String url)
   {
      this.adapter = adapter;
      this.url = url;
   }

   @Override
   public void onDrawableLoaded(Drawable drawable, String addr)
   {
      ImageView icon = (ImageView)this.adapter.listView.findViewWithTag(this.url);
      if (icon != null)
         icon.setImageDrawable(drawable);
   }
}
