/*
 * The reverse of ContentFocusListener: when its view gains focus, this sets the owner's
 * contactsLoaded flag and clears sendPending.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener{
	final RecommendBook owner;
	InputFocusListener(RecommendBook book){
		owner = book;
	}

        @Override
		public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                owner.contactsLoaded = true;
                owner.sendPending = false;
            }
		}

}
