/*
 * Packs three colour bytes into one opaque Android colour int.
 */
package com.solnorix.mag.ui;

import android.graphics.Color;

/***********************************************************************************************
* 颜色对象
************************************************************************************************/
public class ZineColor
{
	/**
	 * Opaque colour made of the three channels; each byte is read unsigned.
	 */
	int color;

	public ZineColor(byte red, byte green, byte blue)
	{
		// Java bytes are signed: (byte) 200 is -56, and & 0xFF brings it back to 200. Color.rgb
		// sets alpha to 255.
		this.color = Color.rgb(red & 0xFF, green & 0xFF, blue & 0xFF);
	}
}
