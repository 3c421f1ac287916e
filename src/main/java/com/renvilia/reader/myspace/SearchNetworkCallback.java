/*
 * Receives the network check for the search result screen. When the check succeeds on an initial
 * load, it shows the loading dialog and sends the first request. Physical-book searches use
 * request 125 with the physical search XML, and other searches use request 34 with the catalog id
 * and search types. Both ask for page 1 with 20 entries.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class SearchNetworkCallback implements StateCallback {

    final SearchResult _this;

    SearchNetworkCallback(SearchResult aThis) {
        _this = aThis;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // 获取网络第一次数据
            if (!_this.loadingNextPage) {
                _this.loadingMore = false;
                _this.requestTask.show();
                if (_this.phyBookSelected) {
                    // Search types 6 and -1 are sent as content type 3; any other type is sent
                    // unchanged.
                    String cntTyp = (String.valueOf(_this.searchType).equals("6") || String.valueOf(_this.searchType)
                            .equals("-1")) ? "3" : String.valueOf(_this.searchType);
                    CM_Utility.sendRequest(125, ApiRequestBuilder.getInstance()
                            .buildPhySearchXml("", 1, 20, cntTyp, _this.keyword, null, null, null, null), ScreenType.SEARCHRESULT);
                }
                else {
                    CM_Utility.sendRequest(34, ApiRequestBuilder.getInstance().buildSearchXml(_this.catalogId, 1, 20,
                            String.valueOf(_this.searchType), _this.keyword, _this.searchTypes), ScreenType.SEARCHRESULT);
                }
                _this.pendingRequests.add(_this.catalogId);
            }
        }
        else { // 数据获取失败
            // A failed check closes the screen only on an initial load; failures while paging are
            // ignored.
            if (!_this.loadingNextPage) {
                _this.finish();
                // 网络错误？直接返回
            }
        }
    }
}
