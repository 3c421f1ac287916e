/*
 * Ties SearchBarView's cancel button to whether its search field holds text, acting only once each
 * edit has been applied.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the search field holds text, and hides it when the field is empty.
 */
class SearchTextWatcher implements TextWatcher
{
	final SearchBarView owner;

	SearchTextWatcher(SearchBarView owner)
	{
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// GONE also frees the button's layout space. Text set from code triggers this check as
		// well.
		owner.cancelButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

}
