/*
 * Click handler for the prepay button when prepayType is 1 and chargeImmediately is false. It
 * leads to the confirm dialog instead of the payment screen.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class PrepayConfirmClickListener
    implements android.view.View.OnClickListener
{

    final TwoButtonTextBlock block;

    PrepayConfirmClickListener(TwoButtonTextBlock twobuttontextblock)
    {
        block = twobuttontextblock;
    }

    @Override
    public void onClick(View view)
    {
        // pendingDesc must be set before loginOrExecute, because TransactCallback reads it when it
        // runs. This literal picks the prepay text and the request that carries payType.
        block.pendingDesc = "PREPAY_SECOND_CONFIRM_FEE_DESC";
        LoginManager.loginOrExecute(view.getContext(), block.transactCallback);
    }
}
