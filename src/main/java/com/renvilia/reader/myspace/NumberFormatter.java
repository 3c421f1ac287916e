/*
 * Turns an int into the display text for a number picker.
 */
package com.renvilia.reader.myspace;

public interface NumberFormatter {

    public String format(int value);
}
