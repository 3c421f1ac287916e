/*
 * Sends a "changeimageview" message to the content recommend block's handler, so the image change
 * runs on that handler's thread rather than on the thread that calls run.
 */
package com.renvilia.reader.txcf.block;

import android.os.Message;

/**
 * 更换推荐图片的任务
 */
public class ChangeImageTask implements Runnable {
	/**所属的内容推荐区块*/
    final ContentRecommendBlock block;
    
    /**
     * 构造更换图片任务的实例
     * @param contentrecommendblock 所属的内容推荐区块
     */
    public ChangeImageTask(ContentRecommendBlock contentrecommendblock)
    {
        block = contentrecommendblock;
    }

    /**
     * 通过handler在主线程上更换图片
     */
    @Override
    public void run()
    {
        // obtainMessage sets block.handler as the message target, which sendToTarget relies on.
        Message message = block.handler.obtainMessage();
        message.obj = "changeimageview";
        message.sendToTarget();
    }
}
