/*
 * Holds the title, tag and position of one top tab, with position starting at 0.
 */
package com.renvilia.reader.txcf.mainscreen;

class TopNavigationItem {
	
	String title;
	int position;
	String tag;
	
	final TopNavigationView navigationView;
	
	TopNavigationItem(TopNavigationView view) {
		this.navigationView = view;
		position = 0;
	}
}
