/*
 * A dialog button handler with an empty body, so a tap has no effect beyond the dialog's own
 * default dismissal.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class SalesDetailDismissListener implements DialogInterface.OnClickListener
{
    final BoutiqueSalesDetail detail;

    SalesDetailDismissListener(BoutiqueSalesDetail activity)
    {
        detail = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
