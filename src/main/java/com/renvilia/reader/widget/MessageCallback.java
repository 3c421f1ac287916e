/*
 * Handles the getMessage reply, the last step of the request chain. On code "0" it stores the
 * parsed messages in ReaderWidgetData.messageList, and in every case it then reports the code and
 * service readiness to ReaderWidgetService.
 */
package com.renvilia.reader.widget;

import com.renvilia.reader.service.aidl.BlockParcel;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.util.NLog;

/**
 * <b>功能描述：</b>获取消息回调<br>
 */
class MessageCallback extends iCallback.Stub {
    final ReaderWidgetServiceConnection connection;

    /**
     * 构造方法
     * 
     * @param rsc ReaderWidgetServiceConnection实例
     */
    MessageCallback(ReaderWidgetServiceConnection rsc) {
        super();
        connection = rsc;
    }

    @Override
    public void onResult(BlockParcel response, String responseCode) {
        boolean permission = false;
        try {
            NLog.info("ReaderWidgetServiceConnection", "getMessage responseCode:" + responseCode);
            permission = connection.remoteService.isReady();
            if ("0".equals(responseCode)) {
                // Any other code leaves the previous messageList in place. parseMessages returns
                // an empty list when unreadRecordCount is 0.
                ReaderWidgetData.messageList = new ReaderWidgetJSONParser().parseMessages(response.getData());
            }
            ReaderWidgetService.onLoginStateChanged(responseCode, permission);
        } catch (Exception e) {
            e.printStackTrace();
            ReaderWidgetService.onLoginStateChanged(responseCode, permission);
        }
    }
}
