/*
 * Login callback whose execute opens the block's payment screen through openPayment. Each
 * TwoButtonTextBlock creates one as paymentCallback.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.txcf.login.LoginCallback;

class PaymentCallback extends LoginCallback
{

    final TwoButtonTextBlock block;

    PaymentCallback(TwoButtonTextBlock twobuttontextblock)
    {
        block = twobuttontextblock;
    }

    @Override
    public void execute()
    {
        block.openPayment();
    }
}
