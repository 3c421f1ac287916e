/*
 * Dialog button handler whose onClick returns at once; the page reference it stores is never read.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ClearNoOpDialogListener
implements DialogInterface.OnClickListener
{
    final FavoritePage owner;

    ClearNoOpDialogListener(FavoritePage page)
    {
        super();
        owner = page;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        return;
    }
}
