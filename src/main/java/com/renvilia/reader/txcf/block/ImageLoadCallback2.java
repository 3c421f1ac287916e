/*
 * Finishes an asynchronous icon load for ProductItemAdapter by finding the ImageView still tagged
 * with the requested URL, so a row that was rebound to another item in the meantime is left
 * untouched.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvilia.reader.myspace.DrawableLoadListener;

class ImageLoadCallback2 implements DrawableLoadListener
{
	final ProductItemAdapter adapter;

	final String url;

	ImageLoadCallback2(ProductItemAdapter adapter, String url)
	{
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String loadedUrl)
	{
		ImageView imageView = (ImageView)adapter.listView.findViewWithTag(this.url);
		if (imageView != null)
			imageView.setImageDrawable(drawable);
	}

}
