package com.renvilia.reader.myspace;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link span that opens a fixed URI in the stock browser activity. The string argument is not used.
 */
class BrowserLinkSpan3 extends ClickableSpan{

    BrowserLinkSpan3(ShoppingCartDetail cartDetail, String unused){
        view = cartDetail;
    }

	@Override
	public void onClick(View widget) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("wap.bookstore.example/pb"));
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        // The named browser activity may be missing, so fall back to the default handler.
        try {
            view.appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setComponent(null);
            try {
                view.appContext.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // No activity can open the link.
            }
        }
	}

    final ShoppingCartDetail view;
	}
