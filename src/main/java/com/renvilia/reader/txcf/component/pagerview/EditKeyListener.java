/*
 * Hides the soft keyboard when Enter reaches the search edit and reports the key as consumed;
 * other keys return false, so the edit handles them normally.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditKeyListener implements View.OnKeyListener
{
	final SearchBarView owner;

	EditKeyListener(SearchBarView owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		// The key action is not checked, so both the down and up events of Enter are consumed and
		// each hides the keyboard.
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			InputMethodManager imm = (InputMethodManager) owner.searchEdit.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(owner.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			bRet = true;
		}
		return bRet;
	}

}
