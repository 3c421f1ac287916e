/*
 * Bottom-anchored reading bar with previous and next chapter buttons, a page label and a seek bar
 * that maps pages to progress. It inflates its layout into itself, wires click listeners that
 * forward to the ChapterNavigator, and hands seek-bar events to PageSeekBarListener, which shares
 * this panel's package-private fields. Hosts call setPageCount and setScreenMetrics before use,
 * and setCurrentPage to move the bar without notifying the navigator. Each page owns an equal
 * slice of the progress range and the bar sits at the centre of the current page's slice, with the
 * first and last pages pinned to the ends.
 */
package com.renvilia.reader.txcf.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.BookChapterList;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.localbook.LocalBookChapterList;

public class SeekControlPanel extends RelativeLayout {

	Button prevChapterButton;
	private Button nextChapterButton;
	TextView currPageText;
	SeekBar seekBar;
	TextView seekTipsText;
	private int screenWidth;
	float density;
	RelativeLayout controlPanel;
	/**
	 * Fills the parent's width at the bottom, centred horizontally; the constructor applies it to
	 * the panel itself.
	 */
	public FrameLayout.LayoutParams panelLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.WRAP_CONTENT,
			Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


	/**
	 * Static, so one value is shared by every panel; it is written when a drag starts and holds
	 * the panel height from before the panel grows for the tip.
	 */
	static int panelHeight;
	private Context context;

	/**
	 * Read from the seek bar's max in initViews; until then it is 0, and the page math divides by
	 * it.
	 */
	int maxProgress = 0;
	int currentProgress;
	int currentPage = 1;
	/**
	 * Stays 0 until setPageCount is called, which raises any value below 1 to 1.
	 */
	int pageCount;
	RelativeLayout floatMenuLayout;

	ChapterNavigator navigator;

	/**
	 * The layout is inflated with attachToRoot set to true, so its views become children of this
	 * panel and initViews can find them by id; initViews must run after the inflate.
	 */
	protected SeekControlPanel(Context context, AttributeSet attrs,
			ChapterNavigator navigator) {
		super(context, attrs);
		this.navigator = navigator;
		this.context = context;
		setLayoutParams(panelLayoutParams);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.seek_control_panel, this, true);
		initViews();

	}

	public SeekControlPanel(Context context, ChapterNavigator navigator) {
		this(context, null, navigator);

	}

	private void initViews() {

		controlPanel = (RelativeLayout) findViewById(R.id.seek_control_panel);
		floatMenuLayout = (RelativeLayout) findViewById(R.id.floatmenulayout);
		prevChapterButton = (Button) findViewById(R.id.seek_control_panel_prev_chapter);
		nextChapterButton = (Button) findViewById(R.id.seek_control_panel_next_chapter);
		currPageText = (TextView) findViewById(R.id.seek_control_panel_curr_page);
		seekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
		seekTipsText = (TextView) findViewById(R.id.seekbar_tips_text);

		prevChapterButton
				.setOnClickListener(new PrevChapterClickListener(this));
		nextChapterButton
				.setOnClickListener(new NextChapterClickListener(this));
		// Read once here, so a later setMax on the bar does not reach the page math.
		maxProgress = seekBar.getMax();

		seekBar.setOnSeekBarChangeListener(new PageSeekBarListener(this));

		// Only on API level 7 is the padding set from dimension resources; the tip-position math
		// reads it back through getPaddingLeft.
		if (Build.VERSION.SDK_INT == 7) {
			Logger.logError("SeekControlPanel", "Build SDK Version is 7");
			seekBar.setPadding(
					(int) context.getResources().getDimension(
							R.dimen.seek_bar_padding_left),
					0,
					(int) context.getResources().getDimension(
							R.dimen.seek_bar_padding_right), 0);
		}
	}

	/**
	 * Puts the bar at the centre of the page's slice. For example, page 4 of 10 with max 100 gives
	 * (40 + 30) / 2 = 35. Page 1 goes to 0, or to the middle if there is only one page, and any
	 * page at or past the last goes to max.
	 */
	final void updateSeekBarProgress(int page) {
		if (page <= 1) {
			if (pageCount == 1) {
				seekBar.setProgress(maxProgress / 2);
			} else {
				seekBar.setProgress(0);
			}
		} else if (page >= pageCount) {
			seekBar.setProgress(maxProgress);
		} else {
			double l_page = (double) page / pageCount * maxProgress;
			double m_page = (double) (page - 1) / pageCount * maxProgress;
			// The cast applies to the sum before the integer halving: with page 3 of 7, 42.86 +
			// 28.57 becomes 71, and then 35.
			seekBar.setProgress((int)(l_page + m_page)/2);
		}
	}

	/**
	 * Moves the floating tip above the thumb and shows the page number in it, using the same page
	 * mapping as the drag listener.
	 */
	final void updateTipsPosition(int progress) {
		int seekbarIndex = pageCount * progress / maxProgress + 1;
		int pagePosition = seekbarIndex > pageCount ? pageCount : seekbarIndex;
		seekTipsText.setText(pagePosition + "");

		// The left padding is already in pixels and is used for both sides when computing the
		// track width.
		int padding = seekBar.getPaddingLeft();

		int seekBarWidth = seekBar.getWidth() - 2 * padding;

		int tipsWidth = seekTipsText.getWidth();

		// For example, width 500 with padding 10 gives a 480 track; progress 50 of 100, a 40-wide
		// tip and a 60-wide previous button give 240 + 10 - 20 + 60 = 290.
		int left = seekBarWidth * progress / seekBar.getMax() + padding
				- tipsWidth / 2 + prevChapterButton.getWidth();
		// The tip is kept between 0 and screenWidth minus its width; screenWidth is 0 until
		// setScreenMetrics is called.
		int rightBorder = screenWidth - tipsWidth;

		if (left < 0)
			left = 0;
		left = (left > rightBorder) ? rightBorder : left;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekTipsText
				.getLayoutParams();
		params.setMargins(left, params.topMargin, params.rightMargin,
				params.bottomMargin);
		seekTipsText.setLayoutParams(params);

	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setPageCount(int pageCount) {
		if (pageCount <= 0)
			pageCount = 1;
		this.pageCount = pageCount;
	}

	public void setScreenMetrics(int width, float density) {
		this.screenWidth = width;
		this.density = density;
	}

	/**
	 * In chapter-list screens the enabled state shows through text opacity (255 or 50). Elsewhere
	 * it shows through the button background alpha (255 or 62), which is left untouched while the
	 * reader is in setting mode.
	 */
	public void setChapterButtonsEnabled(boolean preButton, boolean nextButton) {
		System.out.println("preButton = " + preButton + ", nextButton = "
				+ nextButton);
		prevChapterButton.setEnabled(preButton);
		nextChapterButton.setEnabled(nextButton);

		if (((context instanceof BookChapterList)) || (context instanceof LocalBookChapterList)) {
			if (preButton) {
				prevChapterButton.setTextColor(Color.argb(255, 255, 255,
						255));
			} else {
				prevChapterButton.setTextColor(Color.argb(50, 255, 255,
						255));
			}
			if (nextButton) {
				nextChapterButton.setTextColor(Color.argb(255, 255, 255,
						255));
			} else {
				nextChapterButton.setTextColor(Color.argb(50, 255, 255,
						255));
			}
		}else {
			if (preButton) {
				if(!ReaderPreferences2.isSettingReaderMode())prevChapterButton.getBackground().setAlpha(255);
			} else {
				if(!ReaderPreferences2.isSettingReaderMode())prevChapterButton.getBackground().setAlpha(62);
			}
			if (nextButton) {
				if(!ReaderPreferences2.isSettingReaderMode())nextChapterButton.getBackground().setAlpha(255);
			} else {
				if(!ReaderPreferences2.isSettingReaderMode())nextChapterButton.getBackground().setAlpha(62);
			}
		}

	}
	
    /**
     * Sizes the label and the seek bar to a screen width minus two previous-button widths. Type 1
     * uses the shorter screen side and type 2 the longer one, whatever the current orientation;
     * any other type uses the current width. For example, on 480x800 with an 80-pixel button, type
     * 1 gives 320 and type 2 gives 640.
     */
    public void adjustPanelWidth(int readerType) {

            int widthpixels = 0;
            prevChapterButton.setVisibility(View.VISIBLE);
            nextChapterButton.setVisibility(View.VISIBLE);
            
            
            ViewGroup.LayoutParams cpi = currPageText.getLayoutParams();
            ViewGroup.LayoutParams seekBari = seekBar.getLayoutParams();
            ViewGroup.LayoutParams chapterButtonLayout = prevChapterButton.getLayoutParams();
            
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);	
            int mWidth = metrics.widthPixels; 
            int mHeight = metrics.heightPixels;
            
            
            if(readerType == 1){
            	widthpixels = (mWidth <= mHeight ? mWidth: mHeight)  - chapterButtonLayout.width*2;
            }
            else if (readerType == 2) {
            	widthpixels = (mWidth <= mHeight ? mHeight: mWidth)  - chapterButtonLayout.width*2;
			}else{
            	widthpixels = mWidth  - chapterButtonLayout.width*2;
            }
            
            cpi.width = widthpixels;
            seekBari.width = widthpixels;
            seekBar.setLayoutParams(seekBari);
            currPageText.setLayoutParams(cpi);

    }

	/**
	 * Updates the label, the bar and the stored page without calling the navigator, unlike a
	 * finished drag.
	 */
	public void setCurrentPage(int currentPage) {
		currPageText.setText(currentPage + "/" + pageCount);
		updateSeekBarProgress(currentPage);
		this.currentPage = currentPage;

	}

	

	/**
	 * Consumes every touch that reaches the panel, so it does not pass through to the views
	 * beneath it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	
}
