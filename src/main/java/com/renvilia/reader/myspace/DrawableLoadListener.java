/*
 * Callback that receives a loaded drawable with the URL it came from.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;

public interface DrawableLoadListener {
  public void onDrawableLoaded(Drawable draw, String url);
}
