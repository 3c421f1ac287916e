package com.renvilia.reader.myspace;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.ScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen shows the reader's saved settings; auto sign-in is offered only where a password is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingCustomerTest {

    @Test
    public void showsSavedLineSpaceAndOffersAutoLoginOnlyWithKeptPassword() throws Exception {
        ReaderPreferences2.loadPreferences(RuntimeEnvironment.getApplication());
        ReaderPreferences2.setSettingLineSpace(1.5f);
        ReaderPreferences2.commitReader();
        // As the menus open it (ToolbarClickListener, MenuClickListener4, ...).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingCustomer.class);
        SettingCustomer screen = Robolectric.buildActivity(SettingCustomer.class, intent).setup().get();

        String shown = ScreenRun.shown(screen, "行距三");
        assertTrue(shown, shown.contains("行距三") && !shown.contains("自动登录"));
        assertTrue(((RadioButton) screen.findViewById(R.id.line_space_3)).isChecked());
    }
}
