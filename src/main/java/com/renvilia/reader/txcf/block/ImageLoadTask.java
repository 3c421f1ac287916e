package com.renvilia.reader.txcf.block;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * <p>The Class ImageLoadTask.</p>
 */
class ImageLoadTask implements Runnable {
	String key;
	CoverHolder holder;
	final AdvertBlock owner;
	
	/**
	 * Instantiates a new image load task.
	 *
	 * @param owner the owner
	 * @param key the key
	 * @param holder the holder
	 */
	public ImageLoadTask(AdvertBlock owner, String key, CoverHolder holder) {
		this.owner = owner;
		this.key = key;
		this.holder = holder;
	}

	@Override
	public void run() {
		if (owner.loadCancelled) {
			return;
		}
		
		Bitmap bmp = null;
		
		// The cache holds soft references, so an entry can exist and still return null after
		// collection; that case falls through to a fresh decode.
		if (owner.cache.containsKey(key)) {
			bmp = (Bitmap) ((SoftReference) owner.cache.get(key)).get();
		}
		
		if (bmp == null) {
			int bestWidth = owner.computeImageWidth();
			bmp = owner.decodeScaledBitmap(key, bestWidth);
			
			// A failed decode leaves both the cache and the holder unchanged.
			if (bmp == null) {
				return;
			}
			SoftReference ref = new SoftReference(bmp);
			owner.cache.put(key, ref);
		}
		holder.position = 1;
		holder.icon.setImageBitmap(bmp);
	}
}
