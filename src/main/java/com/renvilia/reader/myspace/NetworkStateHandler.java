/*
 * On a positive network result, clears requesting and loads the next page unless a load-more is
 * already running. On a negative result, closes the activity only while it is still on its first
 * page.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NetworkStateHandler implements StateCallback
{
    
    final MagzineIntroduce activity;
    
    NetworkStateHandler(MagzineIntroduce activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean resault)
    {
        if (resault)
        {
            if (!activity.loadingMore)
            {
                activity.requesting = false;
                activity.loadNextPage();
            }
        }
        else
        {
            if (activity.firstPage)
            {
                activity.finish();
            }
        }
    }
    
}
