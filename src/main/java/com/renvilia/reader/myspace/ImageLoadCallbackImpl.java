/*
 * Puts an asynchronously loaded cover drawable into the list image view tagged with its URL.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

class ImageLoadCallbackImpl implements DrawableLoadListener {

	final SubscriptionAdapter adapter;
	private final String url;

	ImageLoadCallbackImpl(SubscriptionAdapter a, String url) {
		this.adapter = a;
		this.url = url;
	}

	public void onDrawableLoaded(Drawable d, String loadedUrl) {
		if (d != null) {
			Logger.logInfo("MySubscription", "MySubscription imageDrawable");
		}
		
		// Finding the view by tag skips rows that were recycled to another item, because bindView
		// retags each cover with its current path.
		View targetView = adapter.subscriptionView.listView.findViewWithTag(url);
		if (targetView != null) ((ImageView) targetView).setImageDrawable(d);
	}
}
