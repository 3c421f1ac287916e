/*
 * When the loading hint is cancelled, it sets the page's ignoreNextResult flag and logs it. It
 * shows the cancel view only if localLoaded is still false.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class FavoriteLoadingCancelListener
implements LoadingCancelListener
{
    final FavoritePage owner;

    FavoriteLoadingCancelListener(FavoritePage page)
    {
        super();
        this.owner = page;
    }

    public void onLoadingCancel()
    {
        owner.ignoreNextResult = true;
        Logger.logDebug("d", "shoucang..onLoadingCancel mFlag=" + owner.ignoreNextResult);
        if(!owner.localLoaded)
            owner.showCancelView();
    }
}
