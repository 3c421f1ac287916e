/*
 * Refreshes an AdvertBlock's pages on the handler's thread when it receives the "changeimageview"
 * message. It walks owner.imageHolders once: each holder at position 0 whose icon tag yields a
 * non-empty url gets an async image load, and holders at position 1 are counted. When that count
 * equals the holder count, the shared default bitmap is recycled. The last step either gives every
 * page view to the gallery (more than one page) or puts the first page view alone into pageFrame.
 */
package com.renvilia.reader.txcf.block;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renvilia.reader.myspace.Logger;

/**
 * 广告翻页滚动更换图片
 */
class ChangeImageHandler extends Handler {
	/** 广告翻页滚动列表的总容器 */
    final AdvertBlock owner;

    /**
     * 构造滚动更换图片handler的实例
     * @param advertblock 广告翻页滚动列表的总容器
     */
    public ChangeImageHandler(AdvertBlock advertblock)
    {
        owner = advertblock;
    }

    /**
     * 在主线程更新图片信息
     * @param message 更新图片的消息体
     */
    @Override
    public void handleMessage(Message message)
    {
        // A destroyed owner is skipped, so no views or bitmaps of a released block are touched.
        if(owner.destroyed)
        {
            return;
        }
        String url = "";
        // Only messages whose obj equals this string do any work; every other message is ignored.
        if("changeimageview".equals(message.obj))
        {
            // i counts holders at position 1; j is the index the loop walks through imageHolders.
            int i = 0;
            int j = 0;
            do
            {
                // The loop ends once j passes the last holder; an empty list exits at once with i
                // = 0.
                if(j >= owner.imageHolders.size())
                {
                    break;
                }
                String tags[] = null;
                if(((CoverHolder)owner.imageHolders.get(j)).position != 0)
                {
                    if(((CoverHolder)owner.imageHolders.get(j)).position == 1)
                    {
                        i++;
                    }
                } else
                {
                    if(((CoverHolder)owner.imageHolders.get(j)).icon.getTag() != null)
                    {
                        // The icon tag is read as a String array whose first element is used as
                        // the image url; a tag of another type throws ClassCastException here.
                        tags = (String[])((CoverHolder)owner.imageHolders.get(j)).icon.getTag();
                    }
                    if(tags != null)
                    {
                        url = tags[0];
                    }
                    // An empty url starts no load.
                    if(!"".equals(url))
                    {
                        owner.loadImageAsync(url, (CoverHolder)owner.imageHolders.get(j));
                    }
                }
                j++;
            } while(true);
            // i equals the size only when every holder is at position 1, e.g. 3 holders all at 1
            // give i = 3 and the bitmap is recycled. With no holders, 0 == 0 also recycles it.
            if(i == owner.imageHolders.size() && owner.defaultBitmap != null && !owner.defaultBitmap.isRecycled())
            {
                owner.defaultBitmap.recycle();
                owner.defaultBitmap = null;
                // This pass only logs holders whose icon has no drawable; it changes nothing.
                for(int k = 0; k < owner.imageHolders.size(); k++)
                {
                    if(((CoverHolder)owner.imageHolders.get(k)).icon.getDrawable() == null)
                    {
                        Logger.logVerbose("AdvertsingPositionBlock", (new StringBuilder()).append("drawable. is nulll........").append(((CoverHolder)owner.imageHolders.get(k)).position).toString());
                    }
                }

            }
            if(owner.totalPages > 1)
            {
                if(owner.gallery != null && owner.pageViews != null)
                {
                    owner.gallery.setItems(owner.pageViews);
                }
            } else
            {
                // With one page or fewer, pageViews.get(0) needs at least one page view; an empty
                // list throws IndexOutOfBoundsException.
                owner.pageFrame.removeAllViews();
                owner.pageFrame.addView((View)owner.pageViews.get(0));
            }
        }
    }
}
