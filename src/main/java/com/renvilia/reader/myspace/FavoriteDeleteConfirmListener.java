/*
 * Dialog button handler that deletes one favorite. It reads the contentId of the item at index in
 * the page's mAdapterList. With the network up it sends request 46 uncached, carrying a content
 * URL built from that id with -1, -1, then shows a non-cancelable progress dialog in mDialog and
 * sends message 0 to the timeoutHandler. With the network down it only shows an error toast.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class FavoriteDeleteConfirmListener
implements DialogInterface.OnClickListener
{
    final FavoritePage owner;
    /**
     * This is a position in owner.mAdapterList, fixed when the dialog opened. If the list changes
     * while the dialog is open, this index can point at a different item.
     */
    final int index;

    FavoriteDeleteConfirmListener(FavoritePage page, int position)
    {
        super();
        owner = page;
        index = position;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Clears the flag that FavoriteLoadingCancelListener sets on cancel.
        owner.ignoreNextResult = false;
        // The id is read before the network check, so an index outside the list throws even when
        // offline.
        String contentId = ((FavoriteItem)owner.mAdapterList.get(this.index)).contentId;
        if(owner.isNetworkUnavailable(owner.mParent))
            Toast.makeText(owner.mParent, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
        else
        {
            CM_Utility.sendRequestNoCache(46, ApiRequestBuilder.getInstance().buildContentUrl4(contentId, -1, -1), ScreenType.MY_FAVORITE);
            owner.mDialog = new ProgressDialogHelper(owner.mParent, false);
            owner.mDialog.setMessage(owner.mParent.getString(R.string.recently_read_delete_dialog));
            owner.mDialog.setCancelable(false);
            owner.mDialog.show();
            owner.timeoutHandler.sendEmptyMessage(0);
        }
    }
}
