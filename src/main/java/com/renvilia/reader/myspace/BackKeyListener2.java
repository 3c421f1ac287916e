/*
 * Callback notified by KeyBackDialog when the back key is released.
 */
package com.renvilia.reader.myspace;

public interface BackKeyListener2 {
	void onBackKey();
}
