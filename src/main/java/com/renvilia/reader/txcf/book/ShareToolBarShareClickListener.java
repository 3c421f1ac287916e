/*
 * Click handler that dispatches ShareAction.SHARE through the share toolbar without checking its
 * enabled flag.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

class ShareToolBarShareClickListener implements android.view.View.OnClickListener {

    ShareToolBarShareClickListener(ShareToolBar shareToolBar) {
        toolBar = shareToolBar;
    }

    @Override
    public void onClick(View view) {
        toolBar.dispatchAction(ShareAction.SHARE);
    }

    final ShareToolBar toolBar;
}
