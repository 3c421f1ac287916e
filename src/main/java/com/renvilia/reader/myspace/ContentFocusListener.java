/*
 * When its view gains focus, this clears the owner's contactsLoaded flag and sets sendPending;
 * losing focus changes nothing.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ContentFocusListener implements View.OnFocusChangeListener{
	final RecommendBook owner;
	ContentFocusListener(RecommendBook book){
		owner = book;
	}
        @Override
		public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                owner.contactsLoaded = false;
                owner.sendPending = true;
            }
		}

}
