/*
 * Routes clicks on the list button to showBlockList, which each subclass defines. In
 * BoutiqueTwoButtonBlock it opens the detail screen.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

class LookAllClickListener
    implements android.view.View.OnClickListener
{

    final TwoButtonTextBlock block;

    LookAllClickListener(TwoButtonTextBlock twobuttontextblock)
    {
        block = twobuttontextblock;
    }

    @Override
    public void onClick(View view)
    {
        block.showBlockList();
    }
}
