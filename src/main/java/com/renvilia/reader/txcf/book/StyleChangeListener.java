/*
 * Callbacks from the style dialog: custom background, grid index, spacing preset.
 */
package com.renvilia.reader.txcf.book;

public interface StyleChangeListener {
    void onCustomStyleSelected();

    void onStyleIndexSelected(int i);

    void onStyleSelected(BookStyle bookStyle);
}
