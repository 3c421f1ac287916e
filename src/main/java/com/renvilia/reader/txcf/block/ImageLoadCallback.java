/*
 * Delivers a cover loaded asynchronously to the row still waiting for it, found in the adapter's
 * listView by the URL tag bindView set; if no view carries that tag, the drawable is dropped.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvilia.reader.myspace.DrawableLoadListener;

/**
 * 异步图片加载回调
 */
class ImageLoadCallback implements DrawableLoadListener
{
	/** 初始图片url */
	final String tag;
	final BoutiqueMonthAdapter owner;

	ImageLoadCallback(BoutiqueMonthAdapter ownerAdapter, String pTag)
    {
	    owner = ownerAdapter;
	    tag = pTag;
    }

	@Override
	public void onDrawableLoaded(Drawable drawable, String imageUrl)
    {
        ImageView iv = (ImageView) owner.listView.findViewWithTag(tag);
        if(iv != null)
            iv.setImageDrawable(drawable);
    }
}
