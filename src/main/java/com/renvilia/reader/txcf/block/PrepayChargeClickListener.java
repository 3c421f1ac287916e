/*
 * Click handler for the prepay button when prepayType is 2. It goes through
 * LoginManager.loginOrExecute with paymentCallback, so it opens the payment screen without a
 * confirm dialog.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class PrepayChargeClickListener
    implements android.view.View.OnClickListener
{

    final TwoButtonTextBlock block;

    PrepayChargeClickListener(TwoButtonTextBlock twobuttontextblock)
    {
        block = twobuttontextblock;
    }

    @Override
    public void onClick(View view)
    {
        LoginManager.loginOrExecute(view.getContext(), block.paymentCallback);
    }
}
