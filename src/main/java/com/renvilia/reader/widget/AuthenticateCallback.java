/*
 * Handles the reply to the authenticate4 request: a response code of "0" moves the chain on to
 * getDescriptions, while any other code loads cached catalog and message data and then reports
 * state "0" to ReaderWidgetService.
 */
package com.renvilia.reader.widget;

import com.renvilia.reader.service.aidl.BlockParcel;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.util.NLog;

/**
 * <b>功能描述：</b>认证回调<br>
 */
class AuthenticateCallback extends iCallback.Stub {
    final ReaderWidgetServiceConnection connection;

    /**
     * 构造方法
     * 
     * @param rsc ReaderWidgetServiceConnection实例
     */
    AuthenticateCallback(ReaderWidgetServiceConnection rsc) {
        super();
        connection = rsc;
    }

    @Override
    public void onResult(BlockParcel response, String responseCode) {
        NLog.info("ReaderWidgetServiceConnection", "authenticate4 responseCode:" + responseCode);
        boolean permission = false;
        try {
            permission = connection.remoteService.isReady();
            if ("0".equals(responseCode)) {
                connection.requestDescriptions();
            } else {
                connection.loadCachedData();
                ReaderWidgetService.onLoginStateChanged("0", permission);
            }
        } catch (Exception e) {
            // Any failure, including a null remoteService at isReady or an error from
            // loadCachedData, reports the received responseCode rather than "0", with permission
            // still false if isReady never returned.
            e.printStackTrace();
            ReaderWidgetService.onLoginStateChanged(responseCode, permission);
        }
    }
}
