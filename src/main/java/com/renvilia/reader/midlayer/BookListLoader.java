/*
 * Dialog button listener that, on any click, passes the context and map it was built with to
 * CM_Utility.openVideoUrl; the dialog and button id are ignored.
 */
package com.renvilia.reader.midlayer;

import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

final class BookListLoader implements DialogInterface.OnClickListener {
    /**
     * Android context
     */
    final Context activity;
    final HashMap objectData;

    BookListLoader(Context context, HashMap map) {
        this.activity = context;
        this.objectData = map;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        CM_Utility.openVideoUrl(activity, objectData);
    }
}
