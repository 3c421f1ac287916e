/*
 * Fetches catalog information by GET from the portal URL, adding optional catalogId and pageId
 * query parameters taken from the request parameters. The request has no body, and its response is
 * saved through the base class GET_CONTENT path.
 */
package com.renvilia.reader.service.request;

import com.renvilia.reader.service.constant.BaseRequestConst.ContentType;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;

public class getCatalogInfo extends BaseRequest
{

	public getCatalogInfo()
	{
		this.httpRequestType = CM_HttpRequestType.HTTP_GET;
		this.secure = true;
		this.contentType = ContentType.GET_CONTENT;
	}

	@Override
	public void buildUrl()
	{
		StringBuffer sb = new StringBuffer();
		String categoryId = (String) this.requestParams.get("catalogId");
		if(categoryId != null)
		{
			sb.append("?catalogId=");
			sb.append(categoryId);
		}
		String pageId = (String) this.requestParams.get("pageId");
		if(pageId != null)
		{
			// The first present parameter opens the query with ? and a later one uses &. For
			// example, catalogId 12 and pageId 3 give ?catalogId=12&pageId=3, and pageId 3 alone
			// gives ?pageId=3. Values are appended as they are.
			sb.append(sb.length() > 0 ? "&pageId=" : "?pageId=");
			sb.append(pageId);
		}
		this.url = this.url + sb.toString();
	}

	@Override
	public void buildEntity()
	{
	}

}
