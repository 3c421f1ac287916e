/*
 * Fills one single-column page: the title comes from the item's title and the abstract from its
 * name. It then loads the page's image the same way RecommendImageLoader does, through the shared
 * bitmapCache. Like the image loader, it runs on the block's handler thread.
 */
package com.renvilia.reader.txcf.block;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.renvilia.reader.txcf.common.TextViewMultilineEllipse;

class RecommendTextLoader implements Runnable
{
	final ContentRecommendBlock block;
    /**
     * Both the bitmapCache key and the file path that is decoded.
     */
    String                imageKey;
    RecommendImageInfo    imageInfo;
    TextView              titleView;
    TextViewMultilineEllipse    abstractView;
    String                titleText;
    String                abstractText;
    String                extraText;

    public RecommendTextLoader(ContentRecommendBlock contentrecommendblock, BlockItemInfo blockItemInfo,
            RecommendImageInfo iii, TextView title, TextViewMultilineEllipse content)
    {
    	this.block = contentrecommendblock;
        imageKey = blockItemInfo.bigLogo;
        titleText = blockItemInfo.title;
        extraText = blockItemInfo.tag;
        abstractText = blockItemInfo.name;
        imageInfo = iii;
        titleView = title;
        abstractView = content;

    }

    @Override
    public void run()
    {
        Bitmap decodedBitmap = null;

        try
        {
            if (block.bitmapCache.containsKey(imageKey))
            {
                decodedBitmap = (Bitmap) block.bitmapCache.get(imageKey);
            }

            // The text is set before the decode, so it shows even when the image fails to load.
            titleView.setText(titleText);
            abstractView.setContent(abstractText);

            if (decodedBitmap == null)
            {
                int width = block.getItemWidth();

                decodedBitmap = block.decodeSampledBitmap(imageKey, width);
                if (decodedBitmap == null)
                {
                    // The slot stays unloaded for RecommendHandler to retry, and a retry sets the
                    // text again.
                    return;
                }

                block.bitmapCache.put(imageKey, decodedBitmap);
            }

            imageInfo.loadState = RecommendImageInfo.IMAGE_LOADED;

            imageInfo.imageView.setImageBitmap(decodedBitmap);
        }
        catch (Exception e)
        {
            // Exceptions are printed and swallowed, so the slot keeps whatever state it had.
            e.printStackTrace();
        }

    }
}
