/*
 * Click handler for the charge-now button when transactAgain is false. It hands the block's
 * paymentCallback to LoginManager.loginOrExecute, and that callback's execute calls openPayment.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class ChargeClickListener
    implements android.view.View.OnClickListener
{

    final TwoButtonTextBlock block;

    ChargeClickListener(TwoButtonTextBlock twobuttontextblock)
    {
        block = twobuttontextblock;
    }

    @Override
    public void onClick(View view)
    {
        LoginManager.loginOrExecute(view.getContext(), block.paymentCallback);
    }
}
