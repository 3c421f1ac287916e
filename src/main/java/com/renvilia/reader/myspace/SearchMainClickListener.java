/*
 * Handles menu item clicks on the search page. Each click first hides the keyword field's soft
 * keyboard, then dispatches on the view's tag. Every handled tag dismisses the popup before it
 * acts.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvilia.reader.txcf.login.LoginManager;

class SearchMainClickListener implements View.OnClickListener{
	final SearchMainView owner;

	SearchMainClickListener(SearchMainView searchMainView){
		owner = searchMainView;
	}
	@Override
		public void onClick(View view) {
		((InputMethodManager) owner.activity.getSystemService(owner.activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(owner.searchBlock.keyWordEdit.getWindowToken(), 0);
        // The tag must hold an integer string, or parseInt throws. Tags without a case only hide
        // the keyboard.
        switch (Integer.parseInt(view.getTag().toString())) {
            case 0:
            	owner.popupView.dismiss();
                owner.sendRequest();
                break;
            case 2:
            	owner.popupView.dismiss();
                // Login and logout both go through LoginManager.loginOrExecute and differ only in
                // the listener passed.
                LoginManager.loginOrExecute(owner.activity, owner.loginListener);
                break;
            case 3:
            	owner.popupView.dismiss();
                LoginManager.loginOrExecute(owner.activity, owner.logoutListener);
                break;
            case 5:
            	owner.popupView.dismiss();
				Intent mIntent = new Intent(owner.activity,HelpMainPage.class);
				owner.activity.startActivity(mIntent);
				break;
            case 6:
            	owner.popupView.dismiss();
				Intent quitIntent = new Intent(owner.activity, ShowQuitAlert.class);
				owner.activity.startActivity(quitIntent);
					break;
            // Tags 32 and 33 share one branch, which launches login with the option LoginManager
            // currently reports.
            case 32:
            case 33:
            	owner.popupView.dismiss();
            	LoginManager.launchLogin(owner.activity, LoginManager.getLoginOption());
				break;
            case 35:
            	owner.popupView.dismiss();
	            	// REORDER_TO_FRONT brings an existing Loading activity forward instead of
	            	// starting another one. The extras mark this as not a first login and ask for
	            	// the local bookshelf.
	            	Intent mainScreenI = new Intent(owner.activity,Loading.class);
	    			mainScreenI.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    			mainScreenI.putExtra("firstLogin", false);
	    			mainScreenI.putExtra("return_local_bookshelf", true);
	        		owner.activity.startActivity(mainScreenI);  
	    		break;
			}
		
		}

}
