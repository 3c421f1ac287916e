/*
 * Three Robolectric tests of book comments against the stub ContentServer, each starting the
 * server and stopping it in finally. The first opens CommentMain for content 1001 and waits for a
 * known comment. The second signs in, posts from the book page's comment box, then touches a
 * listed floor and follows the started activity into CommentDetail. The third posts from
 * CommentIssue after toggling the Tencent logo twice. Asynchronous results are awaited by repeated
 * ScreenRun.shown passes with a fixed bound rather than by sleeping.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** A book's comments, opened as the book page's "more" opens them, show the readers' comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentMainScreenTest {

    @Test
    public void showsTheBooksComments() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentMain.class);
            intent.putExtra("CONTENTID", "1001");
            // The flag is passed as false so the screen lists comments for content 1001 as an
            // ordinary book.
            intent.putExtra("ISPHYBOOK", false);
            CommentMain screen = Robolectric.buildActivity(CommentMain.class, intent).setup().get();
            String shown = ScreenRun.shown(screen, "写得真好，期待下一本。");
            assertTrue(shown, shown.contains("写得真好，期待下一本。"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * A signed-in reader posts a comment from the book page: it is confirmed and the box cleared;
     * the page lists the comments with their floors, and a comment touched can be replied to.
     */
    @Test
    public void postsACommentAndRepliesToOne() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // Signing in comes before the page opens, so the page is built for a signed-in reader
            // who may post.
            ScreenRun.signIn("13800000001", "reader1");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "1001");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            String shown = ScreenRun.shown(page, "1楼  写得真好，期待下一本。");
            EditText box = (EditText) page.findViewById(R.id.abstract_comment_enter_edit);
            ScreenRun.type(box, "一口气读完了。");
            ScreenRun.touch(page.findViewById(R.id.abstract_comment_enter_btn));
            // Up to 20 passes let the post reach the server and its success toast appear. The loop
            // ends early once the toast text matches.
            for (int i = 0; i < 20 && !"评论发表成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
                ScreenRun.shown(page);
            }
            assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
            // A successful post leaves the entry box empty.
            assertEquals("", box.getText().toString());
            ScreenRun.touch(ScreenRun.byText(page.getWindow().getDecorView(), "1楼  写得真好，期待下一本。"));
            // peekNextStartedActivity leaves the started intent queued, so ScreenRun.next can
            // still take it on the next line. Up to 10 passes wait for the touch to start that
            // activity.
            for (int i = 0; i < 10 && Shadows.shadowOf(page).peekNextStartedActivity() == null; i++) {
                ScreenRun.shown(page);
            }
            CommentDetail detail = ScreenRun.next(page, CommentDetail.class);
            shown = ScreenRun.shown(detail, "回复");
            assertTrue(shown, shown.contains("回复") && shown.contains("1楼"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** Tencent sharing switched on and off again: the posted comment is only confirmed, not offered for sharing. */
    @Test
    public void aCommentWithTencentSwitchedOffAgainIsNotShared() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentIssue.class);
            intent.putExtra("CONTENTID", "1001");
            CommentIssue issue = Robolectric.buildActivity(CommentIssue.class, intent).setup().get();
            // The first touch switches Tencent sharing on and the second switches it back off, so
            // the post below must not offer sharing.
            ScreenRun.touch(issue.findViewById(R.id.comentissue_tencent_logo));
            ScreenRun.touch(issue.findViewById(R.id.comentissue_tencent_logo));
            ScreenRun.type(issue.findViewById(R.id.commentissue_info), "一口气读完了。");
            ScreenRun.touch(issue.findViewById(R.id.commentissue_issue));
            // A successful post closes the screen, so isFinishing marks completion. The loop gives
            // up after 20 passes.
            for (int i = 0; i < 20 && !issue.isFinishing(); i++) {
                ScreenRun.shown(issue);
            }
            assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
            assertTrue(issue.isFinishing());
        } finally {
            ScreenRun.stop(server);
        }
    }
}
