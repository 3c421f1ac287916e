/*
 * Dialog button handler whose onClick is empty; the page reference it stores is unused.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class FavoriteNoOpDialogListener
implements DialogInterface.OnClickListener
{
    final FavoritePage owner;

    FavoriteNoOpDialogListener(FavoritePage page)
    {
        super();
        owner = page;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
}
