package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.ScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen shows the reader's saved settings; auto sign-in is offered only where a password is kept; a setting's text follows its box. */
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

    @Test
    public void thePageTurnAnimationTextSaysTheStateOfItsBox() throws Exception {
        SettingCustomer screen = Robolectric.buildActivity(SettingCustomer.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingCustomer.class)).setup().get();
        ScreenRun.shown(screen, "翻页动画");
        CheckBox box = screen.findViewById(R.id.setting_anim_on_checkbox);
        TextView text = screen.findViewById(R.id.anim_on_message);
        for (int i = 0; i < 2; i++) {
            ScreenRun.touch(box);
            assertEquals(box.isChecked() ? "翻页动画已开启" : "翻页动画已关闭", text.getText().toString());
        }
    }
}
