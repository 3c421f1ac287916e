/*
 * Click handler for the charge-now button when transactAgain is set. Like ChargeClickListener, it
 * passes paymentCallback to LoginManager.loginOrExecute, which leads to openPayment.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class ImmediateChargeClickListener
    implements android.view.View.OnClickListener
{

    final TwoButtonTextBlock block;

    ImmediateChargeClickListener(TwoButtonTextBlock twobuttontextblock)
    {
        block = twobuttontextblock;
    }

    @Override
    public void onClick(View view)
    {
        LoginManager.loginOrExecute(view.getContext(), block.paymentCallback);
    }
}
