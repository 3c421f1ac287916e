/*
 * Empties the SearchBlock's keyword field; the block's text watcher then hides this clear button
 * again.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final SearchBlock block;

    ClearTextClickListener(SearchBlock searchblock) {
        block = searchblock;
    }

    @Override
    public void onClick(View view) {
        block.keyWordEdit.setText("");
    }
}
