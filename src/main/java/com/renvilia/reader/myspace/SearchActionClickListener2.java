/*
 * Handles the action popup of the search result screen, dispatching on the numeric tag of the
 * tapped view. Every handled tag first dismisses the popup. Tag 0 reloads from page 1 with
 * scroll-to-top, tag 3 goes through the login manager with the screen's login listener, and tags
 * 32 and 33 start login with the current login option.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class SearchActionClickListener2 implements View.OnClickListener {

    final SearchResult _this;

    SearchActionClickListener2(SearchResult aThis) {
        _this = aThis;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must hold integer text; values other than 0, 3, 32 and 33 are ignored.
        int tagId = Integer.parseInt(v.getTag().toString());
        switch (tagId) {
        case 0:
            // The search or catalog request is chosen by the screen's current mode.
            if (!_this.catalogMode) {// 实时搜索
                _this.popupView.dismiss();
                _this.scrollToTopOnRefresh = true;
                _this.pageIndex = 1;
                _this.sendSearchRequest();
            }
            else {
                _this.popupView.dismiss();
                _this.scrollToTopOnRefresh = true;
                _this.pageIndex = 1;
                _this.sendCatalogRequest();
            }
            break;
        case 3:
            _this.popupView.dismiss();
            LoginManager.loginOrExecute(_this.hostContext, _this.loginListener);
            break;
        case 32:
        case 33:
            _this.popupView.dismiss();
            LoginManager.launchLogin(_this.hostContext, LoginManager.getLoginOption());
            break;
        default:
            break;
        }
    }

}
