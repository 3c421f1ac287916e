/*
 * Input method service that swallows the back key and passes every other key on to the default
 * handling.
 */
package com.renvilia.reader.midlayer;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;

import com.renvilia.reader.myspace.Logger;

public final class EditTextSetOnListener extends InputMethodService{
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 Logger.logVerbose("wzq", "cccccccccccccccccc1");
	 switch (keyCode) {
	 case KeyEvent.KEYCODE_BACK:
		 Logger.logVerbose("wzq", "cccccccccccccccccc");
		 // Returning true consumes back without reaching super.
		 return true;
	 } 
	 return super.onKeyDown(keyCode, event);
	}
}
