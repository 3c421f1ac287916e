/*
 * On tap, turns the search edit, which SearchBarView makes unfocusable, into a focused field with
 * a Done action. It moves the cursor to the end of any text and asks the input method to show the
 * soft keyboard.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

class EditClickListener implements View.OnClickListener
{
	final SearchBarView owner;

	EditClickListener(SearchBarView owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		owner.searchEdit.clearFocus();
		owner.searchEdit.setFocusable(true);
		owner.searchEdit.setFocusableInTouchMode(true);
		owner.searchEdit.requestFocus();
		owner.searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (owner.searchEdit.getText().length() != 0)
		{
			// For text "abc" the cursor goes to 3, after the last character.
			owner.searchEdit.setSelection(owner.searchEdit.getText().length());
		}
		InputMethodManager imm = (InputMethodManager) owner.searchEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(owner.searchEdit, 0);
	}

}
