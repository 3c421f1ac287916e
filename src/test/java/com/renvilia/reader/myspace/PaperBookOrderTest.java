package com.renvilia.reader.myspace;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.renvilia.reader.txcf.ScreenRun;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ContentServer;

/**
 * Paper-book orders: a signed-in reader buys one book on its seller's price row, gives the
 * recipient, submits the order, and the unpaid order is listed among his orders with its details.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperBookOrderTest {

    @Test
    public void boughtBookIsListedAmongTheOrders() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            // As the book page's paper book button opens the price page (PaperBookClickListener).
            Intent price = new Intent(RuntimeEnvironment.getApplication(), PaperBookPrice.class).putExtra("contentId", "1001");
            PaperBookPrice pricePage = Robolectric.buildActivity(PaperBookPrice.class, price).setup().get();
            ScreenRun.shown(pricePage, "青石书局");
            pricePage.getWindow().getDecorView().findViewById(R.id.paper_book_price_docreatorder).performClick();
            Intent next = null;
            for (int i = 0; i < 40 && next == null; i++) {
                ScreenRun.shown(pricePage);
                next = Shadows.shadowOf(pricePage).getNextStartedActivity();
            }

            // no address kept yet: the recipient screen asks for one
            RecipientInfo recipient = Robolectric.buildActivity(RecipientInfo.class, next).setup().get();
            ScreenRun.shown(recipient, "北京市");
            ((EditText) recipient.findViewById(R.id.recipient_info_name)).setText("张三");
            ((EditText) recipient.findViewById(R.id.recipient_info_phone)).setText("13800000001");
            ((EditText) recipient.findViewById(R.id.recipient_info_detailadd)).setText("长安街1号");
            ((EditText) recipient.findViewById(R.id.recipient_info_zipcode)).setText("100000");
            recipient.findViewById(R.id.recipient_info_next_button).performClick();

            PaperBookCreatOrder order = Robolectric.buildActivity(PaperBookCreatOrder.class,
                    Shadows.shadowOf(recipient).getNextStartedActivity()).setup().get();
            String shown = ScreenRun.shown(order, "长安街1号", "山城夜雨");
            assertTrue(shown, shown.contains("张三") && shown.contains("青石书局") && shown.contains("28.00"));
            order.findViewById(R.id.creat_order_commit_button).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ScreenRun.shown(order);

            // my space's order page opens its trading orders (OrderTradingMoreListener)
            Intent more = new Intent(RuntimeEnvironment.getApplication(), OrderMore.class).putExtra("orderType", "1");
            OrderMore orders = Robolectric.buildActivity(OrderMore.class, more).setup().get();
            // the list comes after the order screen's last request, which the app's client may retry
            shown = "";
            for (int i = 0; i < 3 && !shown.contains("山城夜雨"); i++) {
                shown = ScreenRun.shown(orders, "山城夜雨");
            }
            assertTrue(shown, shown.contains("山城夜雨") && shown.contains("青石书局"));

            // an order touched shows its details
            ScreenRun.touch(ScreenRun.byText(orders.getWindow().getDecorView(), "青石书局"));
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            OrderInfo info = ScreenRun.next(orders, OrderInfo.class);
            shown = "";
            for (int i = 0; i < 3 && !shown.contains("长安街1号"); i++) {
                shown = ScreenRun.shown(info, "张三", "长安街1号");
            }
            assertTrue(shown, shown.contains("张三") && shown.contains("长安街1号"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
