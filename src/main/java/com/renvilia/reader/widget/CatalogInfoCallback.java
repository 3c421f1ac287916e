/*
 * Handles the getCatalogInfo reply. On code "0" it parses the blocks into
 * ReaderWidgetData.recommendList and, only if the remote service reports ready, requests messages
 * next. Every other outcome ends the chain by reporting the code and readiness to
 * ReaderWidgetService.
 */
package com.renvilia.reader.widget;

import com.renvilia.reader.service.aidl.BlockParcel;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.util.NLog;

/**
 * <b>功能描述：</b>目录信息回调<br>
 */
class CatalogInfoCallback extends iCallback.Stub {
    final ReaderWidgetServiceConnection connection;

    /**
     * 构造方法
     * 
     * @param rsc ReaderWidgetServiceConnection实例
     */
    CatalogInfoCallback(ReaderWidgetServiceConnection rsc) {
        super();
        connection = rsc;
    }

    @Override
    public void onResult(BlockParcel response, String responseCode) {
        NLog.info("ReaderWidgetServiceConnection", "getCatalogInfo responseCode:" + responseCode);
        boolean permission = false;
        try {
            permission = connection.remoteService.isReady();
            NLog.info("ReaderWidgetServiceConnection", "userPermission:" + permission);
            if ("0".equals(responseCode)) {
                // parseBlocks catches its own errors, so bad JSON yields an empty or partial list
                // here rather than reaching the catch below.
                ReaderWidgetData.recommendList = new ReaderWidgetJSONParser().parseBlocks(response.getData());
                if (permission) {
                    connection.requestMessages();
                } else {
                    // When the service is not ready, the list is kept but messages are not
                    // requested, and the chain stops here with code "0".
                    ReaderWidgetService.onLoginStateChanged(responseCode, permission);
                }
            } else {
                ReaderWidgetService.onLoginStateChanged(responseCode, permission);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReaderWidgetService.onLoginStateChanged(responseCode, permission);
        }
    }
}
