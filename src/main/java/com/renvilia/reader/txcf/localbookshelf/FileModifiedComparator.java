/*
 * Orders files by last-modified time, newest first, for use as a sort comparator over File arrays.
 */
package com.renvilia.reader.txcf.localbookshelf;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间排序
 * 
 */
class FileModifiedComparator implements Comparator {
	final LocalFileActivity activity;

	FileModifiedComparator(final LocalFileActivity activity) {
		this.activity = activity;
	}

	/**
	 * 比较文件修改时间
	 */
	public int compareModified(final File lhsFile, final File rhsFile) {
		long lhsTimeStamp = lhsFile.lastModified();
		long rhsTimeStamp = rhsFile.lastModified();
		if(lhsTimeStamp == rhsTimeStamp) {
			return 0;
		} else {
			// The result is inverted to sort in descending order: lhs 200 and rhs 100 gives -1, so
			// the newer lhs sorts before rhs.
			return lhsTimeStamp < rhsTimeStamp ? 1 : -1;
		}
	}

	@Override
	public int compare(final Object lhs, final Object rhs) {
		return compareModified((File)lhs, (File)rhs);
	}
}
