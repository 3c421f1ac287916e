/*
 * Extends ZineFather with a paint method that draws nothing on the canvas.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

public class ZineButtonGif extends ZineFather
{
	@Override
	public void paint(Canvas g)
	{

	}
}
