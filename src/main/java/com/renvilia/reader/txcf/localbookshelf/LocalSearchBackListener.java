/*
 * Back-button click handler that closes the LocalSearch screen by calling its finish method.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;

class LocalSearchBackListener implements View.OnClickListener {
    final LocalSearch host;

    LocalSearchBackListener(LocalSearch search) {
        this.host = search;
    }

    @Override
    public void onClick(View view) {
        host.finish();
    }
}
