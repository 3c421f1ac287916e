/*
 * Watches touches on the introduce screen's scroll view and loads the next page when a finger
 * lifts with the content scrolled to its bottom. It always returns false, so normal scrolling
 * still receives every event.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class BreedIntroduceScrollListener implements View.OnTouchListener
{
    final BreedInfoIntroduce introduce;

    BreedIntroduceScrollListener(BreedInfoIntroduce activity)
    {
        introduce = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (introduce.items != null
                && introduce.items.size() >= introduce.totalCount)
        {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // The bottom is reached when visible height plus scroll offset covers the content
            // height: an 800 px view scrolled 1200 px over 2000 px of content gives 2000 >= 2000.
            if (introduce.contentLayout != null
                    && introduce.scrollView.getHeight()
                            + introduce.scrollView.getScrollY() >= introduce.contentLayout
                            .getHeight())
            {
                if (!introduce.isLoading())
                {
                    introduce.pageIndex++;
                    introduce.loadNextPage();
                    introduce.retrying = true;
                }
            }
        }
        return false;
    }
}
