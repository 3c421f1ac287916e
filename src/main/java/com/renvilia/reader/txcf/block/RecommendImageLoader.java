/*
 * Loads the bitmap for one image slot, from the block's cache or by decoding the item's bigLogo
 * file, and shows it in the slot's view.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.Bitmap;

/**
 * 用于载入图片
 */
class RecommendImageLoader implements Runnable
{

	final ContentRecommendBlock block;
    String             imageKey;

    RecommendImageInfo imageInfo;

    public RecommendImageLoader(ContentRecommendBlock contentrecommendblock, BlockItemInfo blockItemInfo, RecommendImageInfo iii)
    {
    	this.block = contentrecommendblock;
        imageKey = blockItemInfo.bigLogo;
        imageInfo = iii;
    }

    @Override
    public void run()
    {
        Bitmap decodedBitmap = null;

        if (block.bitmapCache.containsKey(imageKey))
        {
            decodedBitmap = (Bitmap)block.bitmapCache.get(imageKey);
        }

        if (decodedBitmap == null)
        {
            int width = block.getItemWidth();
            decodedBitmap = block.decodeSampledBitmap(imageKey, width);

            // A failed decode returns with the slot still unloaded, so a later refresh message
            // retries it.
            if (decodedBitmap == null)
            {
                return;
            }

            block.bitmapCache.put(imageKey, decodedBitmap);

        }

        // The flag is set only on success; RecommendHandler counts these to decide when the
        // placeholder can go.
        imageInfo.loadState = RecommendImageInfo.IMAGE_LOADED;

        imageInfo.imageView.setImageBitmap(decodedBitmap);
    }
}
