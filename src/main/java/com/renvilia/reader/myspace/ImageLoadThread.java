/*
 * Thread that loads a drawable for a URL through its AsyncDrawableLoader, stores a soft reference
 * to it in the loader's urlCache, then sends it to the handler as msg.obj with what 0.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class ImageLoadThread extends Thread {
	final AsyncDrawableLoader owner;
	final String url;
	final Handler handler;
	
	ImageLoadThread(AsyncDrawableLoader owner, String url, Handler handler) {
		super();
		this.owner = owner;
		this.url = url;
		this.handler = handler;
	}
	
	public void run() {
		Drawable drawable = owner.loadFileDrawable(url);
		// The cache is filled before the message is sent, so later lookups for this URL can find
		// it.
		owner.urlCache.put(url, new SoftReference<Drawable>(drawable));
		Message msg = handler.obtainMessage(0, drawable);
		handler.sendMessage(msg);
	}
	
}
