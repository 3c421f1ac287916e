/*
 * Loads Drawables from app resources, file paths or URLs, either directly or on a background
 * thread. The async methods first look in a soft-reference cache keyed by resource id or URL and
 * return a hit at once. On a miss they wrap the caller's callback or listener in a handler, start
 * a worker thread that receives this loader and that handler, and return null.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步Drawable加载类
 *
 */
public class AsyncDrawableLoader {
	/**
	 * Read by both loadImageDrawable and loadUrlDrawable, so an entry for a URL is returned by
	 * either method.
	 */
	HashMap<String, SoftReference<Drawable>> urlCache = new HashMap<String, SoftReference<Drawable>>();
	HashMap<Integer, SoftReference<Drawable>> resourceCache = new HashMap<Integer, SoftReference<Drawable>>();

	/**
	 * 获取本地资源Drawable
	 *
	 * @param context
	 */
	public Drawable loadResourceDrawable(Activity context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	public Drawable loadResourceDrawableAsync(Activity context, int resId, DrawableLoadCallback callback) {
		// The key is checked and the value is read in resourceCache.
		if (resourceCache.containsKey(resId)) {
			SoftReference<Drawable> softReference = resourceCache.get(resId);
			Drawable drawable = softReference.get();
			// The garbage collector can clear a soft reference under memory pressure, so a present
			// key whose referent is null falls through to a fresh load.
			if (drawable != null) {
				return drawable;
			}
		}

		DrawableHandler handler = new DrawableHandler(this, callback, resId);

		Thread thread = new CoverImageLoadThread(this, context, resId, handler);
		thread.start();

		// Null means nothing usable was cached; a load thread has been started with the caller's
		// callback.
		return null;
	}

	public Drawable loadFileDrawable(String filePath) {
		return Drawable.createFromPath(filePath);
	}

	public Drawable loadImageDrawable(String url, ImageView imageView, ImageLoadCallback callback) {
		if (urlCache.containsKey(url)) {
			SoftReference<Drawable> softReference = urlCache.get(url);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}

		AsyncImageHandler handler = new AsyncImageHandler(this, callback, imageView, url);

		Thread thread = new DrawableLoadThread(this, url, handler);
		thread.start();

		return null;
	}

	/**
	 * 异步下载Drawable
	 *
	 * @param imageUrl
	 * @param listener
	 */
	public Drawable loadUrlDrawable(String imageUrl, DrawableLoadListener listener) {
		if (urlCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = urlCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}

		ImageHandler handler = new ImageHandler(this, listener, imageUrl);
		Thread thread = new ImageLoadThread(this, imageUrl, handler);
		thread.start();
		return null;
	}
}
