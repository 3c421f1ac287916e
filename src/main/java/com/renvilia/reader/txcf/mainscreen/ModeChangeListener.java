/*
 * Callback that receives the tag string of a chosen navigation item.
 */
package com.renvilia.reader.txcf.mainscreen;

public interface ModeChangeListener {
	
	void onModeSelected(String key);
}
