/*
 * Pairs one image view with a load flag that starts at IMAGE_UNLOADED and becomes IMAGE_LOADED
 * once a loader sets a decoded bitmap.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;

class RecommendImageInfo
{

	final ContentRecommendBlock block;
    public static final int   IMAGE_LOADED   = 1;
    public static final int   IMAGE_UNLOADED = 0;
    public int                loadState;
    
    public ImageView          imageView;

    RecommendImageInfo(ContentRecommendBlock contentrecommendblock)
    {
    	this.block = contentrecommendblock;
    }
}
