/*
 * Dialog click listener that ignores every button press. The BookDownloadManager it receives is
 * only stored.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class EmptyDialogClickListener4
    implements android.content.DialogInterface.OnClickListener
{
    final BookDownloadManager owner;

    EmptyDialogClickListener4(BookDownloadManager downloadManager)
    {
        super();
        owner = downloadManager;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
}
