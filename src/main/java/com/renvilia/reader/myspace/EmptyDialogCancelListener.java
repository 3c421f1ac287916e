/*
 * Negative button of the delete-one-book dialog; it does nothing, because AlertDialog dismisses
 * itself when a button is clicked.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class EmptyDialogCancelListener implements DialogInterface.OnClickListener {
    final BookMarkView owner;

    /**
     * 取消删除一本书
     */
    EmptyDialogCancelListener(BookMarkView view) {
        owner = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
