/*
 * Receives a loaded Drawable to show in an ImageView for a URL.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoadCallback {

    void display(Drawable image, ImageView imageView, String url);
}
