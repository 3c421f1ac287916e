/*
 * Handles taps on search result rows in both modes. In catalog mode rows come from the catalog
 * list and open the physical book abstract. Otherwise they come from the result items and open the
 * book abstract with the page id plus the screen's two status values. In either mode, tapping the
 * position just past the loaded rows, while fewer than the total are loaded, requests the next
 * page instead.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.txcf.model.ContentInfo;
import com.renvilia.reader.txcf.model.PageDetail;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final SearchResult _this;

    SearchItemClickListener(SearchResult aThis) {
        _this = aThis;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 滑到最后一个更多按钮时点击加载更多
        if (_this.catalogMode) {
            // Example: 20 loaded of 45 total makes position 20 the more row, and tapping it moves
            // to page 2.
            if (position == _this.catalogList.size() && _this.catalogList.size() < _this.totalCount) {
                _this.loadingNextPage = true;
                _this.pendingRetry = false;
                _this.pageIndex++;
                _this.sendCatalogRequest();
            }
            else {
                Intent intent = new Intent(view.getContext(), PhysicalBookAbstract.class);
                intent.putExtra("CONTENT_ID_TAG",
                        ((ContentInfo) _this.catalogList.get(position)).getContentId());
                _this.startActivity(intent);
            }
        }
        else {
            // Unlike catalog mode, this branch leaves the pendingRetry flag unchanged.
            if (position == _this.resultItems.size() && _this.resultItems.size() < _this.totalCount) {
                _this.loadingNextPage = true;
                _this.pageIndex++;
                _this.sendSearchRequest();
            }
            else {
                Intent intent = new Intent(view.getContext(), BookAbstract.class);
                intent.putExtra("CONTENT_ID_TAG", ((PageDetail) _this.resultItems.get(position)).getPageId());
                intent.putExtra("PAGE_ID_TAG", _this.statusMarker);
                intent.putExtra("BLOCK_ID_TAG", _this.defaultStatus);
                _this.startActivity(intent);
            }
        }
    }

}
