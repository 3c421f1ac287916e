/*
 * Opens the NoteIssue screen for a tapped note, passing the book's contentId plus the note's id
 * and text, read from the owner's parallel groups and children lists at the clicked positions. It
 * also sets fixed "update" and "space" flag extras and starts the screen for a result with request
 * code 1. Returning false leaves the click unconsumed.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Map;

class NoteChildClickListener implements ExpandableListView.OnChildClickListener {
    final NoteAdapter owner;

    NoteChildClickListener(NoteAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        String contentId = ((Map) owner.groups.get(groupPosition)).get("contentId").toString();
        String noteId = ((Map) ((ArrayList) owner.children.get(groupPosition)).get(childPosition)).get("noteId").toString();
        String noteContent = ((Map) ((ArrayList) owner.children.get(groupPosition)).get(childPosition)).get("noteContent").toString();
        Intent intent = new Intent(owner.mParent, NoteIssue.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("NOTE_ID_TAG", noteId);
        intent.putExtra("NOTE_CONTENT_ID", noteContent);
        intent.putExtra("mIsUpdateFlag", "update");
        intent.putExtra("mIsSpaceNoteFlag", "space");
        owner.mParent.startActivityForResult(intent, 1);
        return false;
    }
}
