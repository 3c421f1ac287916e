/*
 * Runs view updates for RankMainView on the handler's thread. Message 0 re-adds the root view if
 * it was cleared, refreshes the list when there are records and hides the loading hint. Message 1
 * releases images, and other codes do nothing.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

class ViewUpdateHandler extends Handler {
    ViewUpdateHandler(RankMainView mainView) {
        super();
        owner = mainView;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0) {
            if (owner.rootView != null && owner.wasCleared) {
                owner.addView(owner.rootView);
                // Clearing wasCleared keeps a later message 0 from adding the same root view
                // again, which Android rejects for a view that already has a parent.
                owner.wasCleared = false;
            }
            if (owner.contentAdapter != null && owner.totalRecords != 0)
                owner.contentAdapter.notifyDataSetChanged();
            owner.hideLoadingHint();
            return;
        }
        if (message.what == 1)
            owner.releaseImages();
    }

    final RankMainView owner;
}
