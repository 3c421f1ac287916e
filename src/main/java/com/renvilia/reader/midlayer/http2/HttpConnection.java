package com.renvilia.reader.midlayer.http2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Contract for one HTTP exchange: configure headers, timeouts and content, then send, then read
 * the response.
 */
public interface HttpConnection {
	/**
	 * 功能:发送请求数据
	 * @param proxyServer 代理数据
	 * @param method 请求数据方法
	 * @param bAutoRedirect:是否支持重定向
	 * @return HTTP_STATUS_CODE 返回HTTP请求状态
	 */
	int sendRequest(String proxyServer, HttpMethod method, boolean bAutoRedirect) throws IOException;
	
	/**
	 * 功能:获取请求的URL
	 */
	String getUrl();
	
	/**
	 * 功能:获取指定的属性值
	 */
	String getHeader(String key);
	
	/**
	 * 功能:设置Http请求头信息
	 */
	void setHeaders(Map map);
	
	/**
	 * 功能:设置读取超时时间
	 */
	void setReadTimeout(int i);
	
	/**
	 * 功能:设置连接超时时间
	 */
	void setConnectTimeout(int j);
	
	/**
	 * 功能:设置内容
	 */
	void setContent(ContentType type, Object contentObject);
	
	/**
	 * Reports whether the connection is currently open.
	 */
	boolean isConnected();
	
	int getResponseCode();
	
	/**
	 * Maps the response onto the few outcomes HttpStatus can express.
	 */
	HttpStatus getStatus();
	
	/**
	 * 功能:获取Http连接的应答数据流
	 */
	InputStream getInputStream();
	
	/**
	 * Ends the exchange; call after the response stream is no longer needed.
	 */
	void disconnect();
	
}
