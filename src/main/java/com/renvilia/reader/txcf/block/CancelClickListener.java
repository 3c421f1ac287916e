/*
 * Negative-button handler for the BoutiqueTwoButtonBlock confirm dialog. Its onClick does nothing,
 * so cancelling only closes the dialog, as AlertDialog buttons do by default.
 */
package com.renvilia.reader.txcf.block;

import android.content.DialogInterface;

class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final BoutiqueTwoButtonBlock dialogOwner;

    CancelClickListener(BoutiqueTwoButtonBlock content)
    {
        dialogOwner = content;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    	
    }
}
