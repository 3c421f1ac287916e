/*
 * A tap on the toolbar's menu button opens the reader's menu popup through the shared
 * MagzineReader instance.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ReaderMenuClickListener2 implements View.OnClickListener {
    
    final ReaderTopToolbar owner;
    
    ReaderMenuClickListener2(ReaderTopToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MagzineReader.getInstance().showMenuPopup();
    }
}
