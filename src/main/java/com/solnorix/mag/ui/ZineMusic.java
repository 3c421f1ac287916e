/*
 * Music element: run hands the shared static Volume, this object's loop flag and its MIME type to
 * MusicPlayer.playSound, and paint draws nothing.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

import com.solnorix.Zengine.MusicPlayer;

/***********************************************************************************************
* 音乐对象
************************************************************************************************/
public class ZineMusic extends ZineFather implements ZineListener
{
	/**
	 * Static, so one volume applies to every music object.
	 */
	public static int Volume=100;	
	
	/**
	 * Hides ZineFather.id, so getId and setId work on the parent's field, not on this one.
	 */
	public int id = 0;// 音乐文件id
	public byte cmd = 0;
	public String musicType = "audio/mpeg";
	byte iIsLoop = 0;//是否是循环
	int iDelay = 0;//执行的延迟
	
	public void setLoop(byte iIsLoop)
	{	
		this.iIsLoop = iIsLoop;
	}
	public void setDelay(int iDelay)
	{	
		this.iDelay = iDelay;
	}
	
	
	public void paint(Canvas g)
	{	
		
	}
	
	
	//开始播放
	public void run()
	{
		MusicPlayer.playSound( Volume , iIsLoop,musicType);
	}
		
}
