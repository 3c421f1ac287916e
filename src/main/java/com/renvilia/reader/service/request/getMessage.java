/*
 * A secure GET request with no body. buildUrl appends an optional query string built from the
 * isDelete, isRead, count and start parameters.
 */
package com.renvilia.reader.service.request;

import com.renvilia.reader.service.constant.BaseRequestConst.ContentType;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;

public class getMessage extends BaseRequest {
	public getMessage() {
        httpRequestType = ICM_HttpConnectOperation.CM_HttpRequestType.HTTP_GET;
        secure = true;
        contentType = ContentType.GET_CONTENT;
    }
	
    @Override
    public void buildUrl() {
        StringBuffer buf = new StringBuffer();
        String isDelete = (String) requestParams.get("isDelete");
        if (isDelete != null) {
            buf.append("?isDelete=");
            buf.append(isDelete);
        }
        String isRead = (String) requestParams.get("isRead");
        if (isRead != null) {
            // The first parameter present opens the query with "?" and later ones use "&". For
            // example, only isRead=1 and start=0 give "?isRead=1&start=0". With no parameters
            // present, nothing is appended.
            buf.append(buf.length() == 0 ? "?isRead=" : "&isRead=");
            buf.append(isRead);
        }
        String count = (String) requestParams.get("count");
        if (count != null) {
            buf.append(buf.length() == 0 ? "?count=" : "&count=");
            buf.append(count);
        }
        String start = (String) requestParams.get("start");
        if (start != null) {
            buf.append(buf.length() == 0 ? "?start=" : "&start=");
            buf.append(start);
        }
        // Appends to the url already held by the base class, so that url must be set before this
        // runs; values are added as given.
        this.url += buf.toString();
    }


    @Override
    public void buildEntity() {

    }
}
