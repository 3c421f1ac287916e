/*
 * Background thread that loads one drawable by key through the loader, caches it in urlCache and
 * posts it to the handler as message 0 with the drawable as obj.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class DrawableLoadThread extends Thread {
    final Handler handler;

    final String key;

    final AsyncDrawableLoader loader;

    DrawableLoadThread(final AsyncDrawableLoader loader,
        final String key, final Handler handler) {
      this.loader = loader;
      this.key = key;
      this.handler = handler;
    }

    @Override
    public void run() {
      Drawable result = this.loader.loadFileDrawable(this.key);
      // The drawable is cached before the message is sent. The soft reference lets the garbage
      // collector reclaim it under memory pressure.
      this.loader.urlCache.put(this.key, new SoftReference<Drawable>(
          result));
      Message msg = this.handler.obtainMessage(0, result);
      this.handler.sendMessage(msg);
    }
  }
