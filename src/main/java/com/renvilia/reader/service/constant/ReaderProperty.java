/*
 * Holds private static connection settings: the request package name, APN and proxy values, a key
 * string, host names and IPs, and flags for HTTPS, the test server and caching. The class declares
 * no methods.
 */
package com.renvilia.reader.service.constant;

import android.net.ConnectivityManager;

public class ReaderProperty
{
	private static String requestPackage = "com.renvilia.reader.service.request";
	
	private static String apnName = null;
	private static String apnProxy = null;
	private static String apnProxyPort = null;
	
	private static String secretKey = "YOUR_SECRET_KEY";
	private static boolean useHttps = true;
	private static String clientHost= "client.reader-service.example";
	private static String downloadHost = "dl.reader-service.example";
	private static String clientHostIp = "203.0.113.141";
	private static String downloadHostIp = "203.0.113.144";
	
	private static boolean useTestServer = false;
	private static String testHostIp = "10.0.0.172";
	
	/**
	 * The proxy port defaults to 8080, while proxyAddress starts as null.
	 */
	private static int proxyPort = 8080;
	private static String proxyAddress = null;
	
	private static boolean enableCache = true;
	
	private static ConnectivityManager connectivityManager = null;
	
}
