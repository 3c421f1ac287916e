/*
 * Callback interface that receives a loaded drawable together with an integer resource id.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;

public abstract interface DrawableLoadCallback
{
    public abstract void onDrawableLoaded(Drawable drawable, int resId);
}
