/*
 * Dialog button handler that passes the context and intent captured at construction to the host's
 * startLoginFlow, so the flow runs with the target chosen when the dialog was built.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class ShelfIntentClickListener implements DialogInterface.OnClickListener {
    final LocalLoginUtil host;
    final Context context;
    final Intent intent;

    ShelfIntentClickListener(LocalLoginUtil loginUtil, Context context, Intent intent) {
        this.host = loginUtil;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.startLoginFlow(context, intent);
    }
}
