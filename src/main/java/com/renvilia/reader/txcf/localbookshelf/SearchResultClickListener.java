/*
 * Opens a search result when it is tapped. Records whose autoUpdate is false are ignored, matching
 * the grid cells that hide their cover for such records. For the others it sets needRefresh, then
 * starts the local reader for supported brand types and opens the offline book otherwise.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.data.model.ReaderSettings;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final LocalSearch host;

    SearchResultClickListener(LocalSearch search) {
        this.host = search;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ReaderSettings item = (ReaderSettings) host.bookshelfListAdapter.getItem(position);
        if (item.autoUpdate) {
            host.needRefresh = true;
            if (LocalFileUtil.isSupportedType(item.brand)) {
                host.session.startLocalReader(item);
            } else {
                host.session.openOfflineBook(item, false);
            }
        }
    }
}
