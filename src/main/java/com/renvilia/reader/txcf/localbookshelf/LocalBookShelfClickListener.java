/*
 * Click handler that closes any popup open on the host's loader, then shows the sort popup
 * anchored to the pull-down button layout, so a fresh popup replaces the old one.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;

class LocalBookShelfClickListener implements View.OnClickListener {
    final LocalBookShelf host;

    LocalBookShelfClickListener(LocalBookShelf bookShelf) {
        this.host = bookShelf;
    }

    @Override
    public void onClick(View view) {
        host.mLoader.dismissPopup();
        host.mLoader.showSortPopup(host.mContext, host.mPullDownButtonLayout);
    }
}
