/*
 * Handles a tap on the "more" footer: it clears requesting so sendRequest cannot skip the call,
 * advances pageNumber, and sets append mode so parseNotes adds to the existing groups.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class NoteMoreClickListener implements View.OnClickListener {
    final NoteAdapter owner;

    NoteMoreClickListener(NoteAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Logger.logInfo("MySpaceNote", "mMoreBlock is click");
        owner.requesting = false;
        owner.pageNumber++;
        owner.loadingMore = true;
        owner.refreshing = false;
        owner.sendRequest();
    }
}
