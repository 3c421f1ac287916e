/*
 * A secure GET request with no body that appends timestamp and recommendType as query parameters
 * to the base URL.
 */
package com.renvilia.reader.service.request;

import com.renvilia.reader.service.constant.BaseRequestConst.ContentType;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;

public class getRecommendMsgList extends BaseRequest{

    public getRecommendMsgList()
    {
        httpRequestType = ICM_HttpConnectOperation.CM_HttpRequestType.HTTP_GET;
        secure = true;
        contentType = ContentType.GET_CONTENT;
    }

    @Override
    public void buildUrl() {
        StringBuffer buf = new StringBuffer();
        String timestamp = (String)requestParams.get("timestamp");
        // Both parameters are always appended. A missing one is appended by StringBuffer as the
        // text "null", e.g. "?timestamp=null".
        buf.append("?timestamp=").append(timestamp);
        String recommendType = (String)requestParams.get("recommendType");
        buf.append("&recommendType=").append(recommendType);
        url += buf.toString();
    }

	@Override
	public void buildEntity() {
		
	}

}
