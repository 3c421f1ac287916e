/*
 * Prepares the keyword field for editing on a long press: it becomes focusable and focused, its
 * action key is set to Done, and the cursor moves behind any existing text.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

class KeyWordLongClickListener implements android.view.View.OnLongClickListener {
    final SearchBlock block;

    KeyWordLongClickListener(SearchBlock searchblock) {
        block = searchblock;
    }

    @Override
    public boolean onLongClick(View view) {
        block.keyWordEdit.setFocusable(true);
        block.keyWordEdit.setFocusableInTouchMode(true);
        block.keyWordEdit.requestFocus();
        block.keyWordEdit.setImeOptions(6);
        if (block.keyWordEdit.getText().length() != 0) {
            block.keyWordEdit.setSelection(block.keyWordEdit.getText().length());
        }
        // Returning false lets the field's default long-press behaviour, such as text selection,
        // still run.
        return false;
    }
}
