/*
 * Dispatches taps on the sales detail screen's views by the integer parsed from each view's tag,
 * dismissing the progress dialog first in every handled case. The cases match
 * NewsletterToolbarListener: 0 retries, 3 starts login-or-execute, 35 returns to Loading, and 32
 * and 33 open login. Here the retry sets retryPending and calls reload instead of sending a
 * request directly.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;

class SalesDetailToolbarListener implements View.OnClickListener
{
    final BoutiqueSalesDetail detail;

    SalesDetailToolbarListener(BoutiqueSalesDetail activity)
    {
        detail = activity;
    }

    @Override
    public void onClick(View v)
    {
        // A view without a tag, or with a non-numeric tag, throws here.
        switch (Integer.parseInt(v.getTag().toString()))
        {
            case 0:
                detail.progressDialog.dismiss();
                // When checkNetwork returns true, the loading indicator is hidden if shown and
                // error message "-2" is toasted. When it returns false, retryPending is set before
                // reload, so a later success for code 17 in SalesDetailNetworkCallback also
                // reloads even if content is already shown.
                if (NetworkUtil.checkNetwork(detail))
                {
                    if (detail.loader != null && detail.loader.isLoadingVisible())
                    {
                        detail.loader.hideLoading();
                    }
                    Toast.makeText(detail, CM_Utility
                            .getErrorMessage("-2"), Toast.LENGTH_SHORT)
                            .show();
                }
                else
                {
                    detail.retryPending = true;
                    detail.reload();
                }
                break;

            case 3:
                detail.progressDialog.dismiss();
                LoginManager.loginOrExecute(detail.context, detail.loginCallback);
                break;

            case 35:
                detail.progressDialog.dismiss();
                ScreenManager.popAllActivityExceptOne();
                Intent intent = new Intent(detail.context, Loading.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("return_local_bookshelf", true);
                detail.startActivity(intent);
                break;
                
            case 32:
            case 33:
                detail.progressDialog.dismiss();
                // Passes the screen's login callback, unlike the newsletter toolbar.
                LoginManager.launchLoginWith(detail.context, LoginManager
                        .getLoginOption(), detail.salesLoginListener);
                break;
            default:
                break;
        }
    }
}
