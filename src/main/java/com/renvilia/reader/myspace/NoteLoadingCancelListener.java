/*
 * Runs when the user cancels the loading hint; setting cancelled makes handleResult ignore the
 * pending reply. Cancelling a first load closes the activity. Cancelling a load-more undoes its
 * page increment and re-enables requests, so the list stays usable.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class NoteLoadingCancelListener implements LoadingCancelListener {
    final NoteAdapter owner;

    NoteLoadingCancelListener(NoteAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingCancel() {
        owner.cancelled = true;
        if (owner.loadingMore == false) {
            if (owner.loaded == false) {
                owner.finishing = true;
                owner.mParent.finish();
            }
        }
        else
        {
            owner.finishing = false;
            owner.noteListView.setVisibility(View.VISIBLE);
            owner.hideCancelView();
            owner.pageNumber--;
            owner.requesting = false;
        }
    }
}
