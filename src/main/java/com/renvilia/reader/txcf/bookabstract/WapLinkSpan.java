package com.renvilia.reader.txcf.bookabstract;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span that opens a fixed WAP address. The name argument is accepted but not kept.
 */
class WapLinkSpan extends ClickableSpan {

    final PhysicalBookAbstract activity;

    WapLinkSpan(PhysicalBookAbstract activity, String name) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent =
                new Intent(Intent.ACTION_VIEW, Uri.parse("wap.bookstore.example/pb"));

        // Opens the link in the stock browser when it is installed, otherwise in any handler
        intent.setClassName("com.android.browser",
                "com.android.browser.BrowserActivity");
        // The named browser activity may be missing, so fall back to the default handler.
        try {
            activity.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setComponent(null);
            try {
                activity.context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // No activity can open the link.
            }
        }
    }
}
