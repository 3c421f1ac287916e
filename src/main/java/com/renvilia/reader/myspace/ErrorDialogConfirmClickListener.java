/*
 * Built like the cancel listener: the constructor keeps the owning ErrorDialog, and onClick
 * returns at once whatever userSelect is.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

/**
 * Confirm button of showErrorMessage; it does nothing, so the dialog only closes.
 */
class ErrorDialogConfirmClickListener implements DialogInterface.OnClickListener
{
	final ErrorDialog errorDialog;

	ErrorDialogConfirmClickListener(ErrorDialog errorDialog)
	{
		this.errorDialog = errorDialog;
	}

	@Override
	public void onClick(DialogInterface dlg, int userSelect)
	{
	}
}
