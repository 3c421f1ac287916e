/*
 * Image element that stores an x,y position with plain accessors and has fields for a bitmap, a
 * small bitmap, an alpha value and four direction flags; getInt2 decodes a two-byte big-endian
 * value.
 */
package com.solnorix.mag.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/***********************************************************************************************
* JPG图片
************************************************************************************************/
public class ZineImage extends ZineFather
{
	
	private Bitmap img = null;
	Bitmap imgSmall = null;
	
	int sAX;
	int sAY;
	int w;
	int h;
	
	int x;
	int y;
	
	int transparency = 180;//透明度
	boolean isRight = false;
	boolean isLeft = false;
	boolean isDown = false;
	boolean isUp = false;
	boolean isDrawSmallImg = false;
	
	String strTmp = "";
	byte[] width = new byte[2];
	byte[] height = new byte[2];
	long imgMemorry = 0L;
	
	public void setX(int value)
	{
		this.x = value;
	}
	
	public void setY(int value)
	{
		this.y = value;
	}
	
	public int getX()
	{
		return this.x;
	}
	
	public int getY()
	{
		return this.y;
	}
	
	/**
	 * Reads only date[0] and date[1], high byte first, masking each with 0xff so it counts as
	 * unsigned: {0x01, 0x02} gives 258 and {0xFF, 0xFF} gives 65535, and a shorter array throws.
	 */
	public int getInt2(byte[] date)
	{
			int val = 0;
			for(int i = 0; i < 2; i++ )
			{
					val <<= 8;
					val |= date[i]&0xff;
			}
			return val;
	}
	
	
		
	// 获取图片
	public Bitmap getImg( )
	{
		return img;
	}
	
	// 加载图片
	public void setImg( byte[] imgByte)
	{
	}	
	
	
	
	// 键盘输入
	public void keyPressed(int keyCode)
	{
	}

	// 键盘抬起
	public void keyReleased( int keyCode )
	{
	}
	
	
	public void paint(Canvas g)
	{
	}
}
