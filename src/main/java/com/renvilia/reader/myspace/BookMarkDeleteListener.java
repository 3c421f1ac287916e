/*
 * Confirm button of the clear-all dialog: shows the delete progress and sends request 39 with no
 * body. When it returns "0", handleResult empties both lists and shows the empty view.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class BookMarkDeleteListener implements DialogInterface.OnClickListener {
    final BookMarkView owner;

    BookMarkDeleteListener(BookMarkView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.deleteProgress.show();
        CM_Utility.sendRequestNoCache(39, null, ScreenType.MY_BOOKMARK);
    }
}
