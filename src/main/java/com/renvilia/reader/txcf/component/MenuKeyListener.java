/*
 * Key listener for LoadingHintDialog. It returns false for every key except 84, so those keys fall
 * through to the dialog's onKeyDown and onKeyUp.
 */
package com.renvilia.reader.txcf.component;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyListener implements DialogInterface.OnKeyListener {
    final LoadingHintDialog dialog;

    MenuKeyListener(LoadingHintDialog loadinghintdialog) {
        super();
        dialog = loadinghintdialog;
    }

    // consumes the search key (keycode 84)
    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        return i == 84;
    }
}
