/*
 * Dialog button handler that checks the network first and, when it is down, only shows a short
 * error toast. Otherwise it sends request 47 uncached with no body for the favorites screen. It
 * then opens a non-cancelable progress dialog, stores it in the page's mDialog, and sends message
 * 0 to the page's timeoutHandler.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class ClearFavoriteConfirmListener
implements DialogInterface.OnClickListener
{
    final FavoritePage owner;

    ClearFavoriteConfirmListener(FavoritePage page)
    {
        super();
        owner = page;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if(owner.isNetworkUnavailable(owner.mParent))
            Toast.makeText(owner.mParent, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
        else
        {
            CM_Utility.sendRequestNoCache(47, null, ScreenType.MY_FAVORITE);
            owner.mDialog = new ProgressDialogHelper(owner.mParent, false);
            owner.mDialog.setMessage(owner.mParent.getString(R.string.recently_read_delete_dialog));
            owner.mDialog.setCancelable(false);
            owner.mDialog.show();
            owner.timeoutHandler.sendEmptyMessage(0);
        }
    }
}
