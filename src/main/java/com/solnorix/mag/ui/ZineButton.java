/*
 * Models a rectangular button on a page: two corner points define the hit area, an action command
 * and resource id are stored for callers, and run starts optional background music. Corner setters
 * also log each new value through F.out.
 */
package com.solnorix.mag.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solnorix.mag.F;

import java.util.Vector;

public class ZineButton extends ZineFather implements ZineListener
{
	int actionResId;

	int actionCmd;

	/**
	 * Opposite corners in any order; isPress normalizes them with min and max.
	 */
	int X1, X2, Y1, Y2;

	int scale = 200;

	boolean isDraw = false;

	int buttonType = -1;

	public Vector veBackground = null;

	ZineResource backgroundImg;

	ZineColor backgroundColor;

	ZineMusic backgroundMusic;

	private Bitmap imgButton = null;

	public ZineButton()
	{
		// The background list always exists after construction, so callers can add to it directly.
		veBackground = new Vector();
		imgButton = null;
	}

	boolean is = false;

	public void drawHand(Canvas canvas)
	{

	}

	public int getActionCmd()
	{
		return actionCmd;
	}

	public int getActionResId()
	{
		return actionResId;
	}

	public ZineResource getBackgroundImg()
	{
		return backgroundImg;
	}

	public int getX1()
	{
		return X1;
	}

	public int getX2()
	{
		return X2;
	}

	public int getY1()
	{
		return Y1;
	}

	public int getY2()
	{
		return Y2;
	}

	public boolean isPress(int x, int y)
	{
		// Edges count as inside: with X1 = 100 and X2 = 20, any x from 20 to 100 passes.
		if (x >= Math.min(X1, X2) && x <= Math.max(X1, X2)
				&& y >= Math.min(Y1, Y2) && y <= Math.max(Y1, Y2))
		{
			return true;
		}
		return false;
	}

	@Override
	public void paint(Canvas g)
	{

	}

	public void run()
	{
		// Without music, run does nothing.
		if (backgroundMusic != null)
		{
			backgroundMusic.run();
		}
	}

	public void setActionCmd(int actionCmd)
	{
		this.actionCmd = actionCmd;
	}

	public void setActionResId(int actionResId)
	{
		this.actionResId = actionResId;
	}

	public void setBackgroundColor(ZineColor backgroundClzor)
	{
		this.backgroundColor = backgroundClzor;
	}

	public void setBackgroundImg(ZineResource backgroundImg)
	{
		this.backgroundImg = backgroundImg;
	}

	public void setBackgroundMusic(ZineMusic backgroundMusic)
	{
		this.backgroundMusic = backgroundMusic;
	}

	public void setButtonType(int type)
	{
		buttonType = type;
	}

	public void setDraw(boolean isDraw)
	{
		this.isDraw = isDraw;
	}

	public void setX1(int x1)
	{
		X1 = x1;
		// Logs the label and value joined, so "X1" with 40 gives "X140".
		F.out("X1" + x1);
	}

	public void setX2(int x2)
	{
		X2 = x2;
		F.out("X2" + x2);
	}

	public void setY1(int y1)
	{
		Y1 = y1;
		F.out("Y1" + y1);
	}

	public void setY2(int y2)
	{
		Y2 = y2;
		F.out("Y2" + y2);
	}

}
