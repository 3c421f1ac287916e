/*
 * Handles taps on the category tags of the search result screen. Each tag resets to page 1 with
 * scroll-to-top pending and no next-page load. It then sets the catalog id and search types, sends
 * a request, and updates the tag highlight.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class SearchTagFilterClickListener implements View.OnClickListener {

    final SearchResult _this;

    SearchTagFilterClickListener(SearchResult aThis) {
        _this = aThis;
    }

    @Override
    public void onClick(View v) {
        _this.scrollToTopPending = true;
        _this.pageIndex = 1;
        _this.loadingNextPage = false;

        switch (v.getId()) {
        case R.id.tvTagAll:
            _this.catalogId = "0";
            // The "all" tag combines types 1, 2, 3 and 5 as a semicolon-separated list under
            // catalog id 0.
            _this.searchTypes = "1;2;3;5";
            _this.sendSearchRequest();
            _this.updateTagSelection();
            break;
        case R.id.tvTagBook:
            _this.catalogId = "1";
            _this.searchTypes = "1";
            _this.sendSearchRequest();
            _this.updateTagSelection();
            break;
        case R.id.tvTagComic:
            _this.catalogId = "2";
            _this.searchTypes = "2";
            _this.sendSearchRequest();
            _this.updateTagSelection();
            break;
        case R.id.tvTagMagazine:
            _this.catalogId = "3";
            _this.searchTypes = "3";
            _this.sendSearchRequest();
            _this.updateTagSelection();
            break;
        case R.id.tvTagListening:
            _this.catalogId = "5";
            _this.searchTypes = "5";
            _this.sendSearchRequest();
            _this.updateTagSelection();
            break;
        // The physical-book tag uses id 47 and sends the catalog request instead of the search
        // request.
        case R.id.tvTagPhyBook:
            _this.catalogId = "47";
            _this.searchTypes = "47";
            _this.sendCatalogRequest();
            _this.updateTagSelection();
            break;
        default:
            break;
        }
    }

}
