package com.renvilia.reader.txcf.login;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.component.NoContextAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContentServer;

/** The sign-in screen, opened as LoginManager opens it, refuses a wrong password and says so. */
@RunWith(RobolectricTestRunner.class)
public class WLanLoginTest {

    @Test
    public void refusesAWrongPassword() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WLanLogin.class);
            WLanLogin login = Robolectric.buildActivity(WLanLogin.class, intent).setup().get();
            ((EditText) login.findViewById(R.id.usernametext)).setText("13800000001");
            ((EditText) login.findViewById(R.id.passwordtext)).setText("wrong1");
            login.findViewById(R.id.savelogin).performClick();
            Intent alert = null;
            for (int i = 0; i < 60 && alert == null; i++) {
                ScreenRun.shown(login);
                alert = Shadows.shadowOf(login).getNextStartedActivity();
            }
            Robolectric.buildActivity(NoContextAlertDialog.class, alert).setup();
            String shown = ScreenRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(shown, shown.contains("账号或密码输入错误"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
