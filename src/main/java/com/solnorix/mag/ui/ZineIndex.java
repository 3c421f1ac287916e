/*
 * Index element holding the previous, current and next page numbers in public fields, all starting
 * at 0; paint draws nothing.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

/***********************************************************************************************
* 目录
************************************************************************************************/
public class ZineIndex extends ZineFather
{
	public int iPrevPage = 0 ;//以前的页码
	public int iNoncePage = 0;//现在页码
	public int iNextPage = 0;//后面的页码
	
	public void paint(Canvas g)
	{
	}
}
