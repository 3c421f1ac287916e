/*
 * Binds the widget to the remote reader service and drives a chain of asynchronous requests:
 * authenticate4, then getDescriptions, getCatalogInfo and getMessage. Each request is registered
 * with a callback that holds this connection and issues the next request. Results land in
 * ReaderWidgetData, and the chain ends with ReaderWidgetService.onLoginStateChanged. remoteService
 * is shared with those callbacks; it is null until the service connects and again after it
 * disconnects.
 */
package com.renvilia.reader.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.renvilia.reader.service.aidl.RemoteService;
import com.renvilia.reader.service.aidl.RemoteService.Stub;
import com.renvilia.reader.service.aidl.Request;
import com.renvilia.reader.service.cache.ReaderPreferences;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.service.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>功能描述：</b>Widget服务连接<br>
 */
public class ReaderWidgetServiceConnection implements ServiceConnection {
    /**
     * Package-private so the callbacks can call isReady on it. Each request method skips
     * registration while it is null, which leaves the chain stopped with no state reported.
     */
    RemoteService remoteService;

    private Context context;

    /**
     * 构造方法
     * 
     * @param c Context
     */
    public ReaderWidgetServiceConnection(Context c) {
        super();
        context = c;
    }

    /**
     * 发送认证4请求
     * 
     * @throws RemoteException
     */
    public void requestAuthenticate4() throws RemoteException {
        Map header = new HashMap();
        header.put("cataloglist", "false");
        header.put("systembookmark", "false");
        header.put("catalogTimestamp", ReaderPreferences.getTimestamp());
        header.put("includeResponse", "true");
        header.put("homeChannelID", "48");
        // Each call builds a fresh header map and callback, so repeated calls register independent
        // callbacks.
        Request request = new Request("authenticate4", header);
        AuthenticateCallback callback = new AuthenticateCallback(this);
        if (remoteService != null) {
            remoteService.registerCallback(request, callback);
        }
        NLog.info("ReaderWidgetServiceConnection", "sendAuthenticate4Request");
    }

    /**
     * 发送获取目录信息请求
     * 
     * @param catalogId 根据此ID请求信息
     */
    public void requestCatalogInfo(String catalogId) throws RemoteException {
        Map header = new HashMap();
        // catalogId may be "" when parseCatalogId had no input; it is sent as is.
        header.put("catalogId", catalogId);
        Request catalogInfoRequest = new Request("getCatalogInfo", header);
        CatalogInfoCallback catalogInfoCallback = new CatalogInfoCallback(this);
        if (remoteService != null) {
            remoteService.registerCallback(catalogInfoRequest, catalogInfoCallback);
        }
        NLog.info("ReaderWidgetServiceConnection", "sendCatalogInfoRequest");
    }

    /**
     * 发送获取描述请求
     * 
     * @throws RemoteException
     */
    public void requestDescriptions() throws RemoteException {
        Map header = new HashMap();
        header.put("key", "pub_widget_catalog_id");
        Request request = new Request("getDescriptions", header);
        DescriptionsCallback descriptionsCallback = new DescriptionsCallback(this);
        if (remoteService != null) {
            remoteService.registerCallback(request, descriptionsCallback);
        }
        NLog.info("ReaderWidgetServiceConnection", "sendDescriptionsRequest");
    }

    /**
     * 发送获取消息请求
     * 
     * @throws RemoteException
     */
    public void requestMessages() throws RemoteException {
        Map header = new HashMap();
        header.put("isDelete", "false");
        header.put("isRead", "true");
        header.put("start", "1");
        header.put("count", "10");
        Request request = new Request("getMessage", header);
        MessageCallback callback = new MessageCallback(this);
        if (remoteService != null) {
            remoteService.registerCallback(request, callback);
        }
        NLog.info("ReaderWidgetServiceConnection", "sendMessageRequest");
    }

    /**
     * 读取目录信息和消息数据
     * 
     * @throws RemoteException
     */
    public void loadCachedData() throws RemoteException {
        ReaderWidgetJSONParser parser = new ReaderWidgetJSONParser();
        // Unlike the request methods, this does not check remoteService for null;
        // AuthenticateCallback calls it inside a try that catches any Exception. An empty result
        // leaves the matching ReaderWidgetData list as it was.
        String catalogInfoJSON = remoteService.execute("getCatalogInfo", null);
        if (!StringUtil.isEmpty(catalogInfoJSON)) {
            ReaderWidgetData.setRecommendList(parser.parseBlocks(catalogInfoJSON));
        }
        String messageListJSON = remoteService.execute("getMessage", null);
        if (!StringUtil.isEmpty(messageListJSON)) {
            ReaderWidgetData.setMessageList(parser.parseMessages(messageListJSON));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        remoteService = Stub.asInterface(service);
        try {
            // If checkPackage returns true for this package name, the chain starts at
            // getDescriptions and skips authenticate4.
            if (!HttpUtils.checkPackage(context, "com.renvilia.reader.txcf")) {
                requestAuthenticate4();
            } else {
                requestDescriptions();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed first request reports code "-1" with no permission.
            ReaderWidgetService.onLoginStateChanged("-1", false);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the field makes later request calls do nothing. loadCachedData and callbacks
        // that read the field then fail into their catch blocks.
        remoteService = null;
    }
}
