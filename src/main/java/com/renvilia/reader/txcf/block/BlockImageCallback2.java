/*
 * Applies an asynchronously loaded icon to the BlockItemAdapter2 row that still carries the
 * requested URL as its tag.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvilia.reader.myspace.DrawableLoadListener;

//interface for loading view
class BlockImageCallback2 implements DrawableLoadListener{
	
	final BlockItemAdapter2 adapter;
	final String url;
	BlockImageCallback2(BlockItemAdapter2 adapter,String url)
	{
		this.adapter = adapter;
		this.url = url;
	}
	@Override
	public void onDrawableLoaded(Drawable drawable ,String tag)
	{
		// The view is looked up by URL tag at delivery time, so a row since rebound to another URL
		// is not found and keeps its own image.
		ImageView imageView = (ImageView)adapter.listView.findViewWithTag(url);
    	if(imageView != null)
    	{
    		imageView.setImageDrawable(drawable);
        }	
	}
	
}
