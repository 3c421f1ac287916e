/*
 * Callback that receives the bottom toolbar item a user picked.
 */
package com.renvilia.reader.txcf.book;

public interface BottomToolListener {
    public void select(BottomToolItem item);
}
