/*
 * Orders LocalFileItem entries by display name, using Chinese-locale collation rules instead of
 * raw character codes.
 */
package com.renvilia.reader.txcf.localbookshelf;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class FileItemNameComparator implements Comparator {
	final LocalFileActivity activity;

	FileItemNameComparator(final LocalFileActivity activity) {
		this.activity = activity;
	}

	public int compareItemNames(final LocalFileItem lhsFile, final LocalFileItem rhsFile) {
		// A fresh Collator is fetched on each comparison, so the comparator holds no shared
		// collator state across sorting threads.
		return Collator.getInstance(Locale.CHINA).compare(lhsFile.getName(), rhsFile.getName());
	}

	@Override
	public int compare(final Object lhs, final Object rhs) {
		return compareItemNames((LocalFileItem)lhs, (LocalFileItem)rhs);
	}
}
