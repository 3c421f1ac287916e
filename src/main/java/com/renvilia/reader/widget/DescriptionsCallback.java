/*
 * Handles the getDescriptions reply. On code "0" it extracts the widget catalog id from the
 * response and requests that catalog's info, which continues the chain. Any other code, or any
 * exception, ends the chain by reporting the code to ReaderWidgetService.
 */
package com.renvilia.reader.widget;

import com.renvilia.reader.service.aidl.BlockParcel;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.util.NLog;

/**
 * <b>功能描述：</b>获取描述回调<br>
 */
class DescriptionsCallback extends iCallback.Stub {
    final ReaderWidgetServiceConnection connection;

    /**
     * 构造方法
     * 
     * @param rsc ReaderWidgetServiceConnection实例
     */
    DescriptionsCallback(ReaderWidgetServiceConnection rsc) {
        super();
        connection = rsc;
    }

    @Override
    public void onResult(BlockParcel response, String responseCode) {
        boolean permission = false;
        try {
            NLog.info("ReaderWidgetServiceConnection", "getDescriptions responseCode:" + responseCode);
            permission = connection.remoteService.isReady();
            if ("0".equals(responseCode)) {
                String data = response.getData();
                ReaderWidgetJSONParser parser = new ReaderWidgetJSONParser();
                // A JSONException from parseCatalogId lands in the catch below, which reports
                // responseCode. An empty id is still passed on to requestCatalogInfo.
                String catalogId = parser.parseCatalogId(data);
                connection.requestCatalogInfo(catalogId);
            } else {
                ReaderWidgetService.onLoginStateChanged(responseCode, permission);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReaderWidgetService.onLoginStateChanged(responseCode, permission);
        }
    }
}
