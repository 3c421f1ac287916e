/*
 * Writes a note on book 1001 in NoteIssue, checks that it appears in the book's NoteManager list,
 * then reopens it from the list and deletes it through the confirm dialog. The same text must then
 * be absent from the list that the delete returns to. The finished helper waits for each editor to
 * close, so the following step sees the saved or deleted state.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.renvilia.reader.txcf.ScreenRun;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** A note written on a book is listed among the book's notes, and deleted from its editor. */
@RunWith(RobolectricTestRunner.class)
public class NoteIssueTest {

    @Test
    public void aNoteIsDeletedFromItsEditor() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            // as the reader's note action opens the editor (OpenNoteIssueAction)
            NoteIssue issue = Robolectric.buildActivity(NoteIssue.class,
                    new Intent(RuntimeEnvironment.getApplication(), NoteIssue.class).putExtra("CONTENT_ID_TAG", "1001"))
                    .setup().get();
            // The text contains '&', and every later lookup matches it whole, so it must come back
            // from saving and listing unchanged.
            ScreenRun.type(issue.findViewById(R.id.note_issue_info), "雨夜&读后");
            ScreenRun.touch(issue.findViewById(R.id.note_issue_save));
            // Saving ends by closing the editor; the list is opened only after that, so it
            // includes the note.
            finished(issue);

            // the book's notes, as the reader's note list opens them
            NoteManager notes = Robolectric.buildActivity(NoteManager.class,
                    new Intent(RuntimeEnvironment.getApplication(), NoteManager.class).putExtra("CONTENT_ID_TAG", "1001"))
                    .setup().get();
            ScreenRun.shown(notes, "雨夜&读后");
            ScreenRun.touch(ScreenRun.byText(notes.getWindow().getDecorView(), "雨夜&读后"));
            // Gives the list's press 200 ms of looper time to start the editor.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            NoteIssue editor = ScreenRun.next(notes, NoteIssue.class);
            ScreenRun.shown(editor, "删除");
            ScreenRun.touch(editor.findViewById(R.id.note_issue_delete));
            // The delete asks for confirmation; the latest dialog's positive button confirms it.
            ScreenRun.touch(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            finished(editor);
            // The success toast must be the last one shown once the editor has closed.
            assertEquals("笔记已删除", ShadowToast.getTextOfLatestToast());
            // Closing after a delete starts NoteManager again, whose list is read below.
            NoteManager after = ScreenRun.next(editor, NoteManager.class);
            String shown = ScreenRun.shown(after, "雨夜&读后");
            assertFalse(shown, shown.contains("雨夜&读后"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** Lets the app work until the screen has finished, for at most 6 seconds. */
    private static void finished(NoteIssue screen) throws InterruptedException {
        // Each pass idles the main looper 100 ms and sleeps 50 ms, so the save or delete request
        // has real time to return.
        for (int i = 0; i < 60 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Fails if the screen is still open when the passes run out.
        assertTrue(screen.isFinishing());
    }
}
