/*
 * Help index screen. It loads the topic names from a string array resource into a simple list, and
 * HelpPageItemClickListener, given this screen, handles the taps.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * “帮助”页面: the list of help topics; a tap opens the topic in HelpPage.
 */
public class HelpMainPage extends ScreenManager {

	/** Topic names in list order; the position of a row is the page HelpPage shows. */
	ArrayList<String> pageNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_main_page);
		// Copied out of the fixed-size list from Arrays.asList into a growable ArrayList, which
		// the adapter and the click listener share.
		pageNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.help_page_names)));
		ListView listView = (ListView) findViewById(R.id.help_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pageNames));
		listView.setOnItemClickListener(new HelpPageItemClickListener(this));
	}
}
