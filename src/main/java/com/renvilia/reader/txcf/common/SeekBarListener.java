/*
 * Connects a SeekBar to its ScrollableIndicatorBar. While the user drags, it turns progress into a
 * 1-based page number and shows it in a floating tip. On release it hides the tip and applies the
 * page through updatePageProgress.
 */
package com.renvilia.reader.txcf.common;

import android.view.View;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ScrollableIndicatorBar indicatorBar;

    SeekBarListener(ScrollableIndicatorBar indicatorBar) {
        this.indicatorBar = indicatorBar;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The page number uses integer division with a cap. With pageCount 10 and maxProgress
            // 100, progress 0 gives page 1, and progress 100 gives 11, which is capped to 10.
            indicatorBar.currentPage = indicatorBar.pageCount * progress / indicatorBar.maxProgress + 1;
            if (indicatorBar.currentPage > indicatorBar.pageCount) {
                indicatorBar.currentPage = indicatorBar.pageCount;
            }

            indicatorBar.tipsText.setText(String.valueOf(indicatorBar.currentPage));
            indicatorBar.currPageText.setText(indicatorBar.currentPage + "/" + indicatorBar.pageCount);
            indicatorBar.updateTipsPosition(progress, 0);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        indicatorBar.tipsText.setText(String.valueOf(indicatorBar.currentPage));
        indicatorBar.tipsText.setVisibility(View.VISIBLE);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        indicatorBar.tipsText.setVisibility(View.GONE);
        indicatorBar.updatePageProgress(indicatorBar.currentPage, false);
    }
}
