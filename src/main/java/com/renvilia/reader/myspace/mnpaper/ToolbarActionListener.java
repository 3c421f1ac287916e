/*
 * Receives each toolbar button press as a ToolbarAction; it is registered through
 * BottomToolbarPopup.setListener.
 */
package com.renvilia.reader.myspace.mnpaper;

public interface ToolbarActionListener {
	
	public void onAction(ToolbarAction action);
}
