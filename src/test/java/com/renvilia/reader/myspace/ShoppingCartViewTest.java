package com.renvilia.reader.myspace;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.mainscreen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** The shopping cart: a paper book that a signed-in reader adds on its seller's price row is in the cart, under that seller, with the seller's total and delivery fee in yuan. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartViewTest {

    @Test
    public void showsTheBookAddedToTheCart() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            // As the book page's paper book button opens the price page (PaperBookClickListener).
            Intent price = new Intent(RuntimeEnvironment.getApplication(), PaperBookPrice.class).putExtra("contentId", "1001");
            PaperBookPrice pricePage = Robolectric.buildActivity(PaperBookPrice.class, price).setup().get();
            String offers = ScreenRun.shown(pricePage, "青石书局");
            assertTrue(offers, offers.contains("青石书局") && offers.contains("28.00元("));
            pricePage.findViewById(R.id.paper_book_price_addcat).performClick();
            for (int i = 0; i < 40 && !"已加入购物车".equals(ShadowToast.getTextOfLatestToast()); i++) {
                ScreenRun.shown(pricePage);
            }

            // Its cart button brings the main screen forward on the cart tab (openShoppingCart).
            pricePage.findViewById(R.id.paper_book_price_showcat).performClick();
            Intent open = Shadows.shadowOf(pricePage).getNextStartedActivity();
            ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class, open).setup();
            main.newIntent(open);
            String shown = ScreenRun.shown(main.get(), "山城夜雨");
            assertTrue(shown, shown.contains("山城夜雨") && shown.contains("青石书局") && shown.contains("合计：28.00元") && shown.contains("运费：5.00元"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
