/*
 * Click handler for the transact-again button, used when transactAgain is set and
 * chargeImmediately is not. It leads to the regular confirm dialog through transactCallback.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class TransactAgainClickListener
    implements android.view.View.OnClickListener
{

    final TwoButtonTextBlock block;

    TransactAgainClickListener(TwoButtonTextBlock twobuttontextblock)
    {
        block = twobuttontextblock;
    }

    @Override
    public void onClick(View view)
    {
        // Must be set before loginOrExecute, because TransactCallback reads pendingDesc when it
        // runs.
        block.pendingDesc = "SECOND_CONFIRM_FEE_DESC";
        LoginManager.loginOrExecute(view.getContext(), block.transactCallback);
    }
}
