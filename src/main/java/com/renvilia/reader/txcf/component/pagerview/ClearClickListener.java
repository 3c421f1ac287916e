/*
 * Empties the search bar's edit field when the clear button is tapped; setText also runs the
 * field's registered TextWatcher.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.view.View;

class ClearClickListener implements View.OnClickListener
{
	final SearchBarView owner;

	ClearClickListener(SearchBarView owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		owner.searchEdit.setText("");
	}

}
