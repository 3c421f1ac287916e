/*
 * Handles the reader's selection menu: dismissing it refreshes the current page, SHARE opens a
 * share dialog for the selected text, and NOTE goes through LoginManager with the reader's note
 * callback.
 */
package com.renvilia.reader.txcf.book;

import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.localbook.ReaderMenuCallback;
import com.renvilia.reader.txcf.login.LoginManager;

class ShareNoteListener implements ReaderMenuCallback {
    final BookReader reader;

    ShareNoteListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onDismiss() {
        reader.refreshCurrentPage();
    }

    @Override
    public void onContentSelected(ShareAction action) {
        // The selection is stored on the reader for both actions, so it stays there after this
        // call returns.
        reader.ticketInfo = reader.displayView.getSelectedContent();
        switch(action) {
            case SHARE:
                // With no selected text, SHARE shows the guide toast instead of a dialog.
                if (reader.ticketInfo == null) {
                    Toast.makeText(reader.mContext, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();
                } else if (reader.shareDialog == null || !reader.shareDialog.isShowing()) {
                    reader.shareDialog = new ShareDialog(reader, reader.contentId, reader.ticketInfo);
                    reader.shareDialog.show();
                }
                break;
            case NOTE:
                LoginManager.loginOrExecute(reader, reader.noteCallback);
                break;
        }
    }
}
