package com.renvilia.reader.txcf.localbookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.book.localbook.LocalBookReader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** A .txt file on the card is listed by the shelf's file browser and opens in the local reader. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest {

    @Test
    public void listsATextFileAndReadsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File book = new File(Environment.getExternalStorageDirectory(), "雨夜.txt");
        Files.write(book.toPath(), "第一章 雨夜\n雨从傍晚开始下。\n".getBytes(StandardCharsets.UTF_8));

        // As the shelf's open button does (OpenLocalFileListener).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalFileActivity.class);
        LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class, intent).setup().get();
        String shown = ScreenRun.shown(files, "雨夜");
        assertTrue(shown, shown.contains("雨夜"));

        ListView list = files.findViewById(R.id.local_file_list);
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(LocalBookReader.class.getName(), open.getComponent().getClassName());
        LocalBookReader reader = Robolectric.buildActivity(LocalBookReader.class, open).setup().get();
        ScreenRun.shown(reader);

        View page = ((android.view.ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        ((android.view.ViewGroup) page).getChildAt(0).draw(canvas);
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            text.append(drawn.getDrawnTextEvent(i).text);
        }
        assertTrue(text.toString(), text.toString().contains("雨从傍晚开始下"));
    }
}
