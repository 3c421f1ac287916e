/*
 * Runs a search from the SearchBlock's search icon.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchBlock block;

    SearchButtonClickListener(SearchBlock searchblock) {
        block = searchblock;
    }

    @Override
    public void onClick(View view) {
        block.keyWordEdit.requestFocus();
        /**
         * hide the keyboard before searching
         */
        InputMethodManager inputmethodmanager = (InputMethodManager) block.blockContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both hide calls use the keyword field's window token, so the keyboard is closed before
        // startSearch opens a result screen or the blank-keyword alert.
        inputmethodmanager.hideSoftInputFromWindow(block.keyWordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputmethodmanager.hideSoftInputFromInputMethod(block.keyWordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The field's trimmed text decides the outcome: blank text shows an alert, and anything
        // else starts or refreshes a result screen.
        block.startSearch(block.keyWordEdit);
    }
}
