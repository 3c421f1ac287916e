/*
 * Lists the kinds of network proxy that an APN check can report.
 */
package com.renvilia.reader.service.http.iinterface;

public enum CM_ProxyType {

	PROXY_MOBILE_WAP,//cmwap
	PROXY_MOBILE_NET,//cmnet
	PROXY_WIFI,
	PROXY_MULTI_APN,
	PROXY_NET,
	PROXY_NONE
}
