/*
 * Puts an asynchronously loaded image into the list row whose image view still carries the URL tag
 * this callback was built with.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvilia.reader.myspace.DrawableLoadListener;

class BlockImageCallback3 implements DrawableLoadListener {
		
	final String tag;
	
	final BlockItemAdapter3 adapter;
	
	BlockImageCallback3(BlockItemAdapter3 a, String t) {
		adapter = a;
		tag = t;
	}
	
  	@Override
  	public void onDrawableLoaded(Drawable drawable, String url) {
        // If no row carries the tag any longer, the image is dropped.
        ImageView imageView = (ImageView)adapter.listView.findViewWithTag(tag);
        if (imageView != null) {
           imageView.setImageDrawable(drawable);
        }
    }		
}
