package com.renvilia.reader.txcf.bookabstract;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BookChapterList;
import com.renvilia.reader.myspace.R;

import com.renvilia.reader.txcf.ScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** A book's page, opened as a ranking row opens it, shows the book's title, author and latest chapter. */
@RunWith(RobolectricTestRunner.class)
public class BookAbstractTest {

    @Test
    public void showsTheBookFromTheServer() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "1001");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            String shown = ScreenRun.shown(page, "山城夜雨", "林青", "第三章 天晴");
            assertTrue(shown, shown.contains("山城夜雨") && shown.contains("林青") && shown.contains("第三章 天晴"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void contentsMoreOpensTheChapterList() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "1001");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            ScreenRun.shown(page, "目录");
            View title = ScreenRun.byText(page.getWindow().getDecorView(), "目录");
            ScreenRun.touch(((View) title.getParent().getParent()).findViewById(R.id.more));
            BookChapterList list = ScreenRun.next(page, BookChapterList.class);
            String shown = ScreenRun.shown(list, "第三章 天晴");
            assertTrue(shown, shown.contains("第三章 天晴"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
