package com.renvilia.reader.txcf.common;

/**
 * Process-wide mutable id, shared through a static field with no synchronization.
 */
public class ReaderStateHolder {
    public static String currentId = null;
}
