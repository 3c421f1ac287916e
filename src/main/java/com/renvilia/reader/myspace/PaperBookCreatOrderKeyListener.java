/*
 * Key handler for the receipt name field. Enter hides the soft keyboard and is consumed by
 * returning true; every other key returns false, so the field handles it normally. Enter hides the
 * keyboard on both key-down and key-up, since the event's action is not checked.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PaperBookCreatOrderKeyListener implements View.OnKeyListener{

	final PaperBookCreatOrder owner;
	
	PaperBookCreatOrderKeyListener(PaperBookCreatOrder aOrder){
		owner = aOrder;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) owner.receiptNameEdit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					owner.receiptNameEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			result = true;
		}
		return result;
	}

}
