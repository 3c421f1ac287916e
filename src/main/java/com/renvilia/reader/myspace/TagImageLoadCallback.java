/*
 * Callback for a row icon load: it finds the ImageView tagged with this callback's URL in the
 * favorites list and sets the drawable there. The url argument is ignored. If no view carries that
 * tag any more, for example after a row was reused for another URL, nothing is set.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class TagImageLoadCallback implements DrawableLoadListener {
    final FavoriteAdapter owner;
    final String tag;

    TagImageLoadCallback(FavoriteAdapter adapter, String tag) {
        super();
        this.owner = adapter;
        this.tag = tag;
    }

    public void onDrawableLoaded(Drawable d, String url) {
        ImageView iv = (ImageView) owner.owner.favoriteList.findViewWithTag(tag);
        if (iv != null) {
            iv.setImageDrawable(d);
        }
    }
}
