package com.renvilia.reader.midlayer;

/**  
 * 网络代理类型
 */
public enum ProxyType {
	/**
	 * Network access mode used when choosing a connection proxy.
	 */
	PROXY_NEU, /*设置的代理方式*/
	PROXY_MOBILE_WAP, /*上网方式是移动wap*/
	PROXY_WIFI, /*上网方式是Wi-Fi*/
	PROXY_NET, /*上网方式是net*/
	PROXY_NONE, /*上网方式是none*/
}
