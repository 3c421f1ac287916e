/*
 * Opens SettingCustomer without extras and checks that its widgets show saved preferences and that
 * each toggle updates its message text. Preferences are loaded and committed before the activity
 * is built, so the screen reads them on creation. dialogShowing polls the latest dialog until its
 * text appears, because dialogs show only after posted or background work. The update test also
 * needs mounted external storage with free room before the screen starts, so the download has
 * somewhere to write the package.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.ScreenRun;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.ContentServer;

/** The settings screen shows the reader's saved settings; auto sign-in is offered only where a password is kept; a setting's text follows its box; 字体大小 opens its dialog; 检查更新 offers the server's newer version. */
@RunWith(RobolectricTestRunner.class)
public class SettingCustomerTest {

    @Test
    public void showsSavedLineSpaceAndOffersAutoLoginOnlyWithKeptPassword() throws Exception {
        // Line space 1.5 is saved before the screen is built. The screen must check its third
        // line-space option, labelled 行距三.
        ReaderPreferences2.loadPreferences(RuntimeEnvironment.getApplication());
        ReaderPreferences2.setSettingLineSpace(1.5f);
        ReaderPreferences2.commitReader();
        // As the menus open it (ToolbarClickListener, MenuClickListener4, ...).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingCustomer.class);
        SettingCustomer screen = Robolectric.buildActivity(SettingCustomer.class, intent).setup().get();

        String shown = ScreenRun.shown(screen, "行距三");
        // This test never signs in, so the auto sign-in row must stay hidden.
        assertTrue(shown, shown.contains("行距三") && !shown.contains("自动登录"));
        assertTrue(((RadioButton) screen.findViewById(R.id.line_space_3)).isChecked());
    }

    @Test
    public void thePageTurnAnimationTextSaysTheStateOfItsBox() throws Exception {
        SettingCustomer screen = Robolectric.buildActivity(SettingCustomer.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingCustomer.class)).setup().get();
        ScreenRun.shown(screen, "翻页动画");
        CheckBox box = screen.findViewById(R.id.setting_anim_on_checkbox);
        TextView text = screen.findViewById(R.id.anim_on_message);
        // Two touches put the box in both states whatever it started at. After each touch, the
        // message must match the box's current state.
        for (int i = 0; i < 2; i++) {
            ScreenRun.touch(box);
            assertEquals(box.isChecked() ? "翻页动画已开启" : "翻页动画已关闭", text.getText().toString());
        }
    }

    @Test
    public void theSoundAndVibrationTextsSayTheStateOfTheirBoxes() throws Exception {
        SettingCustomer screen = Robolectric.buildActivity(SettingCustomer.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingCustomer.class)).setup().get();
        ScreenRun.shown(screen, "翻页动画");
        CheckBox sound = screen.findViewById(R.id.setting_openaudio_indicate);
        CheckBox vibration = screen.findViewById(R.id.setting_openvibra_indicate);
        // Both boxes are flipped together in each round, and each message is checked against its
        // own box.
        for (int i = 0; i < 2; i++) {
            ScreenRun.touch(sound);
            ScreenRun.touch(vibration);
            assertEquals(sound.isChecked() ? "已开启声音" : "已关闭声音",
                    ((TextView) screen.findViewById(R.id.openaudio_message)).getText().toString());
            assertEquals(vibration.isChecked() ? "已开启震动" : "已关闭震动",
                    ((TextView) screen.findViewById(R.id.openvibra_message)).getText().toString());
        }
    }

    @Test
    public void theFontSizeRowOpensTheFontSizeDialog() throws Exception {
        SettingCustomer screen = Robolectric.buildActivity(SettingCustomer.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingCustomer.class)).setup().get();
        // Waits for the row text before touching it, because byText skips views that are not shown
        // and touch fails on null.
        ScreenRun.shown(screen, "字体大小");
        ScreenRun.touch(ScreenRun.byText(screen.getWindow().getDecorView(), "字体大小"));
        dialogShowing("这是阅读时的字体大小");
    }

    @Test
    public void checkingForUpdatesOffersTheNewVersionWhoseButtonDownloadsItForTheInstaller() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // The update download checks storage. registerStats gives /sdcard/ 100000 blocks, all
            // of them free and available.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats("/sdcard/", 100000, 100000, 100000);
            SettingCustomer screen = Robolectric.buildActivity(SettingCustomer.class,
                    new Intent(RuntimeEnvironment.getApplication(), SettingCustomer.class)).setup().get();
            ScreenRun.shown(screen, "检查更新");
            ScreenRun.touch(ScreenRun.byText(screen.getWindow().getDecorView(), "检查更新"));
            // The prompt must name V1.03, the version the server offers. Its positive button
            // starts the download.
            Dialog prompt = dialogShowing("新版本V1.03");
            ScreenRun.touch(((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE));

            // installedFile waits for the install intent and returns the content of the downloaded
            // file, which the server serves as this text.
            assertEquals("reader client V1.03\n", ScreenRun.installedFile());
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The last dialog shown, once it shows the text (within 6 seconds). */
    private static Dialog dialogShowing(String text) throws InterruptedException {
        String shown = "";
        // Runs for up to 6 seconds. Each round idles 100 ms of looper time and sleeps 50 ms of
        // real time, so background threads can post back.
        for (long end = System.currentTimeMillis() + 6000; !shown.contains(text) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog counts. With none, or a dismissed one, the text stays empty
            // and polling goes on.
            shown = d != null && d.isShowing() ? ScreenRun.texts(d.getWindow().getDecorView()) : "";
        }
        // The last text read becomes the failure message.
        assertTrue(shown, shown.contains(text));
        // Read again at return, so callers get the latest dialog even if another appeared after
        // the last poll.
        return ShadowDialog.getLatestDialog();
    }
}
