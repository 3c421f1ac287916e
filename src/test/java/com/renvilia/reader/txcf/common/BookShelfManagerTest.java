package com.renvilia.reader.txcf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.ScreenRun;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContentServer;

/** The local shelf lists its download records newest first, knows which files are imported, and deletes the books chosen in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        insert("5", "Old 50% book", 3, "/sdcard/a.txt", "txt", 100);
        insert("6", "New 50% book", 3, "/sdcard/b.epub", "epub", 300);
        insert("7", "Other book", 3, "/sdcard/c.txt", "txt", 200);
        insert("8", "Pending 50% book", 1, "/sdcard/d.umd", "umd", 400);
    }

    private void insert(String contentId, String name, int type, String path, String contentType, long order) {
        ContentValues values = new ContentValues();
        values.put("content_id", contentId);
        values.put("name", name);
        values.put("type", type);
        values.put("size", 10);
        values.put("path", path);
        values.put("content_type", contentType);
        values.put("update_order", order);
        context.getContentResolver().insert(DownloadContract.downloadUri, values);
    }

    @Test
    public void searchFindsDownloadedBooksNewestFirst() {
        ArrayList found = BookShelfManager.getInstance(context).searchBooks("50%");
        assertEquals(2, found.size());
        assertEquals("6", ((ReaderSettings) found.get(0)).userAgent);
        assertEquals("/sdcard/b.epub", ((ReaderSettings) found.get(0)).fontName);
        assertEquals("5", ((ReaderSettings) found.get(1)).userAgent);
    }

    @Test
    public void recentReadTakesTheNewestDownloadOfTheBook() {
        for (long time = 100; time <= 200; time += 100) {
            insert("9", "Twice downloaded", 3, "/sdcard/" + time + ".txt", "txt", time);
            ContentValues values = new ContentValues();
            values.put("download_time", time);
            context.getContentResolver().update(DownloadContract.downloadUri, values, "path=?", new String[] { "/sdcard/" + time + ".txt" });
        }
        assertEquals("/sdcard/200.txt", BookShelfManager.getInstance(context).queryDownloadPath("1", "9", "0"));
    }

    @Test
    public void importedPathsAreTheLocalTextFiles() {
        HashMap imported = BookShelfManager.getInstance(context).getTextPaths();
        assertEquals(4, imported.size());
        assertTrue(imported.containsKey("/sdcard/d.umd"));
    }

    @Test
    public void deletingABookLeavesEditModeWithoutIt() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
            String shown = ScreenRun.shown(loading, "Other book");
            assertTrue(shown, shown.contains("Other book"));
            // a finger held on the book's cell puts the shelf in edit mode with the book chosen
            View book = ScreenRun.byText(loading.getWindow().getDecorView(), "Other book");
            while (book.getParent() != loading.findViewById(R.id.local_gridview)) {
                book = (View) book.getParent();
            }
            ScreenRun.hold(book);
            ScreenRun.touch(loading.findViewById(R.id.local_delete_button));
            ScreenRun.touch(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            shown = ScreenRun.shown(loading, "\u0000");
            assertFalse(shown, shown.contains("Other book") || loading.findViewById(R.id.local_delete_button).isShown());
            assertTrue(shown, shown.contains("New 50% book"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
