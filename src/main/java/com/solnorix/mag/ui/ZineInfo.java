/*
 * Serializable record of one magazine: its file location, a cover bitmap, catalogue strings that
 * start empty, and numeric layout and cover fields, all public and set from outside.
 */
package com.solnorix.mag.ui;

import android.graphics.Bitmap;

import java.io.Serializable;

/***********************************************************************************************
* 杂志主要信息，缓存数据
************************************************************************************************/
public class ZineInfo implements Serializable
{
	public Bitmap img = null;
	public String filePath = null;
	public String fileName = null;
	
	public String iName = "";
	public String iSubject = "";
	public String iSize = "";
	public String iSort = "";
	public String iDate = "";
	public String iDesc = "";
	public String iAuthor = "";
	public String iISDN = "";
	public int iVersion;
	public boolean iContinuous = false;
	public int iManufacturing;
	
	public int iFirstPageId;
	public int iCoverOffset;
	public int iCoverSize;
	public int iChannel;
	public int iPlatform;
	/**
	 * Starts at -1, while the other int fields start at 0.
	 */
	public int iBackgroundMusicId = -1;
	public int iScreenSize;
	
	public int isRead = 0;
	
	/**
	 * Joins name and date with a fixed separator, e.g. the name "Spring" yields
	 * "Spring***-------*******" followed by iDate.
	 */
	public String toString() 
	{
		return iName+"***-------*******"+iDate;
	}
	
	public void setImage(boolean flag )
	{

	}
}
