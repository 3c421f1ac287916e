/*
 * Ignores clicks; registering it makes the indicator bar clickable, so taps on it are absorbed.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ReaderIndicatorClickListener implements View.OnClickListener {

    final ReaderTopToolbar owner;
    
    ReaderIndicatorClickListener(ReaderTopToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        return;
    }
}
