/*
 * Reloads the sales detail screen when a broadcast with action boutiquesalesdetail.action.refresh
 * arrives; other actions are ignored. The comparison calls equals on the literal, so a null action
 * simply does not match.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SalesDetailRefreshReceiver extends BroadcastReceiver
{
    final BoutiqueSalesDetail detail;

    SalesDetailRefreshReceiver(BoutiqueSalesDetail activity)
    {
        detail = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ("boutiquesalesdetail.action.refresh".equals(intent.getAction()))
        {
            detail.reload();
        }
    }
}
