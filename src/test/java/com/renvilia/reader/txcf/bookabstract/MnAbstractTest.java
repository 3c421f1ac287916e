package com.renvilia.reader.txcf.bookabstract;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvilia.reader.txcf.ScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
            intent.putExtra("CONTENT_ID_TAG", "7001");
            MnAbstract page = Robolectric.buildActivity(MnAbstract.class, intent).setup().get();
            String shown = ScreenRun.shown(page, "山城晚报", "3元/月", "640", "山城本地的日报");
            assertTrue(shown, shown.contains("山城晚报") && shown.contains("3元/月") && shown.contains("640")
                    && shown.contains("山城本地的日报"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
