/*
 * Declares the pair of calls that start and stop a scan.
 */
package com.renvilia.reader.txcf.localbookshelf;

public interface BookshelfActions {
	public void startScan();

	public void stopScan();
}
