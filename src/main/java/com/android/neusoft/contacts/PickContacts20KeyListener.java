/*
 * Hides the soft keyboard when Enter is pressed in the picker's search field.
 */
package com.android.neusoft.contacts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;

class PickContacts20KeyListener implements OnKeyListener {
    final PickContactsNew20 picker;
    PickContacts20KeyListener(PickContactsNew20 picker) {
        this.picker = picker;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The event action is not checked, so Enter is consumed on both the down and up events and
        // never reaches the field as a newline. Other keys return false and are handled normally.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager)
                    picker.searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(picker.searchInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

}
