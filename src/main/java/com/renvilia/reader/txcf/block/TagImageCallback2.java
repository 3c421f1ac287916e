/*
 * Puts a drawable loaded for a MixtureListAdapter row into the icon whose tag still equals the
 * requested URL.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvilia.reader.myspace.DrawableLoadListener;

class TagImageCallback2 implements DrawableLoadListener {

	final String tag;
	final MixtureListAdapter adapter;

	TagImageCallback2(final MixtureListAdapter mixturelistadapter,
			final String s) {
		super();
		this.adapter = mixturelistadapter;
		tag = s;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url) {
		// If no view in the list carries this tag, because the row scrolled away or was rebound,
		// the drawable is dropped.
		final ImageView imageView = (ImageView) adapter.listView
				.findViewWithTag(this.tag);
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}
}
