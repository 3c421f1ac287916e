/*
 * Maps page numbers onto the inherited seek bar and the current/total label, and attaches a
 * SeekBarListener as its setupSeekBar step. setCurrentPage stores the page, moves the tips label
 * to the left edge on page 1, and delegates to updatePageProgress, which reports the page to
 * scrollChangeListener unless the change is marked internal.
 */
package com.renvilia.reader.txcf.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvilia.reader.myspace.Logger;

public class ScrollableIndicatorBar extends AbsScrollableIndicatorBar {

    private Context hostContext;

    int currentPage = 0;


    public ScrollableIndicatorBar(Context context) {
        super(context);
        this.hostContext = context;
    }

    public ScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;
    }

    /**
     * Each page owns an equal slice of the seek bar and the thumb goes to the slice's middle: with
     * 10 pages and max 100, page 3 spans 20 to 30, so progress is 25. Pages at or below 1 show as
     * 1, with the thumb in the middle when there is one page; pages at or past pageCount show as
     * the last.
     */
    final void updatePageProgress(int currentPage, boolean internal) {

        if (currentPage <= 1) {
            if (pageCount == 1) {
                seekBar.setProgress(maxProgress / 2);
            } else {
                seekBar.setProgress(0);
            }
            currentPage = 1;
        } else if (currentPage >= pageCount) {
            currentPage = pageCount;
            seekBar.setProgress(maxProgress);
        } else {
            double upper = (double) currentPage / pageCount * maxProgress;
            double lower = (double) (currentPage - 1) / pageCount * maxProgress;
            seekBar.setProgress((int) (upper + lower) / 2);
        }

        currPageText.setText(currentPage + "/" + pageCount);
        if (scrollChangeListener != null && !internal) {
            Logger.logDebug("ScrollableIndicatorBar", "notifyScrollChange");
            scrollChangeListener.onScrollChanged(currentPage, 0);
        }

    }

    @Override
    protected void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    public void setCurrentPage(int currentPage, boolean internal) {

        this.currentPage = currentPage;
        if (this.currentPage == 1) {
            RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams) tipsText.getLayoutParams();
            tipsParams.setMargins(0, tipsParams.topMargin, tipsParams.rightMargin,
            		tipsParams.bottomMargin);
            tipsText.setLayoutParams(tipsParams);
        }

        currPageText.setText(currentPage + "/" + pageCount);

        updatePageProgress(currentPage, internal);
    }

    public int getIndicatorHeight() {
        return getHeight() - currPageText.getHeight() - 4;
    }

}
