/*
 * Reports the current proxy type and whether an APN is available, and prepares the connection
 * before a send.
 */
package com.renvilia.reader.service.http.iinterface;

public interface ICM_ApnOperation { 
	public CM_ProxyType getProxyType();
	public boolean isApnAvailable();
	public void prepare();
}
