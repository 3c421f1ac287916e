/*
 * Empty package-private class that holds no state and has only a no-argument constructor.
 */
package com.renvilia.reader.txcf.book;

class BookPlaceholder {
    BookPlaceholder() {
    }
}
