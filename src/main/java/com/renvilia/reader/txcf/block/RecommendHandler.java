/*
 * Re-requests loads for image slots still unloaded when it receives a "changeimageview" message,
 * then puts the page views back into the gallery or frame. It runs on the Looper of the thread
 * that created it and reads the block's package-private fields directly. The lists it walks must
 * still exist, so messages should not arrive after the block is released.
 */
package com.renvilia.reader.txcf.block;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.renvilia.reader.txcf.common.TextViewMultilineEllipse;

class RecommendHandler extends Handler{

	final ContentRecommendBlock block;
	
	public RecommendHandler(ContentRecommendBlock contentrecommendblock)
    {
        super();
        block = contentrecommendblock;
    }
	
	@Override
	public void handleMessage(Message message)
    {
        
        // Any other message object is ignored.
        boolean refresh = "changeimageview".equals(message.obj);
        
        try
        {
            if (refresh)
            {
                int doneCount = 0;
                int count = block.imageInfos.size();
                
                for (int i = 0; i < count; i++)
                {
                    // Single-column slots reload through loadText, which also sets the title and
                    // abstract again; multi-column slots reload through loadImage. Slots already
                    // loaded are only counted.
                    if (((RecommendImageInfo)block.imageInfos.get(i)).loadState == RecommendImageInfo.IMAGE_UNLOADED)
                    {
                        if ("".equals(block.items.get(block.imageIndex)))
                        {
                            ;
                        }
                        else
                        {
                        	if(block.columnCount == 1)
                        	{
                                block.loadText((BlockItemInfo)block.items.get(block.imageIndex), (RecommendImageInfo)block.imageInfos.get(i), (TextView)block.titleViews.get(i), (TextViewMultilineEllipse)block.abstractViews.get(i));
                        	}
                        	else
                        	{
                                block.loadImage((BlockItemInfo)block.items.get(block.imageIndex), (RecommendImageInfo)block.imageInfos.get(i));
                        	}
                        }
                    }
                    else if (((RecommendImageInfo)block.imageInfos.get(i)).loadState == RecommendImageInfo.IMAGE_LOADED)
                    {
                        doneCount++;
                    }

                    // imageIndex advances for every slot, loaded or not, wraps at items.size() and
                    // keeps its value for the next message.
                    block.imageIndex = block.imageIndex + 1 < block.items.size() ? block.imageIndex + 1 : 0;
                }
                // Once every slot shows a decoded bitmap, no view still shows the placeholder, so
                // it is recycled.
                if(doneCount == block.imageInfos.size() && null != block.defaultBitmap)
                {
                    if(!block.defaultBitmap.isRecycled())
                    {
                        block.defaultBitmap.recycle();
                        block.defaultBitmap = null;
                    }
                }
                
                // Same rule as setupPager: the gallery for several pages, a direct child for one.
                if(block.rawPageCount > 1)
                {
                	if(null != block.gallery && null != block.pageViews)
                	{
                		block.gallery.setItems(block.pageViews);
                	}
                }
                else
                {
                	block.pageFrame.removeAllViews();
                	if(block.pageViews.size() > 0)
                	{
                		block.pageFrame.addView((View)block.pageViews.get(0));
                	}
                }
            }
            
        }
        catch (Exception e)
        {
            // Exceptions are printed and swallowed, so a failed refresh leaves the current views
            // as they are.
            e.printStackTrace();
        }
    }


}
