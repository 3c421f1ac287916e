/*
 * Handles taps on the search screen's menu items. The item is identified by its view tag, parsed
 * as an integer. Each handled tag dismisses the menu first. Tag 0 restarts the search from page
 * one, and unknown tags do nothing.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class SearchActionClickListener implements android.view.View.OnClickListener {
    final PhySearchResult searchResult;
    
    SearchActionClickListener(PhySearchResult searchResult) {
        this.searchResult = searchResult;
    }
    
    public void onClick(View v)
    {
        // The view tag must be set and must hold an integer string; otherwise this line throws.
        int tag = Integer.parseInt(v.getTag().toString());
        switch(tag)
        {
        case 0: 
            searchResult.menuView.dismiss();
        	// Same reset as the spinner listeners use: a new search starting from page one.
        	searchResult.isNewSearch = true;
        	searchResult.pageIndex = 1;
        	searchResult.sendRequest();
            break;

        // Tag 3 opens feedback through the screen's login callback; tags 32 and 33 log in with the
        // login manager's current option.
        case 3: 
            searchResult.menuView.dismiss();
            LoginManager.loginOrExecute(searchResult.context, searchResult.mLoginCallback);
            break;

        case 32: 
        case 33: 
            searchResult.menuView.dismiss();
            LoginManager.launchLogin(searchResult.context, LoginManager.getLoginOption());
            break;

        default:
            break;
        }
    }
}
