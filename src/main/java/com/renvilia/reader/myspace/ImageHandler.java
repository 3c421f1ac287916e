/*
 * Passes a loaded image to its listener on the thread whose Looper this handler was created on. A
 * message's obj is cast to Drawable and given, with the fixed url, to the DrawableLoadListener, so
 * obj must be a Drawable or null.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
    final AsyncDrawableLoader loader;
    final DrawableLoadListener callback;
    final String url;

    ImageHandler(AsyncDrawableLoader asyncDrawableLoader, DrawableLoadListener drawableLoadListener, String imageUrl)
    {
        super();
        this.loader = asyncDrawableLoader;
        this.callback = drawableLoadListener;
        this.url = imageUrl;
    }

    public void handleMessage(Message msg)
    {
        callback.onDrawableLoaded((Drawable)msg.obj, url);
    }
}
