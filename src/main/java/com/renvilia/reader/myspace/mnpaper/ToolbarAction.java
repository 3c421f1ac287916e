/*
 * The five toolbar commands; BottomToolbarPopup.updateButtonState ignores NIGHT_MODE.
 */
package com.renvilia.reader.myspace.mnpaper;

public enum ToolbarAction {
	
	FONT_INCREASE,
	FONT_DECREASE,
	NIGHT_MODE,
	LIGHT_UP,
	LIGHT_DOWN;
}
