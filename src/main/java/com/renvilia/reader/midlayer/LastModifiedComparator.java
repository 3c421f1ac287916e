/*
 * Orders File objects by modification time, oldest first, for APIs that take a raw Comparator.
 */
package com.renvilia.reader.midlayer;

import java.io.File;
import java.util.Comparator;

/**
 * Implements {@link Comparator}, ordering files by last modification time.
 */
class LastModifiedComparator implements Comparator {
    LastModifiedComparator() {
    }

    public int compareLastModified(File f1, File f2) {
        // The sign of the long difference is returned; e.g. times 1000 and 2500 give -1500, so -1.
        long diff = f1.lastModified() - f2.lastModified();
        return diff < 0L ? -1 : (diff > 0L ? 1 : 0);
    }

    @Override
    public int compare(Object o1, Object o2) {
        File first = (File)o1;
        File second = (File)o2;
        return this.compareLastModified(first, second);
    }
}
