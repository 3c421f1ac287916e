/*
 * Opens the breed page with a breed id and block name against the stub ContentServer. It waits
 * until the profile and an issue title are drawn, then checks that the cover image view has
 * received a drawable. Registered storage stats give the app room to save the cover before the
 * page starts.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.ScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.ContentServer;

/** A breed's page, as a serial's row opens it: its profile, its issues and its cover. */
@RunWith(RobolectricTestRunner.class)
public class BreedInfoIntroduceTest {

    @Test
    public void listsTheBreedsIssuesUnderItsProfileAndCover() throws Exception {
        ContentServer server = ScreenRun.startServer();
        // the device has free room where the app keeps its files (it saves no cover without it)
        ShadowStatFs.registerStats(CM_Utility.getStorageRoot(), 65536, 32768, 32768);
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), BreedInfoIntroduce.class)
                    .putExtra("breedInfoId", "s1").putExtra("blockName", "青石月刊");
            // setup() takes the activity through create, start and resume, so its requests go out
            // before the shown text is awaited.
            BreedInfoIntroduce breed = Robolectric.buildActivity(BreedInfoIntroduce.class, open).setup().get();
            String shown = ScreenRun.shown(breed, "青石书局的月刊", "青石月刊 2026年11期");
            assertTrue(shown, shown.contains("青石月刊 2026年11期"));
            ImageView cover = (ImageView) breed.findViewById(R.id.breed_imageview_logo);
            // The cover can arrive after the text, so up to three more passes of ScreenRun.shown
            // give it time before the assertion.
            for (int i = 0; i < 3 && cover.getDrawable() == null; i++) {
                ScreenRun.shown(breed, "-");
            }
            assertNotNull("no cover shown", cover.getDrawable());
        } finally {
            // Stopping in finally frees the stub server even when an assertion fails, so later
            // tests can start their own.
            ScreenRun.stop(server);
        }
    }
}
