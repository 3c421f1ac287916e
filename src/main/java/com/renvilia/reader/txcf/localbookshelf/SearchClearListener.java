/*
 * Click handler that empties the search keyword field of its LocalSearch host.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;

class SearchClearListener implements View.OnClickListener {
    final LocalSearch host;

    SearchClearListener(LocalSearch search) {
        this.host = search;
    }

    @Override
    public void onClick(View view) {
        host.keywordText.setText("");
    }
}
