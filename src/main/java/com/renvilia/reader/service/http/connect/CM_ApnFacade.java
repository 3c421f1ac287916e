/*
 * Provides APN operations as a singleton over CM_HttpConnectivity: it looks up the proxy type,
 * checks availability through connect(), and prepares through updateProxyType(). The Context from
 * the first getInstance call is stored statically and reused, and later contexts are ignored.
 */
package com.renvilia.reader.service.http.connect;

import android.content.Context;

import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.service.http.iinterface.ICM_ApnOperation;

public class CM_ApnFacade implements ICM_ApnOperation {
	private static CM_ApnFacade instance = null;
	
	private static Context context;

	private CM_HttpConnectivity connectivity;

	private CM_ApnFacade() {
		connectivity = CM_HttpConnectivity.getInstance(context);
	}

	public static synchronized CM_ApnFacade getInstance(Context context) {
		if (instance == null) {
			CM_ApnFacade.context = context;
			instance = new CM_ApnFacade();
		}
		return instance;
	}

	@Override
	public CM_ProxyType getProxyType() {
		// Fetches the connectivity object again with the stored context rather than using the
		// field.
		CM_HttpConnectivity connectivity = CM_HttpConnectivity.getInstance(context);
		return connectivity.getProxyType();
	}

	@Override
	public boolean isApnAvailable() {
		return connectivity.connect();
	}

	@Override
	public void prepare() {
		connectivity.updateProxyType();
	}

}
