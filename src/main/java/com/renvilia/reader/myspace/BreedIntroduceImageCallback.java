/*
 * Receives a finished cover download and applies it to the image view in the introduce screen's
 * list that is currently tagged with the requested URL. If no view carries that tag, for example
 * after the row was reused, the drawable is dropped.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class BreedIntroduceImageCallback implements DrawableLoadListener
{
    final BreedIntroduceAdapter adapter;

    final String imageUrl;

    BreedIntroduceImageCallback(BreedIntroduceAdapter activity, String url)
    {
        adapter = activity;
        imageUrl = url;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String url)
    {
        ImageView imageView = (ImageView) adapter.introduce.listView
                .findViewWithTag(imageUrl);

        if (imageView != null)
        {
            imageView.setImageDrawable(drawable);
        }
    }
}
