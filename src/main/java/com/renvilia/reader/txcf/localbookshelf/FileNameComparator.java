/*
 * Orders raw File objects by file name, using Chinese-locale collation, so directory listings can
 * be sorted the same way as list items.
 */
package com.renvilia.reader.txcf.localbookshelf;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按名称排序
 * 
 */
class FileNameComparator implements Comparator {
	final LocalFileActivity activity;

	FileNameComparator(final LocalFileActivity activity) {
		this.activity = activity;
	}

	/**
	 * 比较文件名
	 */
	public int compareFileNames(final File lhsFile, final File rhsFile) {
		// This compares the full name with its extension, unlike FileItemNameComparator, which
		// compares LocalFileItem names stripped of the extension.
		return Collator.getInstance(Locale.CHINA).compare(lhsFile.getName(), rhsFile.getName());
	}

	@Override
	public int compare(final Object lhs, final Object rhs) {
		return compareFileNames((File)lhs, (File)rhs);
	}
}
