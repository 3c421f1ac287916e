/*
 * Package-private class with no fields or methods besides an empty constructor.
 */
package com.renvilia.reader.midlayer;

class UnusedMarker {
    UnusedMarker() {
    }
}
