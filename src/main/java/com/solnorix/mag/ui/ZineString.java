/*
 * Text-area element that keeps the string given to its constructor, possibly null, in a
 * package-visible field; paint draws nothing.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

/***********************************************************************************************
* 文字区域对象
************************************************************************************************/
public class ZineString extends ZineFather
{
	String str = null;
	
	public ZineString(String str)
	{
		this.str = str;
	}
	
	public void paint(Canvas g)
	{	
	}
}
