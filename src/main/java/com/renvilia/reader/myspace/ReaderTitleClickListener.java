/*
 * Ignores clicks; registering it makes the title bar clickable, so taps on it are absorbed.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ReaderTitleClickListener implements View.OnClickListener {

    final ReaderTopToolbar owner;
    
    ReaderTitleClickListener(ReaderTopToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        return;
    }
}
