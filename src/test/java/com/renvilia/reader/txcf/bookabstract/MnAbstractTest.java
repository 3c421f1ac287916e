/*
 * Robolectric tests that start the stub content server, open the newspaper abstract page the way a
 * newspaper row does, and check what it shows and what its subscribe and reserve buttons do. Each
 * test starts the server before the activity is built, because the page asks it for its details as
 * soon as it is set up. Each test stops the server in finally, so a failed assertion still frees
 * it for the next test. The ScreenRun helpers run the app's looper until the expected texts
 * appear, and they touch views.
 */
package com.renvilia.reader.txcf.bookabstract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.model.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** A newspaper's page, opened as a newspaper row opens it, shows its name, price, reads and description. */
@RunWith(RobolectricTestRunner.class)
public class MnAbstractTest {

    @Test
    public void showsTheNewspaperFromTheServer() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // As a newspaper block's row builds it (PaperItemClickListener, paper type 2)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnAbstract.class);
            // The page reads its content id from this extra; the stub server answers id 7001 with
            // the paper whose name, price, reads and description are asserted below.
            intent.putExtra("CONTENT_ID_TAG", "7001");
            MnAbstract page = Robolectric.buildActivity(MnAbstract.class, intent).setup().get();
            // The returned on-screen text is also the failure message, so a failing run prints
            // what the page actually showed.
            String shown = ScreenRun.shown(page, "山城晚报", "3元/月", "640", "山城本地的日报");
            assertTrue(shown, shown.contains("山城晚报") && shown.contains("3元/月") && shown.contains("640")
                    && shown.contains("山城本地的日报"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void subscribingAnswersUnpaid() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // The subscription is made as a signed-in reader, so the confirm button reaches
            // billing.
            ScreenRun.signIn("13800000001", "reader1");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "7001");
            MnAbstract page = Robolectric.buildActivity(MnAbstract.class, intent).setup().get();
            // Waits until the page has its details before the subscribe button is touched.
            ScreenRun.shown(page, "山城晚报", "3元/月");
            ScreenRun.touch(page.findViewById(R.id.mn_abstract_operation_reserve_read));
            AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(ScreenRun.texts(confirm.getWindow().getDecorView()).contains("订阅《山城晚报》"));
            // The toast count is taken before the confirm touch, so the loop below waits for a new
            // toast and ignores any earlier one.
            int toasts = ShadowToast.shownToastCount();
            ScreenRun.touch(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
            // Waits at most 6 s; each round runs the page's looper through shown(page). If no
            // toast appears, the assertions below fail instead of hanging.
            long end = System.currentTimeMillis() + 6000;
            while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) {
                ScreenRun.shown(page);
            }
            // the billing stand-in's answer, unpaid (2053), as the page tells it
            assertEquals("2053", CM_Utility.readResponseCode(159));
            // The expected text comes from the same code-to-message mapping the page uses, not
            // from a fixed string.
            assertEquals(CM_Utility.getErrorMessage("2053"), ShadowToast.getTextOfLatestToast());
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void aNewspaperNotYetRatedStillGetsItsButtons() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "7001");
            MnAbstract page = Robolectric.buildActivity(MnAbstract.class, intent).setup().get();
            // The page must have loaded before it is used as the block's context below.
            ScreenRun.shown(page, "山城晚报");
            // a newspaper that no reader has rated yet: its praise comes empty
            ProductInfo paper = new ProductInfo();
            paper.setPrice("3元/月");
            // An empty praise string is the case under test; building the block must not fail on
            // it.
            paper.setPraise("");
            MnAbstractBlock block = new MnAbstractBlock(page, "山城晚报", paper, null, null, true);
            Button reserve = (Button) block.getContentView().findViewById(R.id.mn_abstract_operation_reserve_read);
            // Compared against the string resource, so the check does not depend on the label's
            // wording.
            assertEquals(page.getString(R.string.mn_abstract_reserve_read), reserve.getText().toString());
        } finally {
            ScreenRun.stop(server);
        }
    }
}
