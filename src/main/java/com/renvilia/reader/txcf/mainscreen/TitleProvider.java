/*
 * Single-method contract whose updateNormalBackgrounds call returns a String.
 */
package com.renvilia.reader.txcf.mainscreen;

public interface TitleProvider {
	
	String updateNormalBackgrounds();
}
