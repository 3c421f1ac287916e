/*
 * Drives the panel's seek bar. While the user drags, it maps progress to a page, updates the page
 * text and moves the floating tip; on release it reports the picked page to the navigator. It
 * reads and writes the panel's package-private fields directly, so the panel's maxProgress and
 * pageCount must be set before the first drag. onStartTrackingTouch shows the tip and grows the
 * panel around it, and onStopTrackingTouch undoes both.
 */
package com.renvilia.reader.txcf.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.ComicReader;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SeekControlPanel panel;
	/**
	 * Page chosen by the latest user-driven progress change. It starts at 1 and is reported on
	 * release, so a touch that never changes progress reports the previous pick.
	 */
	private int pendingPage;

	PageSeekBarListener(SeekControlPanel panel) {
		this.panel = panel;
		this.pendingPage = 1;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// In online comic reading, the bar is disabled and the change dropped while there is no
		// network and offline mode is off; otherwise it is enabled again.
		if (ComicReader.getInstance() != null && ComicReader.isOnLine) {
			if (!NetworkUtil.isNetworkAvailable(ComicReader.getInstance())
					&& !ReaderPreferences2.isOffline()) {
				panel.seekBar.setEnabled(false);
				return;
			}
			panel.seekBar.setEnabled(true);

		}
		if (fromUser) {

		// Integer page mapping: with 10 pages and max 100, progress 35 gives 10*35/100+1 = 4, and
		// progress 100 gives 11, clamped to 10.
		int index = panel.pageCount * progress / panel.maxProgress + 1;
		
			pendingPage = index > panel.pageCount ? panel.pageCount : index;

			panel.currPageText.setText(pendingPage + "/" + panel.pageCount);
			panel.updateTipsPosition(progress);
			// Stored so onStartTrackingTouch can place the tip at the last dragged position.
			panel.currentProgress = progress;

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// panelHeight keeps the panel height from before the panel is grown by the tip's height,
		// which gives the tip room above the bar.
		int menuHeight = panel.floatMenuLayout.getHeight();
		SeekControlPanel.panelHeight = panel.controlPanel.getHeight();
		RelativeLayout.LayoutParams tipsLayoutParams = (RelativeLayout.LayoutParams) panel.seekTipsText
				.getLayoutParams();
		RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) panel.controlPanel
				.getLayoutParams();
		relLayoutParams.height = menuHeight + panel.seekTipsText.getHeight();
		panel.controlPanel.setLayoutParams(relLayoutParams);

		int padding = panel.seekBar.getPaddingLeft();

		int seekBarWidth = panel.seekBar.getWidth() - 2 * padding;

		int tipsWidth = panel.seekTipsText.getWidth();

		// Same placement as updateTipsPosition, but taken from the stored currentProgress and not
		// clamped to the screen edges.
		int left = seekBarWidth * panel.currentProgress / panel.seekBar.getMax() + padding
				- tipsWidth / 2 + panel.prevChapterButton.getWidth();


		tipsLayoutParams.setMargins(left, tipsLayoutParams.topMargin,
				tipsLayoutParams.rightMargin, tipsLayoutParams.bottomMargin);

		panel.seekTipsText.setLayoutParams(tipsLayoutParams);

		panel.seekTipsText.setVisibility(View.VISIBLE);

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int menuHeight = panel.floatMenuLayout.getHeight();
		RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) panel.controlPanel
				.getLayoutParams();
		relLayoutParams.height = menuHeight;
		panel.controlPanel.setLayoutParams(relLayoutParams);

		panel.seekTipsText.setVisibility(View.GONE);

		// Progress is snapped to the picked page's slot before the callback and again after it, so
		// the bar ends on that slot. currentPage is updated last, so the callback receives the
		// previous page as its second argument.
		panel.updateSeekBarProgress(pendingPage);
		panel.navigator.onPageSelected(pendingPage, panel.currentPage);
		panel.updateSeekBarProgress(pendingPage);
		panel.currentPage = this.pendingPage;
	}

}
