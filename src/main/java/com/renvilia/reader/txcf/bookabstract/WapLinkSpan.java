package com.renvilia.reader.txcf.bookabstract;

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

        // Opens the link in the stock browser
        intent.setClassName("com.android.browser",
                "com.android.browser.BrowserActivity");
        // This throws ActivityNotFoundException when the named browser activity is not installed.
        activity.context.startActivity(intent);
    }
}
