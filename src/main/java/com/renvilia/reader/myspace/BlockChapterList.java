/*
 * Shows one or two chapter-list blocks built from string lists in the launching intent, stacked in
 * a scroll view under a title. onCreate finishes any earlier instance, then readChapterLists
 * builds the blocks and buildPage puts their views into the layout; onDestroy releases every
 * block. The back key finishes the screen only on the release of a press that began here.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.PhysicalBookBlock;

import java.util.ArrayList;
import java.util.LinkedList;

public class BlockChapterList extends ScreenManager {

	private LinearLayout container;
	private static BlockChapterList instance = null;
	private ScrollView scrollView = null;
	private ArrayList blockViews = new ArrayList();
	public ErrorDialog helper = null;
	private int pageState = 0;
	private boolean backPressed = false;
	private static LinkedList pendingViews = new LinkedList();
	public boolean visible = true;
	private String mBookName = null;

	/**
	 * Clears blockViews first, so a repeat call does not duplicate blocks. "list" together with
	 * "list1" and BOOKNAME_TAG gives the first block; "ChapterNameArrayList" with BOOKNAME gives a
	 * second block that passes that one list for both list arguments. An empty or missing list
	 * adds no block.
	 */
	private void readChapterLists() {
		blockViews.clear();
		Intent intent = this.getIntent();
		ArrayList arrayList = intent.getStringArrayListExtra("list");
		ArrayList arrayList1 = intent.getStringArrayListExtra("ChapterNameArrayList");

		ArrayList arrayList2 = intent.getStringArrayListExtra("list1");
		if (arrayList != null && arrayList.size() != 0) {
			mBookName = intent.getStringExtra("BOOKNAME_TAG");
			PhysicalBookBlock pbb = new PhysicalBookBlock(this, mBookName,
					arrayList, false, arrayList2, true, false, false);
			blockViews.add(pbb);
		}
		if (arrayList1 != null && arrayList1.size() != 0) {
			String bookname = intent.getStringExtra("BOOKNAME");
			PhysicalBookBlock chapterNameBlock = new PhysicalBookBlock(this, bookname,
					arrayList1, false, arrayList1, true, true,true);
			blockViews.add(chapterNameBlock);
		}
	}

	/**
	 * The title shows mBookName, which is set only when the "list" extra is non-empty. Null
	 * entries are skipped, and the scroll view starts at the top.
	 */
	private void buildPage() {
		setContentView(R.layout.chapter_main_page);
		TextView chapterList = (TextView) findViewById(R.id.chapter_list_title);
		chapterList.setText(mBookName);
		container = (LinearLayout) findViewById(R.id.book_main_page_layout);
		container.removeAllViews();
		for (int i = 0; i < blockViews.size(); i++) {
			if (blockViews.get(i) != null) {
				container.addView(((BaseBlock) blockViews.get(i))
						.getContentView());
			}
		}
		container.setBackgroundColor(getResources().getColor(
				R.color.background_color_oct));
		scrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);

		scrollView.scrollTo(0, 0);
	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		mContext = this;
		Window w = getWindow();
		w.getDecorView().setBackgroundColor(
				getResources().getColor(R.color.background_color_oct));
		pageState = 1;
		instance = this;
		// readChapterLists must run before buildPage, which lays out the blocks it built.
		readChapterLists();
		buildPage();
	}

	/**
	 * Releases each non-null block, then clears and nulls the list.
	 */
	public void onDestroy() {
		super.onDestroy();

		pageState = 0;
		if (blockViews != null && !blockViews.isEmpty()) {
			for (int i = 0; i < blockViews.size(); i++) {
				if (blockViews.get(i) != null) {
					((BaseBlock) blockViews.get(i)).release();
				}
			}
			blockViews.clear();
			blockViews = null;
		}

	}

	/**
	 * Checks the event's key code rather than the keyCode argument; a back press is only recorded,
	 * and onKeyUp finishes on the matching release.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backPressed = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (backPressed) {
				backPressed = false;
				finish();
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	protected void onPause() {
		super.onPause();

	}

}
