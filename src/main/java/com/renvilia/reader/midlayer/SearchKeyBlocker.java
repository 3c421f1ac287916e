package com.renvilia.reader.midlayer;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlocker implements DialogInterface.OnKeyListener {

    // Consumes the search key; other keys are passed on.
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so the dialog never acts on search.
        return (keyCode == KeyEvent.KEYCODE_SEARCH);
    }
}
