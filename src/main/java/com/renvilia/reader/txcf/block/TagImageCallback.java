/*
 * Applies an asynchronously loaded icon to the PayPerMonthAdapter row still tagged with the
 * requested URL; if no view in the list carries that tag, the image is dropped.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvilia.reader.myspace.DrawableLoadListener;

class TagImageCallback implements DrawableLoadListener{
	
	final PayPerMonthAdapter adapter;
	final String url;
	TagImageCallback(PayPerMonthAdapter adapter,String url)
	{
		this.adapter = adapter;
		this.url = url;
	}
	@Override
	public void onDrawableLoaded(Drawable drawable,String tag)
	{
		ImageView imageView = (ImageView)adapter.listView.findViewWithTag(url);
    	if(imageView != null)
    	{
    		imageView.setImageDrawable(drawable);
        }	
	}
	
}
