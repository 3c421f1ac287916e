/*
 * When the dialog is cancelled, marks the sales detail screen as cancelled. Only if hasContent is
 * false does it set finishRequested and finish the screen.
 */
package com.renvilia.reader.myspace;

class SalesDetailCancelListener implements DialogCancelListener
{
    final BoutiqueSalesDetail detail;

    SalesDetailCancelListener(BoutiqueSalesDetail activity)
    {
        detail = activity;
    }

    @Override
    public void cancel()
    {
        detail.cancelled = true;
        if (!detail.hasContent)
        {
            detail.finishRequested = true;
            detail.finish();
        }
    }
}
