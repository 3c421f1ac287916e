/*
 * Holds a payment's app id, token, callback URL and channel; setters fill them, and code in the
 * same package reads the package-private fields.
 */
package com.renvilia.reader.txcf.model;

public class PayParams {
	String appId;

	String token;

	String callbackUrl;

	String channel;

	public PayParams() {
		super();
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
}
