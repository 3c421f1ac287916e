/*
 * Receives a finished cover download for CoverNameSynopsisAdapter and sets the drawable on the
 * ImageView in adapter.listView whose tag equals the url given at construction; when no view
 * carries that tag, the drawable is dropped.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvilia.reader.myspace.DrawableLoadListener;

class CoverImageCallback implements DrawableLoadListener
{
    final CoverNameSynopsisAdapter adapter;
    final String tag;

    CoverImageCallback(CoverNameSynopsisAdapter coversingeradapter, String url)
    {
        adapter = coversingeradapter;
        tag = url;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String url)
    {
        ListView listview = adapter.listView;
        // The url kept in the constructor is matched, not the url argument of this call.
        ImageView imageview = (ImageView)listview.findViewWithTag(tag);
        if(imageview != null)
        {
            imageview.setImageDrawable(drawable);
        }
    }
}
