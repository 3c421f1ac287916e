/*
 * Drives BookAbstract against the stub ContentServer for books 1001, 1002 and 1003. Each test
 * starts the server, builds the page with only a CONTENT_ID_TAG extra, and waits through
 * ScreenRun.shown for the texts it expects. It then touches views and follows the activity started
 * next: the score page, the author's page, the chapter list or the reader. Each assertion passes
 * the shown text as its message, so a failure prints what the page held, and the server is stopped
 * in every finally block.
 */
package com.renvilia.reader.txcf.bookabstract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.renvilia.reader.myspace.AuthorIntroduce;
import com.renvilia.reader.myspace.BookChapterList;
import com.renvilia.reader.myspace.BookScoring;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.model.VolumnInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ContentServer;

/**
 * A book's page, opened as a ranking row opens it, shows the book's title, author and latest chapter, and the
 * author's other books.
 */
@RunWith(RobolectricTestRunner.class)
public class BookAbstractTest {

    @Test
    public void showsTheBookFromTheServer() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "1001");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            // The texts handed to shown are checked again below, so the test fails with the page's
            // text as message instead of resting on shown alone.
            String shown = ScreenRun.shown(page, "山城夜雨", "林青", "第三章 天晴", "作者其他作品", "江湖旧事");
            assertTrue(shown, shown.contains("山城夜雨") && shown.contains("林青") && shown.contains("第三章 天晴")
                    && shown.contains("作者其他作品") && shown.contains("江湖旧事"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The page of a book whose chapters still come out reads 连载中, not 已完结, each row's label before its value (共3章); its introduction's label offers the other form. */
    @Test
    public void anUnfinishedBookReadsAsComingOut() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            // Book 1002, 星海远航, is the one whose chapters still come out.
            intent.putExtra("CONTENT_ID_TAG", "1002");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            String shown = ScreenRun.shown(page, "星海远航", "连载中");
            assertTrue(shown, shown.contains("连载中") && !shown.contains("已完结"));
            // each label before its value; the introduction's label offers the full text, then the short one
            ScreenRun.touch(page.findViewById(R.id.ex_introduction_textview));
            String full = ScreenRun.shown(page, "收起");
            // Each label and its value come out separated by a newline, so 作者：\n周远 proves the
            // label comes first. The short introduction ends in … before 展开, and the full one ends
            // in its last sentence before 收起.
            assertTrue(shown + full, shown.contains("作者：\n周远") && shown.contains("章节数：\n共3章\n状态：\n连载中")
                    && shown.contains("…\n展开") && full.contains("早有人在等着他们。\n收起"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** A signed-in reader touches 欢迎评分, picks a score, confirms: the page counts his rating. */
    @Test
    public void chosenScoreIsSavedAndCounted() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "1001");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            // 0人评分 is waited for first, as the count before scoring.
            ScreenRun.shown(page, "欢迎评分", "0人评分");
            ScreenRun.touch(ScreenRun.byText(page.getWindow().getDecorView(), "欢迎评分"));
            BookScoring scoring = ScreenRun.next(page, BookScoring.class);
            // The touch on the rating bar picks some score; which one is not asserted, only that
            // the count grows.
            ScreenRun.touch(scoring.findViewById(R.id.bookabstract_score_ratingbar));
            ScreenRun.touch(scoring.findViewById(R.id.scoring_ok));
            // Polls at most 40 times until the score page finishes after its ok.
            for (int i = 0; i < 40 && !scoring.isFinishing(); i++) {
                ScreenRun.shown(scoring);
            }
            // Robolectric does not hand a finished activity's result back by itself. The test
            // takes the request the page started for a result and delivers the score page's result
            // code and intent to it.
            ShadowActivity.IntentForResult asked = Shadows.shadowOf(page).getNextStartedActivityForResult();
            Shadows.shadowOf(page).receiveResult(asked.intent, Shadows.shadowOf(scoring).getResultCode(),
                    Shadows.shadowOf(scoring).getResultIntent());
            // The count goes from 0人评分 to 1人评分 once the result is received.
            String shown = ScreenRun.shown(page, "1人评分");
            assertTrue(shown, shown.contains("1人评分"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The author's name on the book page opens his page, which lists his works by name. */
    @Test
    public void authorPageListsTheWorksByName() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "1001");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            ScreenRun.shown(page, "林青");
            ScreenRun.touch(ScreenRun.byText(page.getWindow().getDecorView(), "林青"));
            AuthorIntroduce author = ScreenRun.next(page, AuthorIntroduce.class);
            String shown = ScreenRun.shown(author, "山城夜雨", "江湖旧事");
            assertTrue(shown, shown.contains("山城夜雨") && shown.contains("江湖旧事"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * The 目录 block's more opens the chapter list; 江湖旧事 has 22 chapters, so the list shows the page bar,
     * which a finger drags to page 2, where chapters 21 and 22 are listed.
     */
    @Test
    public void contentsMoreOpensTheChapterList() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            // Book 1003, 江湖旧事, has 22 chapters, enough for two list pages.
            intent.putExtra("CONTENT_ID_TAG", "1003");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            ScreenRun.shown(page, "目录");
            View title = ScreenRun.byText(page.getWindow().getDecorView(), "目录");
            // The 目录 title and its more button share a block two levels up, so the button is
            // looked up from the title's grandparent.
            ScreenRun.touch(((View) title.getParent().getParent()).findViewById(R.id.more));
            BookChapterList list = ScreenRun.next(page, BookChapterList.class);
            // 1/2 means page 1 of 2, and chapter one must be on it.
            String shown = ScreenRun.shown(list, "第一回 镖局", "1/2");
            assertTrue(shown, shown.contains("第一回 镖局") && shown.contains("1/2"));
            // the bar closes the list: scrolled to, as a user scrolls, then dragged to its end
            View bar = list.findViewById(R.id.seek_control_panel_seekbar);
            // Scrolls the bar into view first, so the fling's touches land on it.
            bar.requestRectangleOnScreen(new Rect(0, 0, bar.getWidth(), bar.getHeight()), true);
            // A fling across the bar's full width drags it to its end, the last page.
            ScreenRun.fling(bar, bar.getWidth());
            shown = ScreenRun.shown(list, "第二十一回 还情", "2/2");
            // Page 2 lists chapter 21 and no longer chapter 1.
            assertTrue(shown, shown.contains("第二十一回 还情") && shown.contains("2/2") && !shown.contains("第一回 镖局"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** A book whose chapters have not come out yet (its one volume holds none): 在线阅读 opens the reader. */
    @Test
    public void readingABookWithoutChaptersOpensTheReader() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "1001");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            ScreenRun.shown(page, "在线阅读");
            // Set after 在线阅读 is shown and the server's book is on the page. The one volume holds
            // no chapter, so the book has none to open.
            ArrayList<VolumnInfo> volumes = new ArrayList<>();
            volumes.add(new VolumnInfo());
            page.contentBlock.book.setCardList(volumes);
            ScreenRun.touch(page.findViewById(R.id.bookabstract_operation_readonline));
            // Only the started activity's class is checked, not its extras.
            Intent started = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(BookReader.class.getName(), started.getComponent().getClassName());
        } finally {
            ScreenRun.stop(server);
        }
    }
}
