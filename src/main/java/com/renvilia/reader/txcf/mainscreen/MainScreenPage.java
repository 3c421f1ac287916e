/*
 * Contract for a page shown on the main screen: it issues its own request, receives the host's
 * resume, pause and stop calls, and handles key events and context menus.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

public interface MainScreenPage {

	void sendRequest();
	void setResumed(boolean resumed);
	void onResume();
	void onPause();
	void onStop();
	boolean dispatchKeyEvent(KeyEvent event);
	
	void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);
	boolean onContextItemSelected(MenuItem item);
}
