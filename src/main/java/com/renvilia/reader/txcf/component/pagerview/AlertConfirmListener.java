/*
 * Positive-button handler for the empty-search dialog, which returns focus to the search bar's
 * edit field through its SearchClickListener owner.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.content.DialogInterface;

class AlertConfirmListener implements DialogInterface.OnClickListener
{
	final SearchClickListener owner;

	AlertConfirmListener(SearchClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.owner.searchEdit.requestFocus();
	}

}
