/*
 * Login callback that shows the block's confirm dialog with the desc last stored in pendingDesc.
 * Click listeners set that field just before login.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.txcf.login.LoginCallback;

class TransactCallback extends LoginCallback
{

    final TwoButtonTextBlock block;

    TransactCallback(TwoButtonTextBlock twobuttontextblock)
    {
        block = twobuttontextblock;
    }

    @Override
    public void execute()
    {
        block.showConfirmDialog(block.pendingDesc);
    }
}
