package com.renvilia.reader.myspace;

import android.content.DialogInterface;

/**
 * Cancel button of showErrorMessage; it does nothing, so the dialog only closes.
 */
class CancelClickListener implements DialogInterface.OnClickListener
{
	final ErrorDialog errorDialog;

	CancelClickListener(ErrorDialog errorDialog)
	{
		this.errorDialog = errorDialog;
	}

	@Override
	public void onClick(DialogInterface dlg, int userSelect)
	{
	}
}
