/*
 * Hides the soft keyboard when the page-number field loses focus, using that view's window token;
 * gaining focus does nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PageJumpFocusListener implements View.OnFocusChangeListener {
    final PageJumpDialog mAlert;

    PageJumpFocusListener(PageJumpDialog alert) {
        mAlert = alert;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!hasFocus) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    
    }
}
