/*
 * Drives the reader's text selection on the stub ContentServer: each test opens 山城夜雨 through
 * BookReaderTest.readFromTheBookPage, long-presses the page view, and follows the 笔记 or 分享 button
 * shown by the selection. The note test then saves a note in NoteIssue and reopens it from the
 * reader's menu in NoteManager. The share test reads the SMS intent the share dialog starts. The
 * server is stopped in each finally block.
 */
package com.renvilia.reader.txcf.book;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.renvilia.reader.myspace.NoteIssue;
import com.renvilia.reader.myspace.NoteManager;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.ScreenRun;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ContentServer;

/**
 * A long press on a line of the reader's page selects its sentence and shows 分享 and 笔记 by it:
 * 笔记 writes a note on the sentence, listed in the reader's 笔记 list; 分享 offers the sentence to send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectedTextTest {
    /** The sentence of 山城夜雨's first page under the page's middle. */
    private static final String SENTENCE = "可他怎么也看不进去，目光总是落到窗外那条湿漉漉的街上。";

    @Test
    public void aNoteOnTheSelectedSentenceIsListed() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // Only the note test signs a reader in; the share test runs signed out.
            ScreenRun.signIn("13800000001", "reader1");
            BookReader reader = BookReaderTest.readFromTheBookPage();
            View window = reader.getWindow().getDecorView();
            // The hold lands on the page view's middle, which is where SENTENCE lies on a screen
            // of the class's configured size.
            ScreenRun.hold(reader.findViewById(R.id.localbook_display_view));
            ScreenRun.touch(ScreenRun.byText(window, "笔记"));
            NoteIssue issue = ScreenRun.next(reader, NoteIssue.class);
            EditText field = (EditText) issue.findViewById(R.id.note_issue_info);
            ScreenRun.type(field, "想起了老街");
            ScreenRun.touch(issue.findViewById(R.id.note_issue_save));
            // Polls at most 60 rounds, each running the main looper 100 ms ahead and sleeping 50
            // ms of real time, until NoteIssue finishes after saving; if it never does, the loop
            // just ends and the list assertion below fails.
            for (int i = 0; i < 60 && !issue.isFinishing(); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            // the reader's 笔记 list: the page's middle shows the tool bar, its ≡ the menu
            ScreenRun.touch(reader.findViewById(R.id.localbook_display_view));
            ScreenRun.touch(ScreenRun.byText(window, "≡"));
            // The menu's 笔记 is looked up in reader.menuView rather than in the window.
            ScreenRun.touch(ScreenRun.byText(reader.menuView, "笔记"));
            NoteManager notes = ScreenRun.next(reader, NoteManager.class);
            // The list row is expected to show the sentence directly followed by the note's text,
            // with nothing between.
            String shown = ScreenRun.shown(notes, SENTENCE + "想起了老街");
            assertTrue(shown, shown.contains(SENTENCE + "想起了老街"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void shareOffersTheSelectedSentence() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            BookReader reader = BookReaderTest.readFromTheBookPage();
            ScreenRun.hold(reader.findViewById(R.id.localbook_display_view));
            ScreenRun.touch(ScreenRun.byText(reader.getWindow().getDecorView(), "分享"));
            // The latest dialog is the one 分享 opened, offering the ways to send.
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ScreenRun.touch(ScreenRun.byText(dialog, "短信分享"));
            // The SMS choice starts an activity whose sms_body extra carries the text to send.
            String body = Shadows.shadowOf(reader).getNextStartedActivity().getStringExtra("sms_body");
            // The sentence must appear inside Chinese quotation marks.
            assertTrue(body, body.contains("“" + SENTENCE + "”"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
