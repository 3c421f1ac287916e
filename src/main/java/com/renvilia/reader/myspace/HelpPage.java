/*
 * Shows one help text chosen by the page extra and counts taps on it. clickCount, handler and
 * resetCountTask are package fields for HelpPageTapListener and HelpPageResetTask, which both
 * receive this screen. The handler belongs to the UI thread, so the reset task runs there.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

/**
 * One help topic: extra "page" picks the text, extra "page_name" is the title. Three quick taps
 * on the text show the tag number dialog.
 */
public class HelpPage extends ScreenManager {

	int clickCount = 0;
	final Handler handler = new Handler();
	final Runnable resetCountTask = new HelpPageResetTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_page);
		// A missing extra means page 0.
		int page = getIntent().getIntExtra("page", 0);
		String[] texts = getResources().getStringArray(R.array.help_page_texts);
		((TextView) findViewById(R.id.help_page_title)).setText(getIntent().getStringExtra("page_name"));
		TextView text = (TextView) findViewById(R.id.help_page_text);
		// A page out of range, for example -1 or texts.length, shows an empty text instead of
		// throwing.
		text.setText(page >= 0 && page < texts.length ? texts[page] : "");
		text.setOnClickListener(new HelpPageTapListener(this));
	}

	/**
	 * The tag number dialog was confirmed: counting starts again.
	 */
	public void onTagNumConfirmed() {
		// The pending reset is removed before the count is zeroed, so a queued task cannot act
		// afterwards.
		handler.removeCallbacks(resetCountTask);
		clickCount = 0;
	}

	@Override
	protected void onDestroy() {
		// Removes any pending reset so it does not run after the screen is gone.
		handler.removeCallbacks(resetCountTask);
		super.onDestroy();
	}
}
