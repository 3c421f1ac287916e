/*
 * Unchecked exception subclass of ErrorCodeException that adds only a no-argument constructor.
 */
package com.renvilia.reader.midlayer;

public class BookShelfMode extends ErrorCodeException {

    public BookShelfMode() {
        super();
    }
}
