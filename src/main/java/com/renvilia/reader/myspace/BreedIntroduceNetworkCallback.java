/*
 * Handles a network check result for the introduce screen. On success it clears the requesting
 * flag and loads the next page, unless retrying is set by a tap or scroll page load.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class BreedIntroduceNetworkCallback implements StateCallback
{
    final BreedInfoIntroduce introduce;

    BreedIntroduceNetworkCallback(BreedInfoIntroduce activity)
    {
        introduce = activity;
    }

    @Override
    public void onResult(boolean success)
    {
        if (success)
        {
            if (!introduce.retrying)
            {
                introduce.requesting = false;
                introduce.loadNextPage();
            }
        }
        else
        {
            // With no network the screen is closed only when nothing was shown yet.
            if (introduce.firstPage)
            {
                introduce.finish();
            }
        }
    }
}
