/*
 * Dispatches taps on the newsletter screen's views by the integer parsed from each view's tag,
 * dismissing the progress dialog first in every handled case. Tag 0 retries the first-page load.
 * Tag 3 runs the login-or-execute flow with the screen's login callback. Tag 35 pops all but one
 * activity and brings the Loading screen to the front with the return_local_bookshelf extra set.
 * Tags 32 and 33 open the login screen with the current login option. Any other tag does nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;

class NewsletterToolbarListener implements View.OnClickListener
{
    final BoutiqueNewsletterMore newsletter;

    NewsletterToolbarListener(BoutiqueNewsletterMore activity)
    {
        newsletter = activity;
    }

    @Override
    public void onClick(View v)
    {
        // A view without a tag throws a NullPointerException here, and a non-numeric tag throws a
        // NumberFormatException.
        switch (Integer.parseInt(v.getTag().toString()))
        {
            case 0:
                newsletter.progressDialog.dismiss();
                // When checkNetwork returns true, the loading indicator is hidden if shown and
                // error message "-2" is toasted. Otherwise retrying is set and the first page is
                // requested again with start -1.
                if (NetworkUtil.checkNetwork(newsletter))
                {
                    if (newsletter.loader != null && newsletter.loader.isLoadingVisible())
                    {
                        newsletter.loader.hideLoading();
                    }
                    Toast.makeText(newsletter, CM_Utility
                            .getErrorMessage("-2"), Toast.LENGTH_SHORT)
                            .show();
                }
                else
                {
                    newsletter.retrying = true;
                    newsletter.loader.showLoading();
                    CM_Utility.sendRequestNoCache(19,
                            ApiRequestBuilder.getInstance().buildReferBlockUrl(
                                    newsletter.productId, newsletter.blockId, -1,
                                    newsletter.pageSize), ScreenType.BOUTIQUE_NEWS_MORE);
                }
                break;

            case 3:
                newsletter.progressDialog.dismiss();
                LoginManager.loginOrExecute(newsletter.context, newsletter.loginCallback);
                break;

            case 35:
                newsletter.progressDialog.dismiss();
                ScreenManager.popAllActivityExceptOne();
                Intent intent = new Intent(newsletter.context, Loading.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("return_local_bookshelf", true);
                newsletter.startActivity(intent);
                break;
                
            case 32:
            case 33:
                newsletter.progressDialog.dismiss();
                LoginManager.launchLogin(newsletter.context, LoginManager
                        .getLoginOption());
                break;
            default:
                break;
        }
    }
}
