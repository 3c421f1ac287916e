/*
 * Empty public class that holds no state; its constructor only calls Object's.
 */
package com.renvilia.reader.midlayer;

public class BaseMarker {
    public BaseMarker() {
        super();
    }
}
