/*
 * Turns a tap on the trailing "more" row of the introduce list into a request for the next page.
 * Book rows open through their own click listener set by the adapter.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class BreedIntroduceItemClickListener implements
        android.widget.AdapterView.OnItemClickListener
{
    final BreedInfoIntroduce introduce;

    BreedIntroduceItemClickListener(BreedInfoIntroduce activity)
    {
        introduce = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // This is the same test the adapter uses for the "more" slot: with 20 of 45 items loaded,
        // only position 20 qualifies.
        if (position == introduce.items.size()
                && introduce.items.size() < introduce.totalCount)
        {
            if (!introduce.isLoading())
            {
                // retrying is set before the request here, while the scroll listener sets it
                // after loadNextPage returns.
                introduce.retrying = true;
                introduce.pageIndex++;
                introduce.loadNextPage();
            }
        }
    }
}
