/*
 * JP2 element that only inherits type and id; its paint draws nothing.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

/***********************************************************************************************
* JP2对象
************************************************************************************************/
public class ZineJP2 extends ZineFather
{
	public void paint(Canvas g)
	{	
	}
}
