package com.renvilia.reader.midlayer;

/**
 * Runtime exception carrying an integer code.
 */
public class ErrorCodeException extends RuntimeException {
    /**
     * The code is never set here, so it stays 0 unless a subclass assigns it.
     */
    private int code;

    public int getCode() {
        return this.code;
    }
}
