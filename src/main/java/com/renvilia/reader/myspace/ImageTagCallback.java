/*
 * Receives a loaded drawable and sets it on the gallery image view whose tag equals the URL
 * captured when this callback was created. If no view with that tag is still in the gallery, it
 * does nothing.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageTagCallback implements DrawableLoadListener {

	ImageTagCallback(BreedGalleryAdapter breedGalleryAdapter, String url) {
		this.adapter  = breedGalleryAdapter;
		this.url = url;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url) {
		// The lookup uses the stored URL, not the url argument.
		ImageView imageView = (ImageView)adapter.gallery.findViewWithTag(this.url);
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}
	final BreedGalleryAdapter adapter;
	final String url;
}
