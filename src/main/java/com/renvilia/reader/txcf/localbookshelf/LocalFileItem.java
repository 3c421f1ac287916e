/*
 * Holds a snapshot of one file's display data, taken once at construction. Later changes to the
 * file on disk are not reflected. A null or missing file leaves every string empty, the child
 * count at 0 and the directory flag false.
 */
package com.renvilia.reader.txcf.localbookshelf;

import java.io.File;

/**
 * 该类用于封装一个本地文件的基本信息。
 * 
 */
public class LocalFileItem {

	public LocalFileItem() {
		name = "";
		path = "";
		size = "";
		type = "";
	}

	public LocalFileItem(final File file) {
		name = "";
		path = "";
		size = "";
		type = "";
		if(file != null && file.exists()) {
			// The name excludes the extension for files, while a directory keeps its full name.
			name = LocalFileUtil.getTitle(file);
			// For a regular file this is 0, because listFiles returns null for non-directories.
			childCount = LocalFileUtil.getChildCount(file);
			size = LocalFileUtil.formatSize(file);
			type = LocalFileUtil.getFileExtension(file);
			path = LocalFileUtil.getPath(file);
			directory = file.isDirectory();
		}
	}

	private String name;

	private int childCount;

	private String size;

	private String type;

	private String path;

	private boolean directory;

	public String getName() {
		return name;
	}

	public int getChildCount() {
		return childCount;
	}

	public String getSize() {
		return size;
	}

	public String getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

	public boolean isDirectory() {
		return directory;
	}
}
