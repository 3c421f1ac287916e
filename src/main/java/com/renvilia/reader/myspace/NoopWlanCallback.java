/*
 * WLAN state callback whose onResult ignores the outcome, for BookDownloadManager flows that need
 * a StateCallback with no follow-up.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NoopWlanCallback
    implements StateCallback
{
    final BookDownloadManager owner;

    NoopWlanCallback(BookDownloadManager bookdownloadmanager)
    {
        super();
        owner = bookdownloadmanager;
    }

    public void onResult(boolean success)
    {
    }
}
