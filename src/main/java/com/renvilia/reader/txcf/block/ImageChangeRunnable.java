package com.renvilia.reader.txcf.block;

import android.os.Message;

/** 发送切换图片的消息 */
public class ImageChangeRunnable implements Runnable {

    final AdvertBlock owner;

    public ImageChangeRunnable(AdvertBlock outer) {
        owner = outer;
    }

    @Override
    public void run() {
        // eventHandler is a Handler. The message goes to its looper and is recognised by
        // the "changeimageview" string in obj.
        Message msg = owner.eventHandler.obtainMessage();
        msg.obj = "changeimageview";
        msg.sendToTarget();
    }
}
