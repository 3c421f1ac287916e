/*
 * Flash element that adds nothing to ZineFather; its paint leaves the canvas untouched.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

/***********************************************************************************************
* Flash对象
************************************************************************************************/
public class ZineFlash extends ZineFather
{
	public void paint(Canvas g)
	{
	}
}
