package com.renvilia.reader.txcf.localbookshelf;

/**
 * LoadingCallback adapter for the shelf.
 * Passes the finished callback on to the shelf's loader.
 */
class ShelfCallbackAdapter implements LoadingCallback {
    private final LocalBookShelf shelf;

    ShelfCallbackAdapter(LocalBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onFinished() {
        shelf.mLoader.dismissPopup();
    }
}
