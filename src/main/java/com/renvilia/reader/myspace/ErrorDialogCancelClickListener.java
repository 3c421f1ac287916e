/*
 * Holds the ErrorDialog it belongs to. onClick has an empty body and ignores both the dialog and
 * which button was pressed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

/**
 * Cancel button of showErrorMessage; it does nothing, so the dialog only closes.
 */
class ErrorDialogCancelClickListener implements DialogInterface.OnClickListener
{
	final ErrorDialog errorDialog;

	ErrorDialogCancelClickListener(ErrorDialog errorDialog)
	{
		this.errorDialog = errorDialog;
	}

	@Override
	public void onClick(DialogInterface dlg, int userSelect)
	{
	}
}
