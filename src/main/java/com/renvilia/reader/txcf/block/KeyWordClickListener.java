/*
 * Makes the keyword field an editable, focused input on tap and opens the soft keyboard for it.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyWordClickListener implements View.OnClickListener {
    final SearchBlock block;

    KeyWordClickListener(SearchBlock searchblock) {
        block = searchblock;
    }

    @Override
    public void onClick(View view) {
        // The field starts unfocusable, so focus is cleared, focusability enabled in both modes
        // and focus then requested again.
        block.keyWordEdit.clearFocus();
        block.keyWordEdit.setFocusable(true);
        block.keyWordEdit.setFocusableInTouchMode(true);
        block.keyWordEdit.requestFocus();
        // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard's action key becomes the Done action.
        block.keyWordEdit.setImeOptions(6);
        InputMethodManager inputmethodmanager = (InputMethodManager) block.keyWordEdit
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmethodmanager.showSoftInput(block.keyWordEdit, 0);
    }
}
