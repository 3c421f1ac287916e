/*
 * Handles list item clicks and asks for the next page only when the extra more row is clicked and
 * the network is available.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class LoadMoreClickListener2 implements AdapterView.OnItemClickListener
{
    final MagzineIntroduce activity;
    
    LoadMoreClickListener2(MagzineIntroduce activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View vIew, int position, long id)
    {
        // The row at contentList.size() exists only while fewer than totalCount entries are
        // loaded.
        if (position == activity.contentList.size() && activity.contentList.size() < activity.totalCount)
        {
            if (!activity.isNetworkUnavailable())
            {
                // Setting loadingMore keeps the cancel handler from closing the activity and makes
                // NetworkStateHandler skip its own page load.
                activity.loadingMore = true;
                activity.loadNextPage();
            }
        }
    }
}
