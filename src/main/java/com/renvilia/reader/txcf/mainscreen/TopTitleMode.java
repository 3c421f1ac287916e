/*
 * The two title bar states: the normal title and the page-switch variant.
 */
package com.renvilia.reader.txcf.mainscreen;

enum TopTitleMode {
	
	TOP_TITLE_MODE_NORMAL,
	TOP_TITLE_MODE_PAGE_SWITCH
}
