/*
 * Confirm handler for the notice dialog; it keeps a reference to the ErrorDialog but runs no code
 * on click.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class NoticeClickListener implements DialogInterface.OnClickListener
{
    final ErrorDialog errorDialog;

    NoticeClickListener(ErrorDialog errordialog)
	{
	    errorDialog = errordialog;
	}

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
