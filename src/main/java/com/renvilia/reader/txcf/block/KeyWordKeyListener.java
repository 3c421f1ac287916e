/*
 * Watches key events on the SearchBlock's keyword field so that Enter closes the soft keyboard.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyWordKeyListener implements android.view.View.OnKeyListener {
    final SearchBlock block;

    KeyWordKeyListener(SearchBlock searchblock) {
        block = searchblock;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        // Enter only hides the keyboard and is consumed; it does not start a search.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager inputmethodmanager = (InputMethodManager) block.keyWordEdit
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmethodmanager.hideSoftInputFromWindow(block.keyWordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Both the key-down and key-up events of Enter take this branch and are consumed, so
            // the field's own Enter handling never runs.
            return true;
        }
        // Every other key is left to the field's normal handling.
        return false;
    }
}
