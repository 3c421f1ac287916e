/*
 * Adds two books to the cart through their price pages, opens the cart as the price page's cart
 * button does, then raises one quantity and removes one row, checking the seller totals after each
 * change. The price page built last is kept for its cart button. The intent that button starts is
 * replayed into a MainScreen, both at creation and through newIntent. Cart rows are looked up
 * again after each refresh, because the row views can be rebuilt.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.mainscreen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/**
 * The shopping cart: the paper books that a signed-in reader adds on their seller's price rows are
 * in the cart, under that seller, with the seller's total and delivery fee in yuan; a book's + and
 * 移除 change the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartViewTest {

    @Test
    public void showsTheBooksAddedToTheCartAndChangesThem() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            PaperBookPrice pricePage = null;
            // pricePage keeps the last page built, so its cart button can be touched after the
            // loop.
            for (String book : new String[] {"1001", "1002"}) {
                // As the book page's paper book button opens the price page (PaperBookClickListener).
                Intent price = new Intent(RuntimeEnvironment.getApplication(), PaperBookPrice.class).putExtra("contentId", book);
                pricePage = Robolectric.buildActivity(PaperBookPrice.class, price).setup().get();
                String offers = ScreenRun.shown(pricePage, "青石书局");
                // The seller's row must show a price in yuan, written with two decimals before a
                // parenthesis.
                assertTrue(offers, offers.contains("青石书局") && offers.contains(".00元("));
                // Reset, so the loop below waits for this book's toast and not the previous one.
                ShadowToast.reset();
                ScreenRun.touch(pricePage.findViewById(R.id.paper_book_price_addcat));
                // Up to 40 single rounds, until the add is confirmed.
                for (int i = 0; i < 40 && !"已加入购物车".equals(ShadowToast.getTextOfLatestToast()); i++) {
                    ScreenRun.shown(pricePage);
                }
            }

            // Its cart button brings the main screen forward on the cart tab (openShoppingCart).
            ScreenRun.touch(pricePage.findViewById(R.id.paper_book_price_showcat));
            // Robolectric only records the start, so the intent is read here and used to build the
            // screen.
            Intent open = Shadows.shadowOf(pricePage).getNextStartedActivity();
            ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class, open).setup();
            // Delivered a second time, as a running screen receives it when brought forward.
            main.newIntent(open);
            View window = main.get().getWindow().getDecorView();
            String shown = ScreenRun.shown(main.get(), "山城夜雨", "星海远航");
            // 64.00 is the two books' prices together, 28 + 36.
            assertTrue(shown, shown.contains("山城夜雨") && shown.contains("星海远航") && shown.contains("青石书局")
                    && shown.contains("合计：64.00元"));

            // a second copy of the first book: the cart comes back with the new total (28 + 28 + 36). The
            // main screen brought forward switches to the cart again (the new intent), putting back its
            // rows; a touch before that lands on none: as a user, touch + until its field reads 2
            View plus = ScreenRun.byText(window, "+");
            ScreenRun.touch(plus);
            // At most 5 retries. The picker under the last button found must read 2, and the
            // button is found again each time because the rows may have been replaced.
            for (int i = 0; i < 5 && ((NumberPicker) plus.getParent()).getValue() != 2; i++) {
                ScreenRun.shown(main.get());
                plus = ScreenRun.byText(window, "+");
                ScreenRun.touch(plus);
            }
            // Waits for the recomputed total.
            shown = ScreenRun.shown(main.get(), "合计：92.00元");
            assertTrue(shown, shown.contains("合计：92.00元"));

            // findViewById returns the first row's remove button, which belongs to the first book.
            // Removing it leaves only 星海远航 at 36.00.
            ScreenRun.touch(window.findViewById(R.id.shoppingcart_content_listview_item_button_remove));
            ScreenRun.touch(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            shown = ScreenRun.shown(main.get(), "合计：36.00元");
            // After the removal, the remaining seller shows a delivery fee of 5.00 yuan.
            assertTrue(shown, !shown.contains("山城夜雨") && shown.contains("星海远航") && shown.contains("合计：36.00元")
                    && shown.contains("运费：5.00元"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
