/*
 * Shows a book's description, with a title and an action button chosen by the
 * BOOK_DESCRIPTION_TYPE extra. onCreate finishes any earlier instance and sets the layout.
 * readArguments then stores the intent extras in fields and sets the title, and initViews fills in
 * the text and the button. Taps go to BookDescriptionReadClickListener, which receives this
 * activity, and the menu key is swallowed.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class BookDescription extends ScreenManager {
	private static BookDescription instance;
	private Context mContext = null;
	private TextView tv_bookDescrip;
	private Button bt_action;

	/**
	 * Package-private fields hold the remaining extras; absent strings are null, the chapter
	 * number is 0 and the continue flag is false.
	 */
	String bookDescription_type;
	private String bookDescription_content = null;
	String bookDescription_bookName;
	String bookDescription_contentId;
	String bookDescription_chargeMode;
	String bookDescription_bigLogo;
	String bookDescription_authorName;
	String bookDescription_pageId;
	String bookDescription_blockId;
	String bookDescription_chapterId;
	int bookDescription_chapterNum;
	boolean bookDescription_isContinueRead;

	/**
	 * Needs setContentView to have run, since applyTitle looks up the title view. The description
	 * is a fixed prefix string with BOOK_DESCRIPTION_TAG appended when present, so a missing tag
	 * leaves only the prefix.
	 */
	private void readArguments() {
		Intent i = getIntent();
		bookDescription_type = i.getStringExtra("BOOK_DESCRIPTION_TYPE");

		// The title is set before the other extras are read. A missing BOOK_DESCRIPTION_TYPE gives
		// the magazine title here, and initViews checks for null.
		applyTitle(bookDescription_type);

		String bookDescription_tag = i.getStringExtra("BOOK_DESCRIPTION_TAG");
		bookDescription_content = getString(R.string.abstract_description_2);

		if (bookDescription_tag != null) {
			bookDescription_content += bookDescription_tag;
		}

		bookDescription_bookName = i
				.getStringExtra("BOOK_DESCRIPTION_BOOKNAME");
		bookDescription_contentId = i
				.getStringExtra("BOOK_DESCRIPTION_CONTENTID");
		bookDescription_chargeMode = i
				.getStringExtra("BOOK_DESCRIPTION_CHARGEMODE");
		bookDescription_bigLogo = i
				.getStringExtra("BOOK_DESCRIPTION_BIGLOGO");
		bookDescription_authorName = i
				.getStringExtra("BOOK_DESCRIPTION_AUTHORNAME");
		bookDescription_pageId = i.getStringExtra("PAGE_ID_TAG");
		bookDescription_blockId = i.getStringExtra("BLOCK_ID_TAG");
		bookDescription_chapterId = i.getStringExtra("CHAPTER_ID_TAG");
		bookDescription_chapterNum = i.getIntExtra("CHAPTER_NUM_TAG",
				0);
		bookDescription_isContinueRead = i.getBooleanExtra("IS_CONTINUE_READ",
				false);
	}

	/**
	 * Types "1" and "47" share the book title, "2" gives the comic title and "5" the listen title;
	 * any other value, including null, gives the magazine title.
	 */
	private void applyTitle(String type) {
		TextView t = (TextView) findViewById(R.id.description_title);
		if ("1".equalsIgnoreCase(type)) {
			t.setText(R.string.bookdescription_title);
		} else if ("2".equalsIgnoreCase(type)) {
			t.setText(R.string.bookdescription_comic_title);
		} else if ("5".equalsIgnoreCase(type)) {
			t.setText(R.string.bookdescription_listenbook_title);
		} else if ("47".equalsIgnoreCase(type)) {
			t.setText(R.string.bookdescription_title);	
		} else {
			t.setText(R.string.bookdescription_magazine_title);
		}
	}

	/**
	 * The button text depends on the type and the continue flag: "1" read, "5" listen, "2" or "3"
	 * watch, each in a continue or a start form. "47" hides the button, while null and other types
	 * keep the layout's own text. The click listener is set in every case.
	 */
	private void initViews() {
		tv_bookDescrip = (TextView) findViewById(R.id.description_content);
		tv_bookDescrip.setText(bookDescription_content);

		bt_action = (Button) findViewById(R.id.description_immediately_read);

		if (bookDescription_type != null) {
			if (bookDescription_type.equalsIgnoreCase("1")) {
				if (bookDescription_isContinueRead) {
					bt_action.setText(R.string.abstract_continue_read);
				} else {
					bt_action.setText(R.string.abstract_immediately_read);
				}
			} else if (bookDescription_type
					.equalsIgnoreCase("5")) {
				if (bookDescription_isContinueRead) {
					bt_action.setText(R.string.abstract_continue_listen);
				} else {
					bt_action.setText(R.string.abstract_immediately_listen);
				}
			} else if (bookDescription_type
					.equalsIgnoreCase("2")
					|| bookDescription_type
							.equalsIgnoreCase("3")) {
				if (bookDescription_isContinueRead) {
					bt_action.setText(R.string.abstract_continue_watch);
				} else {
					bt_action.setText(R.string.abstract_immediately_watch);
				}
			} else if (bookDescription_type
					.equalsIgnoreCase("47")) {
				bt_action.setVisibility(View.GONE);
			}
		}
		bt_action.setOnClickListener(new BookDescriptionReadClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
	
		// Ensure unique instance
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		// The layout must be set before readArguments and initViews look up views.
		setContentView(R.layout.book_description);
		readArguments();
		initViews();

	}

	/**
	 * The menu key is consumed with no action; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
}
