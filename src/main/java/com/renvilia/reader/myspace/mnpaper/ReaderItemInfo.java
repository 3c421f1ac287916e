/*
 * Exposes a position and a label through getters only; no code here sets them.
 */
package com.renvilia.reader.myspace.mnpaper;

public class ReaderItemInfo {
	private int position;
	private String label;

	public int getPosition() {
		return position;
	}

	public String getLabel() {
		return label;
	}
}
