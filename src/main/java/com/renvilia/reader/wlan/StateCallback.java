/*
 * Single-method callback interface that reports one result as success or failure.
 */
package com.renvilia.reader.wlan;

public interface StateCallback
{
	void onResult(boolean success);
}
