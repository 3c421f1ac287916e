/*
 * Sets out one HTTP exchange. Request headers and an XML post entity are set first. sendRequest
 * then sends to a URL as GET or POST. After that, the response body stream and single response
 * headers are read. BaseRequest calls these methods in that order.
 */
package com.renvilia.reader.service.http.iinterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface ICM_HttpConnectOperation {

	public static enum CM_PostEntityType{
		APPLICATION_XML;
	}
	public static enum CM_HttpRequestType{
		HTTP_GET,//GET
		HTTP_POST;//POST
	}
	public static enum CM_HttpResponseCode{
		HTTP_OK;
	}
	
	public void setRequestHeaders(Map map); //设置Headers
	
	/**
	 * @param type	发送的类型
	 * @param object	发送的内容
	 */
	public void setPostEntity(CM_PostEntityType type,Object object);
	
	/**
	 * 发送请求
	 */
	public void sendRequest(String url,CM_HttpRequestType requestType, boolean isWlan) throws IOException;

	public InputStream getResponseStream();
	public String getHeader(String headers);//从Headers中取出相应的项
	
}
