/*
 * Ignores clicks; setting it still makes the bottom toolbar clickable, so taps there are absorbed
 * instead of passing through.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ReaderBottomToolbarClickListener implements View.OnClickListener {

    final ReaderTopToolbar owner;
    
    ReaderBottomToolbarClickListener(ReaderTopToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        return;
    }
}
