package com.renvilia.reader.myspace;

import android.content.DialogInterface;

/**
 * Negative-button listener for the delete dialog. Dismissing the dialog is its only effect.
 */
class FavoriteNoOpDialogListener
implements DialogInterface.OnClickListener
{
    final FavoritePage owner;

    FavoriteNoOpDialogListener(FavoritePage paramFavoritePage)
    {
        super();
        owner = paramFavoritePage;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
