/*
 * GIF element with no state of its own; paint draws nothing on the canvas.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

/***********************************************************************************************
* GIF对象
************************************************************************************************/
public class ZineGif extends ZineFather
{
	public void paint(Canvas g)
	{	
	}
}
