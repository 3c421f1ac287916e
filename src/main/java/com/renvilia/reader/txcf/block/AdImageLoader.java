/*
 * Runnable posted by AdBlock.loadImageAsync that puts one ad image into one holder. It reuses the
 * bitmap in the owner's soft-reference cache while the reference still holds one; otherwise it
 * decodes and caches the image. On decode failure the holder stays at loadState 0, so the refresh
 * handler retries it.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class AdImageLoader implements Runnable {
        
	final AdBlock owner;
	
    String imageUrl;
    AdImageHolder holder;
       public AdImageLoader(AdBlock advertBlock, String imageUrl, AdImageHolder holder) {
    	   this.owner = advertBlock;
           this.imageUrl = imageUrl;
           this.holder = holder;
       }
       
    @Override
       public void run() {
        // Does nothing once release has set cancelled, since the cache and views may already be
        // gone.
        if(!owner.cancelled) {
            Bitmap bitmap = null;
            if(owner.bitmapCache.containsKey(imageUrl)) {
                bitmap = (Bitmap) ((SoftReference)owner.bitmapCache.get(imageUrl)).get();
            }
            if(bitmap == null) {
                bitmap = owner.loadScaledBitmap(imageUrl, owner.getScreenWidth());
                if(bitmap == null) {
                    return;
                }
                owner.bitmapCache.put(imageUrl, new SoftReference(bitmap));
            }
            holder.loadState = 1;
            holder.imageView.setImageBitmap(bitmap);
            return;
        }
    }
}
