/*
 * Dispatches messages to ReaderWidgetService on its Looper thread: what 0 calls showNext, and what
 * 1 resets the position and then refreshes the widget.
 */
package com.renvilia.reader.widget;

import android.os.Handler;
import android.os.Message;

/**
 * <b>功能描述：</b>读客Widget的Handler对象<br>
 */
class ReaderWidgetHandler extends Handler {
    final ReaderWidgetService service;

    /**
     * 构造方法
     * 
     * @param rws ReaderWidgetService实例
     */
    ReaderWidgetHandler(ReaderWidgetService rws) {
        // The no-argument Handler constructor uses the creating thread's Looper, which must exist.
        super();
        service = rws;
    }

    /**
     * 处理消息
     * 
     * @param msg 消息
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                service.showNext();
                break;
            case 1:
                service.resetPosition();
                service.refreshWidget();
                break;
            // Any other what value is ignored.
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
