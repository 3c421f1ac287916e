/*
 * Signs in on the stub server, reaches the address list from a paper book's recipient screen and
 * drives it through ScreenRun touches and typing. add() fills in the recipient form and brings the
 * list back to the foreground, until() polls the list's texts, and choose() long-presses a row and
 * picks a menu item. Order in the list is checked by where the names appear in the collected
 * texts.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;

import com.renvilia.reader.txcf.ScreenRun;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.ContentServer;

/**
 * The address list, opened from a paper book's recipient screen: the addresses added from it are
 * listed, and a long press on one sets it as the default (listed first) or deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressManagementTest {

    @Test
    public void addedAddressesAreListedSetDefaultAndDeleted() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            RecipientInfo recipient = PaperBookOrderTest.recipientScreen("1001");
            ScreenRun.touch(recipient.findViewById(R.id.recipient_info_add_select));
            AddressManagement list = ScreenRun.next(recipient, AddressManagement.class);
            // The list first shows its empty-list text, so the addresses seen later came from this
            // test.
            ScreenRun.shown(list, "暂无收货地址");

            add(list, "张三", "长安街1号");
            add(list, "李四", "西湖路2号");
            String shown = until(list, t -> t.contains("张三") && t.contains("李四"));
            // The first address added is listed before the second.
            assertTrue(shown, shown.indexOf("张三") >= 0 && shown.indexOf("张三") < shown.indexOf("李四"));

            choose(list, "李四", "设为默认地址");
            shown = until(list, t -> t.indexOf("李四") < t.indexOf("张三"));
            // After being set as default, the second address is listed first.
            assertTrue(shown, shown.indexOf("李四") < shown.indexOf("张三"));

            choose(list, "张三", "删除地址");
            // Deleting asks for confirmation in a new window, which top() finds.
            ScreenRun.touch(ScreenRun.byText(top(list), "确定"));
            shown = until(list, t -> !t.contains("张三"));
            assertTrue(shown, shown.contains("李四") && !shown.contains("张三"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** 添加, the recipient typed in, 保存; back on the list, which the app reloads on its return. */
    private static void add(AddressManagement list, String name, String street) throws InterruptedException {
        ScreenRun.touch(list.findViewById(R.id.address_management_add));
        RecipientInfo form = ScreenRun.next(list, RecipientInfo.class);
        // Waits until the form shows its region text, so the fields are ready before typing.
        ScreenRun.shown(form, "北京市");
        ScreenRun.type(form.findViewById(R.id.recipient_info_name), name);
        ScreenRun.type(form.findViewById(R.id.recipient_info_phone), "13800000001");
        ScreenRun.type(form.findViewById(R.id.recipient_info_detailadd), street);
        ScreenRun.type(form.findViewById(R.id.recipient_info_zipcode), "100000");
        // The list is paused by hand before saving, since Robolectric doesn't pause it when the
        // form starts; the resume below then matches a real return.
        new Instrumentation().callActivityOnPause(list);
        ScreenRun.touch(form.findViewById(R.id.recipient_info_save_button));
        // Only the form finishing is checked; the predicate ignores the texts.
        until(form, t -> form.isFinishing());
        // Resuming the list is what makes it reload, so the new address can then show.
        new Instrumentation().callActivityOnResume(list);
        until(list, t -> t.contains(name));
    }

    /** The activity's texts once they pass the check, or after some 15 seconds. */
    private static String until(Activity activity, Predicate<String> done) throws InterruptedException {
        String shown = ScreenRun.shown(activity);
        // Stops at the first pass whose texts pass the check, or after 100 passes.
        for (int i = 0; i < 100 && !done.test(shown); i++) {
            shown = ScreenRun.shown(activity);
        }
        // Returned even if the check never passed, so callers' assertion messages show what was on
        // screen.
        return shown;
    }

    /** The window on top (a menu or a dialog). */
    private static View top(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadows.shadowOf(activity.getWindowManager())).getViews();
        // The window added last, which is the one that opened most recently.
        return views.get(views.size() - 1);
    }

    /** A long press on the row of the name, then the context menu's item. */
    private static void choose(Activity list, String name, String item) throws InterruptedException {
        ScreenRun.hold(ScreenRun.byText(list.getWindow().getDecorView(), name));
        // The context menu is the window on top after the long press.
        View menu = top(list);
        ScreenRun.touch(ScreenRun.byText(menu, item));
        // Waits until the menu's window is no longer on top, so the next step doesn't act on a
        // closing menu.
        until(list, t -> top(list) != menu);
    }
}
