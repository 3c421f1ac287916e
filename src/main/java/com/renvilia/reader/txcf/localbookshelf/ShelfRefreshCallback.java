/*
 * Callback that the filter and sort listeners call after saving a new choice.
 */
package com.renvilia.reader.txcf.localbookshelf;

public interface ShelfRefreshCallback {
	public void refresh();
}
