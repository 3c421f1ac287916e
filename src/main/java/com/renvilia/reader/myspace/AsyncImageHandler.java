/*
 * Delivers a loaded image to its view: each message's obj is cast to a Drawable and passed to
 * callback.display on this handler's thread, together with the ImageView and URL fixed at
 * construction.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class AsyncImageHandler extends Handler {
    final AsyncDrawableLoader owner;
    final ImageLoadCallback callback;
    final ImageView target;
    final String url;
    
    AsyncImageHandler(AsyncDrawableLoader owner, ImageLoadCallback callback, ImageView target, String url) {
        this.owner = owner;
        this.callback = callback;
        this.target = target;
        this.url = url;
    }
    @Override
    public void handleMessage(Message msg) {
        callback.display((Drawable)msg.obj, target, url);
    }
};
