/*
 * Any button of the dialog it is attached to calls leave on the sales detail screen. The which
 * argument is not checked.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class SalesDetailRetryDialogListener implements
        DialogInterface.OnClickListener
{
    final BoutiqueSalesDetail detail;

    SalesDetailRetryDialogListener(BoutiqueSalesDetail activity)
    {
        detail = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        detail.leave();
    }
}
