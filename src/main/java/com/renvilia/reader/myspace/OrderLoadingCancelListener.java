/*
 * Runs when the user cancels the order page's loading hint. It sets loadCancelled, so handleResult
 * ignores the response that is still pending.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class OrderLoadingCancelListener
implements LoadingCancelListener
{

    final OrderPageView page;

    OrderLoadingCancelListener(OrderPageView orderpageview)
    {
        page = orderpageview;
    }

    public void onLoadingCancel()
    {
        page.loadCancelled = true;
        // The cancel view appears only when there is nothing else to look at: both lists are null
        // or empty and the empty-data text is not showing.
        if((page.tradingItems == null || page.tradingItems.isEmpty()) && (page.completeItems == null || page.completeItems.isEmpty()) && (page.dataEmptyText == null || !page.dataEmptyText.isShown()))
            page.showCancelView();
    }
}
