/*
 * Sets a loaded drawable on the ImageView in the SimpleBlockAdapter's list that is tagged with the
 * requested url; if no view carries that tag, the drawable is not applied.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvilia.reader.myspace.DrawableLoadListener;

class SimpleImageCallback implements DrawableLoadListener {
   final SimpleBlockAdapter adapter;
   final String url;

   SimpleImageCallback(SimpleBlockAdapter adapter, String url) {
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
