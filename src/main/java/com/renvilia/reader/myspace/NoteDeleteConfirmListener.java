/*
 * Positive-button handler for the prompt built by NoteAdapter.showDeleteDialog, holding the delete
 * type and ids chosen there. When online, it shows the owner's progress dialog, clears cancelled
 * so the reply isn't ignored, and sends request 137 with the delete XML. NoteAdapter.handleResult
 * has the branch for code 137.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class NoteDeleteConfirmListener implements DialogInterface.OnClickListener {
    final NoteAdapter owner;
    final int deleteType;
    final String contentId;
    final String noteId;

    NoteDeleteConfirmListener(NoteAdapter owner, int deleteType, String contentId, String noteId) {
        this.owner = owner;
        this.deleteType = deleteType;
        this.contentId = contentId;
        this.noteId = noteId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!owner.isNetworkUnavailable()) {
            owner.deleteDialog.setMessage(owner.mParent.getString(R.string.recently_read_delete_dialog));
            owner.deleteDialog.show();
            owner.cancelled = false;
            CM_Utility.sendRequest(137, ApiRequestBuilder.getInstance()
                    .buildDeleteNoteXml(deleteType, contentId, noteId), ScreenType.MYSPACE_NOTE);
        }

    }
}
