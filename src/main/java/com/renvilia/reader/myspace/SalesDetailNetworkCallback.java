/*
 * Handles a network check result for request code 17 on the sales detail screen; other codes are
 * ignored. On success it reloads when nothing is shown yet or a retry is pending. On failure it
 * finishes the screen only if hasContent is false, so a screen already showing data stays open.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class SalesDetailNetworkCallback implements StateCallback
{
    final BoutiqueSalesDetail detail;

    final int requestCode;

    SalesDetailNetworkCallback(BoutiqueSalesDetail activity, int request)
    {
        detail = activity;
        requestCode = request;
    }

    @Override
    public void onResult(boolean success)
    {
        if (success)
        {
            switch (requestCode)
            {
                case 17:
                    if (!detail.hasContent || detail.retryPending)
                    {
                        detail.reload();
                    }
                    break;
            }
        }
        else
        {
            switch (requestCode)
            {
                case 17:
                    if (!detail.hasContent)
                    {
                        detail.finish();
                    }
                    break;
            }
        }
    }
}
