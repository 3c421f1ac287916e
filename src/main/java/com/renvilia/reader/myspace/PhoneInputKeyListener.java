/*
 * On every key event this limits the owner's friendsNumInput to 13 characters, then returns false
 * so the view still handles the key.
 */
package com.renvilia.reader.myspace;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;

class PhoneInputKeyListener implements View.OnKeyListener{
	final RecommendBook owner;
	PhoneInputKeyListener(RecommendBook book){
		owner = book;
	}
	
        @Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
            owner.friendsNumInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
            return false;
		}

}
