/*
 * On a long press, makes the search edit focusable and focused with the cursor at the end, without
 * showing the keyboard.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.view.View;
import android.view.inputmethod.EditorInfo;

class EditLongClickListener implements View.OnLongClickListener
{
	final SearchBarView owner;

	EditLongClickListener(SearchBarView owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v)
	{
		owner.searchEdit.setFocusable(true);
		owner.searchEdit.setFocusableInTouchMode(true);
		owner.searchEdit.requestFocus();
		owner.searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (owner.searchEdit.getText().length() != 0)
		{
			owner.searchEdit.setSelection(owner.searchEdit.getText().length());
		}
		// Returning false leaves the long press unconsumed, so the edit's own long-click handling
		// still runs.
		return false;
	}

}
