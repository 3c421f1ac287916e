/*
 * Drives the scan view inside a Loading screen: startScan shows a PaperClipView that fills the
 * content container, and stopScan hands control back to the bookshelf through showBookShelf.
 */
package com.renvilia.reader.myspace;

import android.view.ViewGroup;

import com.renvilia.reader.txcf.localbookshelf.BookshelfActions;

class LoadingBookshelfActions implements BookshelfActions {
    
    final Loading loading;
    
    LoadingBookshelfActions(final Loading loading) {
        this.loading = loading;
    }
    
    @Override
    public void startScan() {
        // The PaperClipView is built once and kept on the Loading object, and later scans restart
        // that same instance instead of creating a new one.
        if (null == loading.paperClipView) {
            loading.paperClipView = new PaperClipView(loading.context, loading,
                    loading.currentChannelTag);
        }
        else {
            loading.paperClipView.restart();
        }
        loading.contentContainer.addView(loading.paperClipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    @Override
    public void stopScan() {
        loading.showBookShelf();
    }
}
