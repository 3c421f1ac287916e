/*
 * Drives LocalSearch's clear button from the length of the keyword box's text after each edit; the
 * other two callbacks are empty.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button only while the keyword box holds text.
 */
class KeywordWatcher implements TextWatcher {
    final LocalSearch host;

    KeywordWatcher(LocalSearch search) {
        this.host = search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made before cleanButton is set are ignored. INVISIBLE, unlike GONE, keeps the
        // button's space, so the layout does not shift.
        if (host.cleanButton != null) {
            host.cleanButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
