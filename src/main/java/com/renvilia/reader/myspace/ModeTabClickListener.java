/*
 * Handles taps on the two search-mode tabs of the search main view. Each tab stores its search
 * type in preferences, reconfigures the page indicator when present, reloads the display lists,
 * and plays the animation. It then adjusts the search block's type, commits the preferences and
 * selects the matching tab.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class ModeTabClickListener implements View.OnClickListener {
    final SearchMainView _this;
    int mode;

    /**
     * mode is the tab position: 0 chooses "electronicbook" and 1 chooses "entitybook"; any other
     * value makes clicks do nothing.
     */
    public ModeTabClickListener(SearchMainView searchMainView, int mode) {
        _this = searchMainView;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
        case 0:
            ReaderPreferences2.setSearchType("electronicbook");
            if (_this.indicator != null) {
                // Electronic mode gets a visible three-page indicator reset to its first page.
                _this.indicator.setPageCount(3);
                _this.indicator.setCurrentPage(0);
                _this.indicator.invalidate();
                _this.indicator.setVisibility(View.VISIBLE);
            }
            _this.loadDisplayLists();
            _this.playAnimation();
            // Search types 3 and 6 are swapped so the search block follows the chosen type; other
            // types are left as they are.
            if (_this.searchBlock.searchType == 3) {
                _this.searchBlock.searchType = 6;
            }
            ReaderPreferences2.commitReader();
            _this.tabView.selectTab(0);
            break;
        case 1:
            ReaderPreferences2.setSearchType("entitybook");
            if (_this.indicator != null) {
                // Physical mode has a single page, so the indicator is hidden; tabIndex is also
                // reset to 0 before the lists reload.
                _this.indicator.setPageCount(1);
                _this.indicator.setCurrentPage(0);
                _this.indicator.setVisibility(View.GONE);
            }
            if (_this.tabIndex != 0) {
                _this.tabIndex = 0;
            }
            _this.loadDisplayLists();
            _this.playAnimation();
            if (_this.searchBlock.searchType == 6) {
                _this.searchBlock.searchType = 3;
            }
            ReaderPreferences2.commitReader();
            _this.tabView.selectTab(1);
            break;

        default:
            break;
        }
    }

}
