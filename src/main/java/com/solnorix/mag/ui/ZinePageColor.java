/*
 * Page-colour element whose paint draws nothing.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

public class ZinePageColor extends ZineFather
{
	public void paint(Canvas g)
	{
	}
	
}
