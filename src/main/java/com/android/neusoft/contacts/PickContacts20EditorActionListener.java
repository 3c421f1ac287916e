/*
 * Click handler that sets the picker's search field IME action to Done, so the soft keyboard
 * offers Done for that field.
 */
package com.android.neusoft.contacts;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;

class PickContacts20EditorActionListener implements OnClickListener {
    final PickContactsNew20 picker;
    PickContacts20EditorActionListener(PickContactsNew20 picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
}
