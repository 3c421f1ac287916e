/*
 * Click listener that reports PREV_PAGE to the indicator bar's scroll listener; with no listener
 * registered, the tap is ignored.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

import com.renvilia.reader.txcf.common.IndicatorData;

class PrevPageClickListener implements View.OnClickListener {
    final BookScrollableIndicatorBar bar;

    PrevPageClickListener(BookScrollableIndicatorBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if(bar.scrollChangeListener != null)
            bar.scrollChangeListener.onScroll(IndicatorData.PREV_PAGE);
    }
}
