/*
 * Walks the paper-book purchase across several activities against the stub content server: the
 * price page, the recipient form, the order screen, then the order details and the order list.
 * Each test starts the server and signs in, and it stops the server in finally so the request
 * thread does not outlive the test. orderScreen and recipientScreen are the shared route: they
 * leave the order screen filled with a recipient in 广东省, whose values the list and details checks
 * read back later. Asynchronous work is awaited by calling ScreenRun.shown repeatedly, which idles
 * the main looper and sleeps each time.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvilia.reader.txcf.ScreenRun;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/**
 * Paper-book orders: a signed-in reader buys one book on its seller's price row, gives the
 * recipient (the province he chooses brings its cities), submits the order, which is committed
 * and opens its details, and is listed among his orders under its order number, whose touch shows
 * its details; a book whose data asks for it is confirmed and committed on the confirm screen instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperBookOrderTest {

    @Test
    public void submittedOrderIsCommittedAndListed() throws Exception {
        // Must come before signIn, because startServer resets the app singletons and points the
        // hosts at the server that the sign-in talks to.
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            PaperBookCreatOrder order = orderScreen("1001", "山城夜雨");
            ScreenRun.touch(ScreenRun.byText(order.getWindow().getDecorView(), "提交订单"));
            // The submit button opens a confirmation dialog, and only its positive button sends
            // the order.
            ScreenRun.touch(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            // shown with no texts runs a single idle-and-sleep round, because containsAll of
            // nothing is true. This loop therefore waits up to 20 such rounds for the success
            // toast.
            for (int i = 0; i < 20 && !"订单提交成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
                ScreenRun.shown(order);
            }
            // The details screen started after the commit carries the new order's id. The id must
            // differ from the book id 1001, which is checked below.
            String orderId = ScreenRun.next(order, OrderInfo.class).orderId;

            // my space's order page opens its trading orders (OrderTradingMoreListener)
            Intent more = new Intent(RuntimeEnvironment.getApplication(), OrderMore.class).putExtra("orderType", "1");
            // orderType 1 selects the list of trading orders.
            OrderMore orders = Robolectric.buildActivity(OrderMore.class, more).setup().get();
            // the list comes after the order screen's last request, which the app's client may retry
            String shown = "";
            // Up to three full waits of as much as six seconds each.
            for (int i = 0; i < 3 && !shown.contains("山城夜雨"); i++) {
                shown = ScreenRun.shown(orders, "山城夜雨");
            }
            // The shown text is the assertion message, so a failure prints what the screen held.
            assertTrue(shown, shown.contains("订单号： " + orderId) && shown.contains("青石书局") && !"1001".equals(orderId));

            // an order touched shows its details
            ScreenRun.touch(ScreenRun.byText(orders.getWindow().getDecorView(), "青石书局"));
            // Lets the delayed work posted by the list's click run before the started activity is
            // read.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // next fails unless touching the row started the details screen.
            OrderInfo info = ScreenRun.next(orders, OrderInfo.class);
            shown = "";
            for (int i = 0; i < 3 && !shown.contains("天河路1号"); i++) {
                // The loop retries until the address text has appeared on the details screen.
                shown = ScreenRun.shown(info, "张&三", "天河路1号");
            }
            // each value under its label
            assertTrue(shown, shown.contains("收货人：\n张&三\n收货地址：\n广东省广州市天河区天河路1号\n联系电话：\n13800000001\n邮编：\n510000")
                    && shown.contains("订单总额：\n") && shown.contains("运费：\n") && shown.contains("订单号：\n"));
        } finally {
            // Runs even after a failed assertion, so the next test's startServer finds no request
            // thread still running.
            ScreenRun.stop(server);
        }
    }

    @Test
    public void bookThatAsksForConfirmationIsCommittedOnTheConfirmScreen() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            // Book 1002 leads to an order screen that offers 确认支付 in place of 提交订单.
            PaperBookCreatOrder order = orderScreen("1002", "星海远航");
            ScreenRun.touch(ScreenRun.byText(order.getWindow().getDecorView(), "确认支付"));
            // The confirm screen must be the activity that the order screen started.
            PaperBookConfirmOrder confirm = ScreenRun.next(order, PaperBookConfirmOrder.class);
            String shown = ScreenRun.shown(confirm, "星海远航");
            assertTrue(shown, shown.contains("商品名：\n星海远航"));
            // Committing on the confirm screen goes through the same confirmation dialog and
            // success toast as a direct submit.
            ScreenRun.touch(confirm.findViewById(R.id.confirm_order_commit_button));
            ScreenRun.touch(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            for (int i = 0; i < 20 && !"订单提交成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
                ScreenRun.shown(confirm);
            }
            // next throws if the confirm screen did not start the details screen, so this line is
            // the test's final check.
            ScreenRun.next(confirm, OrderInfo.class);
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void receiptTitleFieldTakesTheFingerOnceAReceiptIsAsked() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            PaperBookCreatOrder order = orderScreen("1001", "山城夜雨");
            // The checkbox is touched through the real touch path before the title field.
            ScreenRun.touch(order.findViewById(R.id.isNeedReceipt_checkbox));
            EditText title = order.findViewById(R.id.receiptName_EditText);
            ScreenRun.touch(title);
            // A focused field after the touch shows that the field accepts the finger once the box
            // is ticked.
            assertTrue(title.isFocused());
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * The price page's 立即购买 (the book page's paper book button opens the page,
     * PaperBookClickListener), then the recipient typed in, in the province chosen from the list,
     * and 下一步: the order screen.
     */
    private static PaperBookCreatOrder orderScreen(String book, String name) throws Exception {
        RecipientInfo recipient = recipientScreen(book);
        // The province spinner's popup list is searched for the province item, which is then
        // touched like any shown view.
        Spinner province = recipient.findViewById(R.id.recipient_info_province_record);
        ScreenRun.touch(province);
        ScreenRun.touch(ScreenRun.byText(ShadowListPopupWindow.getLatestListPopupWindow().getListView(), "广东省"));
        // Waits for 广州市 to appear in the city list that the chosen province loads.
        String shown = ScreenRun.shown(recipient, "广州市");
        assertEquals(shown, "广东省", province.getSelectedItem());
        // the answer's own selection asks for nothing more
        Object cities = ((Spinner) recipient.findViewById(R.id.recipient_info_city_record)).getAdapter();
        ScreenRun.shown(recipient);
        ScreenRun.shown(recipient);
        assertSame(cities, ((Spinner) recipient.findViewById(R.id.recipient_info_city_record)).getAdapter());

        // Fields are filled through their input connection, so each edit goes through the field's
        // editable as keyboard input does.
        ScreenRun.type(recipient.findViewById(R.id.recipient_info_name), "张&三");
        ScreenRun.type(recipient.findViewById(R.id.recipient_info_phone), "13800000001");
        ScreenRun.type(recipient.findViewById(R.id.recipient_info_detailadd), "天河路1号");
        ScreenRun.type(recipient.findViewById(R.id.recipient_info_zipcode), "510000");
        // The next button must start the order screen with the typed recipient.
        ScreenRun.touch(recipient.findViewById(R.id.recipient_info_next_button));
        PaperBookCreatOrder order = ScreenRun.next(recipient, PaperBookCreatOrder.class);
        // The order screen must show the joined province, city and address, and the book name.
        shown = ScreenRun.shown(order, "广东省广州市天河区天河路1号", name);
        assertTrue(shown, shown.contains("张&三") && shown.contains(name));
        return order;
    }

    /** The price page's 立即购买 touched: with no address kept yet, the recipient screen that asks for one. */
    static RecipientInfo recipientScreen(String book) throws InterruptedException {
        // contentId picks one of the stub server's books, here 1001 or 1002.
        Intent price = new Intent(RuntimeEnvironment.getApplication(), PaperBookPrice.class).putExtra("contentId", book);
        PaperBookPrice pricePage = Robolectric.buildActivity(PaperBookPrice.class, price).setup().get();
        ScreenRun.shown(pricePage, "青石书局");
        ScreenRun.touch(pricePage.findViewById(R.id.paper_book_price_docreatorder));
        // Up to 40 single rounds, waiting for the price page to start its next activity, since
        // that start follows a server reply.
        for (int i = 0; i < 40 && Shadows.shadowOf(pricePage).peekNextStartedActivity() == null; i++) {
            ScreenRun.shown(pricePage);
        }
        RecipientInfo recipient = ScreenRun.next(pricePage, RecipientInfo.class);
        // Waits until the form shows 北京市 before callers touch the province spinner.
        ScreenRun.shown(recipient, "北京市");
        return recipient;
    }
}
