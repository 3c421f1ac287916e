/*
 * Declares a listener type with no methods; AbstractParser stores one and reset clears it.
 */
package com.renvilia.reader.text.parser;

public interface ParseListener {
}
