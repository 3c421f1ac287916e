/*
 * Turns indicator-bar page changes into page jumps in the magazine view, clearing
 * pageSelectPending first; data-change notices are ignored.
 */
package com.renvilia.reader.myspace;

import android.widget.Toast;

import com.renvilia.reader.txcf.common.IndicatorData;
import com.renvilia.reader.txcf.common.IndicatorListener;
import com.renvilia.reader.txcf.common.NetworkUtil;

class ReaderIndicatorListener implements IndicatorListener {

    final ReaderTopToolbar owner;
    
    ReaderIndicatorListener(ReaderTopToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onIndicatorDataChanged(IndicatorData data) {
    }

    @Override
    public void onIndicatorChanged(int page, int previousPage) {
        MagzineReader.getInstance().pageSelectPending = false;
        // Local content without a network does not jump; instead the progress display is refreshed
        // and a server_exception toast is shown.
        if (MagzineReader.getInstance().localContent
                && !NetworkUtil.isNetworkAvailable(owner.context)) {
            MagzineReader.getInstance().updateProgress();
            Toast.makeText(owner.context, owner.context.
                getString(R.string.server_exception), Toast.LENGTH_SHORT).show();
        } else if (null != MagzineReader.getInstance().magazineView) {
            MagzineReader.getInstance().magazineView.jumpToPage(page);
        }
    }
}
