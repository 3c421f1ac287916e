package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * Delivers a loaded drawable to its callback with the resource id it was requested for.
 */
class DrawableHandler extends Handler {
	final AsyncDrawableLoader loader;
	final DrawableLoadCallback target;
	final int resId;
	DrawableHandler(AsyncDrawableLoader loader, DrawableLoadCallback target, int resId) {
		super();
		this.loader = loader;
		this.target = target;
		this.resId = resId;
	}

	@Override
	public void handleMessage(Message msg) {
		// The drawable may be null if loading failed.
		Drawable drawable = (Drawable) msg.obj;
		target.onDrawableLoaded(drawable, resId);
	}
}
