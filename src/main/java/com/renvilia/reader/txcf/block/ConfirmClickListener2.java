/*
 * Forwards a click on the confirm button to its ConfirmButtonBlock's onConfirm, which builds and
 * sends the download request.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

class ConfirmClickListener2 implements View.OnClickListener
{
    ConfirmClickListener2(ConfirmButtonBlock owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.onConfirm();
    }

    final ConfirmButtonBlock owner;
}
