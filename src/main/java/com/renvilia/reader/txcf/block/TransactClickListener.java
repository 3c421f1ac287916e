/*
 * Click handler for the transact button when neither transactAgain nor chargeImmediately is set.
 * It leads to the regular confirm dialog through transactCallback.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class TransactClickListener
    implements android.view.View.OnClickListener
{

    final TwoButtonTextBlock block;

    TransactClickListener(TwoButtonTextBlock twobuttontextblock)
    {
        block = twobuttontextblock;
    }

    @Override
    public void onClick(View view)
    {
        // Set before loginOrExecute so TransactCallback passes this literal to showConfirmDialog.
        block.pendingDesc = "SECOND_CONFIRM_FEE_DESC";
        LoginManager.loginOrExecute(view.getContext(), block.transactCallback);
    }
}
