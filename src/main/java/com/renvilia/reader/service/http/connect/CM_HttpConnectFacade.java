/*
 * Implements ICM_HttpConnectOperation by forwarding every call to one private CM_ClientManager, so
 * each facade keeps its own request and response state. Callers set headers and a post entity,
 * call sendRequest, then read the stream or a header. sendRequest swaps the url and type arguments
 * to match the manager's parameter order.
 */
package com.renvilia.reader.service.http.connect;

import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;

import java.io.InputStream;
import java.util.Map;

public class CM_HttpConnectFacade implements ICM_HttpConnectOperation
{

    private CM_ClientManager clientManager;

    public CM_HttpConnectFacade()
    {
        clientManager = new CM_ClientManager();
    }

    @Override
    public InputStream getResponseStream()
    {
        return clientManager.getResponseStream();
    }

    @Override
    public String getHeader(String name)
    {
        return clientManager.getResponseHeader(name);
    }

    @Override
    public void setPostEntity(ICM_HttpConnectOperation.CM_PostEntityType entityType, Object data)
    {
    	clientManager.setPostData(entityType, data);
    }

    @Override
    public void sendRequest(String url, ICM_HttpConnectOperation.CM_HttpRequestType RequestType, boolean useProxy)
    {
    	clientManager.sendRequest(RequestType, url, useProxy);
    }

    @Override
    public void setRequestHeaders(Map headers)
    {
        clientManager.setHeaders(headers);
    }
}
