/*
 * Receives a finished cover load for RecentlyReadAdapter and sets it on whichever view in the
 * adapter's list view still carries the URL tag. If no view does, the image is dropped.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvilia.reader.myspace.DrawableLoadListener;

class TagImageLoadListener implements DrawableLoadListener{
    TagImageLoadListener(RecentlyReadAdapter adapter, String tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onDrawableLoaded(Drawable image, String url) {
        ImageView cachedImageView = (ImageView)adapter.listView.findViewWithTag(tag);
        if(cachedImageView != null) {
            cachedImageView.setImageDrawable(image);
        }
    }
    final RecentlyReadAdapter adapter;
    final String tag;
}
