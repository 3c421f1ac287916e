/*
 * Holds the title, tag and position of one bottom tab, with position starting at 0.
 */
package com.renvilia.reader.txcf.mainscreen;

class BottomNavigationItem {
	
	String title;
	int position;
	String tag;
	
	final BottomNavigationView navigationView;
	
	BottomNavigationItem(BottomNavigationView view) {
		this.navigationView = view;
		this.position = 0;
	}
}
