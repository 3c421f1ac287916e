/*
 * Tracks a seek bar for the indicator bar: during a user drag the latest value is kept and shown
 * as a percent tip and page label, and on release the tip is hidden and the kept value is
 * committed through updateProgress.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;
import android.widget.SeekBar;

 class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * If the user releases without moving, this still holds the previous drag's value, or 0 at
     * first, and that value is committed.
     */
    int progress;
    final BookScrollableIndicatorBar indicatorBar;

    ProgressSeekListener(BookScrollableIndicatorBar bar) {
        indicatorBar = bar;
        progress = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
            this.progress = progress;
            indicatorBar.updateTipsPosition(progress, indicatorBar.prevChapterButton.getWidth());
            indicatorBar.tipsText.setText(String.valueOf(progress) + "%");
            indicatorBar.currPageText.setText(progress + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        indicatorBar.tipsText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        indicatorBar.tipsText.setText(String.valueOf(progress) + "%");
        indicatorBar.tipsText.setVisibility(View.GONE);
        indicatorBar.currPageText.setText(progress + "%");
        indicatorBar.updateProgress(progress);
    }
}
