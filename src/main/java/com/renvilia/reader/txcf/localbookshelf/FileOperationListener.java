/*
 * The callbacks that the list adapter and its button listeners use to import, remove and query
 * files by path.
 */
package com.renvilia.reader.txcf.localbookshelf;

import java.io.File;

public interface FileOperationListener {
	public void importFile(File file);

	public boolean hasPath(String path);

	public void removeFile(File file);
}
