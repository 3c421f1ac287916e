/*
 * Handles taps on the serial list. The row past the loaded items, while fewer than the total are
 * loaded, requests the next page unless the network error check returns true. Any other row opens
 * that item's book abstract.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class SerialItemClickListener implements AdapterView.OnItemClickListener {

    final SerialMain _this;

    SerialItemClickListener(SerialMain aThis) {
        _this = aThis;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == _this.items.size() && _this.items.size() < _this.totalRecordCount) {
            Logger.logError("na", "nextListPageListener");
            if (!_this.checkNetworkError()) {
                _this.loadingMore = true;
                _this.ignoreResponse = false;
                _this.pageIndex++;
                _this.requestPage();
            }
        }
        else {
            _this.openAbstract(((SerialItem) _this.items.get(position)).bookId);
        }
    }

}
