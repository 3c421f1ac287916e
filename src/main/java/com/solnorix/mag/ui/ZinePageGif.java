/*
 * Page GIF element with no state of its own; paint is empty and draws nothing.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

/***********************************************************************************************
* GIF图片
************************************************************************************************/
public class ZinePageGif extends ZineFather
{
	public void paint(Canvas g)
	{	
	}
}
