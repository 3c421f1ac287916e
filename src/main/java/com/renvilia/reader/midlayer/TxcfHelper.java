package com.renvilia.reader.midlayer;

import android.content.Context;

/**
 * Runs the periodic cache scan that CM_Utility's timer triggers: each tick trims the response
 * cache and the image cache.
 */
public class TxcfHelper {
    final Context context;

    public TxcfHelper(Context context) {
        this.context = context;
    }

    public void tick() {
        CM_Utility.trimCache();
        CM_Utility.trimImageCache(CM_Utility.getImagesDir());
    }
}
