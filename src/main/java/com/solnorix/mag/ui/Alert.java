/*
 * Extends ZineFather with raw data and an id string; paint draws nothing.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

public class Alert extends ZineFather
{
	byte[] data = null;

	String cid = null;

	@Override
	public void paint(Canvas g)
	{
	}
}
