/*
 * States StreamDownloadHelper records: idle, connecting, downloading, plus MAX_STATE.
 */
package com.renvilia.reader.myspace;

public enum DownloadState
{
	IDLE, CONNECTING_NETWORK, DOWNLOADING, MAX_STATE;
}
