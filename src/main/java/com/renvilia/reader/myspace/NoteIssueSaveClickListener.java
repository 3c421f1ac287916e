/*
 * Validates and submits the note typed into NoteIssue. Trimmed text that is empty only triggers a
 * toast; otherwise the text is passed through PriceFormatter.format, a wait dialog is shown and
 * submitNote runs.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.txcf.common.PriceFormatter;

class NoteIssueSaveClickListener implements View.OnClickListener{
    final NoteIssue activity;

    NoteIssueSaveClickListener(NoteIssue a){
        this.activity = a;
    }
    
    public void onClick(View v) {
        activity.content = activity.noteInfoEdit.getText().toString().trim();
        if(activity.content == null || activity.content.equals("")){
            Toast.makeText(activity, R.string.note_issue_empty, Toast.LENGTH_SHORT).show();
        } else{
            activity.content = PriceFormatter.format(activity.content);
            activity.showWaitDialog();
            activity.submitNote();
        }
    }
}
