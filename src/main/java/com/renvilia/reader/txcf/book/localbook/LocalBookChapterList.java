/*
 * A ListActivity that shows the titles from the starting intent. offsets is paired with titles by
 * index and is package-visible so that ChapterPickListener can turn the tapped row into the
 * result.
 */
package com.renvilia.reader.txcf.book.localbook;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 本地书目录: the chapter titles found in a local book; the chapter picked goes back to the
 * reader as its character offset.
 */
public class LocalBookChapterList extends ListActivity {

	/**
	 * Extra keys shared with the caller. EXTRA_TITLES and EXTRA_OFFSETS are read from the starting
	 * intent, and EXTRA_OFFSET is written into the result.
	 */
	public static final String EXTRA_TITLES = "titles";
	public static final String EXTRA_OFFSETS = "offsets";
	public static final String EXTRA_OFFSET = "offset";

	ArrayList<Integer> offsets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> titles = getIntent().getStringArrayListExtra(EXTRA_TITLES);
		offsets = getIntent().getIntegerArrayListExtra(EXTRA_OFFSETS);
		// Missing titles give an empty list. offsets may stay null, which the click listener
		// checks for.
		if (titles == null) {
			titles = new ArrayList<String>();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		getListView().setOnItemClickListener(new ChapterPickListener(this));
	}
}
