/*
 * Reloads the sales detail screen after login either succeeds or fails. Cancelling the login
 * leaves the screen as it is.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class SalesDetailLoginCallback extends LoginCallback
{
    final BoutiqueSalesDetail detail;

    SalesDetailLoginCallback(BoutiqueSalesDetail activity)
    {
        detail = activity;
    }

    @Override
    public void execute()
    {
        detail.reload();
    }

    @Override
    public void onLoginFail(String errorReason)
    {
        detail.reload();
    }

    @Override
    public void onCancel()
    {
    }
}
