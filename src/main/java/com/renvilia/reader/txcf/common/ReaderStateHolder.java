package com.renvilia.reader.txcf.common;

/**
 * Process-wide result message of the last server reply (the upgrade notice that the login
 * screens show), shared through a static field with no synchronization.
 */
public class ReaderStateHolder {
    public static String resultMessage = null;
}
