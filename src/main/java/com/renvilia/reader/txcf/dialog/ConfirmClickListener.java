/*
 * Forwards a click on a TagNumDialog button to the dialog's host activity, which it casts to
 * HelpPage before calling onTagNumConfirmed.
 */
package com.renvilia.reader.txcf.dialog;

import android.content.DialogInterface;

import com.renvilia.reader.myspace.HelpPage;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final TagNumDialog dialog;
	ConfirmClickListener(TagNumDialog tagNumDialog)
	{
		this.dialog = tagNumDialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
    {
		((HelpPage) this.dialog.getActivity()).onTagNumConfirmed();
    }
}
