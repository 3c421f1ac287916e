/*
 * Receives a finished cover download and shows it in whichever icon in the adapter's list view
 * still carries the requested URL as its tag.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvilia.reader.myspace.DrawableLoadListener;

class ShoppingImageCallback implements DrawableLoadListener {

	final ShoppingBlockAdapter adapter;
	final String tag;

	ShoppingImageCallback(ShoppingBlockAdapter shoppingBlockAdapter,
			String tag) {
		adapter = shoppingBlockAdapter;
		this.tag = tag;
	}

	public void onDrawableLoaded(Drawable d, String url) {
		ImageView view = (ImageView) adapter.listView.findViewWithTag(tag);
		// This is null when no view in the list still has that tag, so the image is dropped rather
		// than placed on another row.
		if (view != null) {
			view.setImageDrawable(d);
		}
	}

}
