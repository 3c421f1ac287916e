/*
 * Builds the reader's overlay. The magzinereader_top_toolbar layout is inflated and added, its
 * title bar, indicator bar and bottom toolbar start hidden, and each control gets a listener
 * object that holds a reference back to this toolbar. setToolbarVisible shows or hides the three
 * bars together. refresh copies the shared readerController state of MagzineReader into bookmark
 * visibility, night mode, window brightness and the enabled state of the font and light buttons.
 * The context must be an Activity, since it is cast to one for the inflater and the display
 * metrics.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.book.BottomToolItem;
import com.renvilia.reader.txcf.book.BottomToolbar;
import com.renvilia.reader.txcf.common.MiguAnimationLayout;
import com.renvilia.reader.txcf.common.ReaderGuideLayout;
import com.renvilia.reader.txcf.common.ScrollableIndicatorBar;

public class ReaderTopToolbar extends LinearLayout {
	
    public Context context;
	private RelativeLayout toolbarView;
	public RelativeLayout titleBar;
	public TextView titleText = null;
	public ImageButton bookmarkButton = null;
	public ImageButton menuButton = null;
	public ImageButton contentButton = null;
	public MiguAnimationLayout animLayout = null;
	public ScrollableIndicatorBar indicatorBar;
	public BottomToolbar bottomToolbar;
	/** The reader's first-use guide, shown once the first page is on screen. */
	public ReaderGuideLayout pageHint;

	public ReaderTopToolbar(Context context) {
	    super(context);
	    this.context = context;
	    // initViews must run first, because bindListeners attaches to the views it finds and would
	    // otherwise meet null fields.
	    initViews();
	    bindListeners();
	}

    private void bindListeners() {
        titleBar.setOnClickListener(new ReaderTitleClickListener(this));
        menuButton.setOnClickListener(new ReaderMenuClickListener2(this));
        bookmarkButton.setOnClickListener(new ReaderBookmarkClickListener(this));
        contentButton.setOnClickListener(new ReaderContentClickListener(this));
        indicatorBar.setScrollChangeListener(new ReaderIndicatorListener(this));
        indicatorBar.setOnClickListener(new ReaderIndicatorClickListener(this));
        indicatorBar.setOnTouchListener(new ReaderIndicatorTouchListener(this));
        bottomToolbar.setListener(new ReaderBottomToolListener(this));
        bottomToolbar.setOnClickListener(new ReaderBottomToolbarClickListener(this));
        animLayout.setOnTouchListener(new ReaderAnimTouchListener(this));
    }

    private void initViews() {
        toolbarView = (RelativeLayout) 
        ((LayoutInflater) ((Activity) context).getSystemService
                (Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.magzinereader_top_toolbar, null); 
        titleBar = (RelativeLayout) toolbarView.findViewById(R.id.magzine_title);
        titleText = (TextView) toolbarView.findViewById(R.id.title_text);
        bookmarkButton = (ImageButton) toolbarView.findViewById(R.id.bookmark_image);
        menuButton = (ImageButton) toolbarView.findViewById(R.id.top_toolbar_menu);
        contentButton = (ImageButton) toolbarView.findViewById(R.id.magazine_content);
        animLayout = (MiguAnimationLayout) toolbarView.findViewById(R.id.readonline_anim_layout);
        indicatorBar = (ScrollableIndicatorBar) toolbarView.findViewById(R.id.indicatorbar);
        bottomToolbar = (BottomToolbar) toolbarView.findViewById(R.id.bottomtoolbar);

        // Night mode starts from the saved preference, and refresh later replaces it with the
        // controller's value.
        bottomToolbar.setNightMode(ReaderPreferences2.isSettingReaderMode());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        indicatorBar.setLayoutMetrics(metrics.widthPixels, metrics.density);
        
        titleBar.setVisibility(View.GONE);
        indicatorBar.setVisibility(View.GONE);
        bottomToolbar.setVisibility(View.GONE);
        
        addView(toolbarView);
        pageHint = new ReaderGuideLayout(context, true);
    }
	    
	public void refresh() {
	    // Offline, the bookmark button is hidden and the contents button takes the toolbar_btn_mid
	    // background; online, the bookmark shows with its drawable alpha reset to 255, which is
	    // fully opaque.
	    if (!ReaderPreferences2.isOffline()) {
	        bookmarkButton.setVisibility(View.VISIBLE);
	        bookmarkButton.getDrawable().setAlpha(0xFF);
	    } else {
	        bookmarkButton.setVisibility(View.GONE);
	        contentButton.setBackgroundDrawable(getResources().
	                getDrawable(R.drawable.toolbar_btn_mid));
	    }

	    bottomToolbar.setNightMode(MagzineReader.getInstance().readerController.nightMode);
	    
        WindowManager.LayoutParams params = MagzineReader.getInstance().getWindow().getAttributes();
        // The stored 0–255 brightness becomes the window's 0–1 range; for example, 153 gives 0.6.
        params.screenBrightness = MagzineReader.getInstance().readerController.brightness / 255.0f;
        MagzineReader.getInstance().getWindow().setAttributes(params);
	    
	    updateFontButtons();
	    updateLightButtons();
	}

	public void setTitle(String title) {
	    if (null != title) {
	        titleText.setText(title);
	    } else {
	        // A null title clears any earlier text rather than keeping it.
	        titleText.setText("");
	    }
	}

	/**
	 * The argument means hide: true hides all three bars, and false shows them and refreshes the
	 * button states so they match any settings changed while the bars were hidden.
	 */
	public void setToolbarVisible(boolean hide) {
		if (hide) {
			titleBar.setVisibility(View.GONE);
			indicatorBar.setVisibility(View.GONE);
			bottomToolbar.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			indicatorBar.setVisibility(View.VISIBLE);
			bottomToolbar.setVisibility(View.VISIBLE);
			updateFontButtons();
			updateLightButtons();
		}
	}

    /**
     * setProgress sets the indicator's page count, while setIndicatorPage moves its current page.
     */
    public void setProgress(int pages) {
	    indicatorBar.setPageCount(pages);
	}
	
	public void setIndicatorPage(int pageNo) {
	    indicatorBar.setCurrentPage(pageNo, true);
	}
	
	public void updateFontButtons() {
        int size = MagzineReader.getInstance().readerController.fontSize;
        // 35 and 12 match the clamps in ReaderBottomToolListener, so at a limit only the button
        // that moves away from it stays enabled; a size of 24 enables both.
        if (size >= 35) {
            bottomToolbar.setButtonEnabled(BottomToolItem.FONT_INCREASE, false);
            bottomToolbar.setButtonEnabled(BottomToolItem.FONT_DECREASE,true);
        } else if (size <= 12) {
            bottomToolbar.setButtonEnabled(BottomToolItem.FONT_DECREASE,false);
            bottomToolbar.setButtonEnabled(BottomToolItem.FONT_INCREASE, true);
        } else {
            bottomToolbar.setButtonEnabled(BottomToolItem.FONT_INCREASE,true);
            bottomToolbar.setButtonEnabled(BottomToolItem.FONT_DECREASE,true);
        }
    }
	
	protected void updateLightButtons() {
        int i = MagzineReader.getInstance().readerController.brightness;
        // The limits 255 and 30 match the brightness clamps, so a value at either end disables
        // only the button that would push past it; for example, 30 leaves LIGHT_UP enabled.
        if (255 <= i) {
            bottomToolbar.setButtonEnabled(BottomToolItem.LIGHT_UP, false);
            bottomToolbar.setButtonEnabled(BottomToolItem.LIGHT_DOWN,true);
        } else if (30 >= i) {
            bottomToolbar.setButtonEnabled(BottomToolItem.LIGHT_DOWN, false);
            bottomToolbar.setButtonEnabled(BottomToolItem.LIGHT_UP,true);
        } else {
            bottomToolbar.setButtonEnabled(BottomToolItem.LIGHT_UP,true);
            bottomToolbar.setButtonEnabled(BottomToolItem.LIGHT_DOWN,true);
        }
	}
}
