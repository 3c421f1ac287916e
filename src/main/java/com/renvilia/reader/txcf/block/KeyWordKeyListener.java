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
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        // 66 is KeyEvent.KEYCODE_ENTER. Enter only hides the keyboard (flag 2, HIDE_NOT_ALWAYS)
        // and is consumed; it does not start a search.
        if (i == 66) {
            InputMethodManager inputmethodmanager = (InputMethodManager) block.keyWordEdit
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmethodmanager.hideSoftInputFromWindow(block.keyWordEdit.getWindowToken(), 2);
            return true;
        }
        return false;
    }
}
