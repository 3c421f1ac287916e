/*
 * Loads a drawable for one resource id on a background thread, stores it in the loader's resource
 * cache and hands it to the given Handler as message 0, so the handler's thread receives the
 * result.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 图片加载线程.
 * 
 */
class CoverImageLoadThread extends Thread {

	final Activity activity;
	final int resourceId;
	final Handler handler;
	final AsyncDrawableLoader loader;

	CoverImageLoadThread(AsyncDrawableLoader loader, Activity activity,
			int resourceId, Handler handler) {
		this.loader = loader;
		this.activity = activity;
		this.resourceId = resourceId;
		this.handler = handler;
	}

	@Override
	public void run() {
		Drawable drawable = loader.loadResourceDrawable(activity, resourceId);
		// A SoftReference lets this cache entry be cleared under memory pressure.
		loader.resourceCache.put(resourceId,
				new SoftReference<Drawable>(drawable));
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
	}
}
