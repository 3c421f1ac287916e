/*
 * Opens the magazine's catalog from the contents button. The reader goes full screen, and when the
 * magazine view is ready the current page is saved, recorded and flushed before the catalog shows.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ReaderContentClickListener implements View.OnClickListener {

    final ReaderTopToolbar owner;
    
    ReaderContentClickListener(ReaderTopToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MagzineReader.getInstance().setFullScreen(true);
        
            if (MagzineReader.getInstance().magazineView.vmag != null) {
                MagzineReader.getInstance().sampleCount = MagzineReader.getInstance().magazineView.getCurrentPage();
                // Recording has to happen before showCatalog, because recordRead skips any call
                // made while the catalog is showing.
                MagzineReader.getInstance().readerController.recordRead(MagzineReader.getInstance().getContentId(),
                        MagzineReader.getInstance().bookName, MagzineReader.getInstance().getBigLogoUrl());
                MagzineReader.getInstance().readerController.flushPendingReads();
                MagzineReader.getInstance().magazineView.vmag.showCatalog();
                MagzineReader.getInstance().catalogShown = true;
            }
    }
}
