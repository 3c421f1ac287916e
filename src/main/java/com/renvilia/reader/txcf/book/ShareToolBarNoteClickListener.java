/*
 * Click handler that dispatches ShareAction.NOTE through the share toolbar, but only while the
 * toolbar's enabled flag is set.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

class ShareToolBarNoteClickListener implements android.view.View.OnClickListener {

    ShareToolBarNoteClickListener(ShareToolBar shareToolBar) {
        toolBar = shareToolBar;
    }

    @Override
    public void onClick(View view) {
        if (toolBar.enabled) {
            toolBar.dispatchAction(ShareAction.NOTE);
        }
    }

    final ShareToolBar toolBar;
}
