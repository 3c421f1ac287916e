/*
 * Formats ints at least two digits wide, padded with zeros, e.g. 7 gives "07" and 123 gives "123".
 */
package com.renvilia.reader.myspace;

import java.util.Formatter;

final class ZeroPadNumberFormatter implements NumberFormatter {

	final StringBuilder buffer = new StringBuilder();
    final Formatter formatter = new Formatter(buffer);
    final Object[] args = new Object[1];

    @Override
    public String format(int value) {
        args[0] = value;
        // The buffer is shared across calls, so it is emptied first or the output would pile up;
        // toString returns the buffer's text.
        buffer.delete(0, buffer.length());
        formatter.format("%02d", args);
        return formatter.toString();
    }
}
