/*
 * Single-method callback passing an integer status together with a result string.
 */
package com.renvilia.reader.txcf.login;

public interface ResultCallback {

	void notifyResult(int status, String result);
}
