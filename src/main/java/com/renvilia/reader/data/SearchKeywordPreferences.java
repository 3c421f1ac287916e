/*
 * Reads per-type search ids and last keywords from the private ReaderSearchKeyword preferences
 * file. loadPreferences must run first, because it sets the shared static prefs and editor that
 * every getter uses directly.
 */
package com.renvilia.reader.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchKeywordPreferences
{
	protected static SharedPreferences prefs;
    protected static SharedPreferences.Editor editor;
	
	/**
	 * Id defaults when unset: book "1", comic "2", magazine "3", listenbook "5", local "99"; every
	 * keyword getter defaults to an empty string.
	 */
	public static String getBookId()
	{
		return prefs.getString("book_id", "1");
	}
	
	/**
	 * Calling this again replaces both fields, and only prefs is read by the getters shown.
	 */
	public static void loadPreferences(Context context)
    {
		try
	    {
	    	prefs = context.getSharedPreferences("ReaderSearchKeyword", Context.MODE_PRIVATE);
	        editor = prefs.edit();
	    }
	    catch (Exception e)
	    {
	        // The exception is only printed, so a failed first load leaves prefs null.
	        System.out.println("load(Activity a)="+e);
	    }
    }
	
	public static String getComicId()
	{
		return prefs.getString("comic_id", "2");
	}
	
	public static String getMagazineId()
	{
		return prefs.getString("magazine_id", "3");
	}
	
	public static String getLocalId()
	{
		return prefs.getString("local_id", "99");
	}
	
	public static String getListenbookId()
	{
		return prefs.getString("listenbook_id", "5");
	}
	
	public static String getBookKeyword()
	{
		return prefs.getString("book_keyword", "");
	}
	
	public static String getComicKeyword()
	{
		return prefs.getString("comic_keyword", "");
	}
	
	public static String getMagazineKeyword()
	{
		return prefs.getString("magazine_keyword", "");
	}
	
	public static String getAllKeyword()
	{
		return prefs.getString("all_keyword", "");
	}
	
	public static String getLocalKeyword()
	{
		return prefs.getString("local_keyword", "");
	}
	
	public static String getListenbookKeyword()
	{
		return prefs.getString("listenbook_keyword", "");
	}
	
	public static String getPhysicalbookKeyword()
	{
		return prefs.getString("physicalbook_keyword", "");
	}
}
