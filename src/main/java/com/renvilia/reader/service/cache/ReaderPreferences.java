/*
 * Wraps one SharedPreferences file named "ReaderService" in static getters and setters. initialize
 * must run before anything else, because every other method dereferences the static preferences or
 * editor field. Setters only stage values on the shared editor; nothing is persisted until
 * commit() writes all pending puts together.
 */
package com.renvilia.reader.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvilia.reader.service.util.NLog;

public class ReaderPreferences
{

	/**
	 * Shared by all callers. It is set once by initialize and remains null if initialize never ran
	 * or threw.
	 */
	protected static SharedPreferences preferences;

	protected static SharedPreferences.Editor editor;

	private static String backPos = "BACKPOS";


	private static String fontPos = "FONTPOS";



	private static String backAngle = "BACKANGLE";

	private static String fontAngle = "FONTANGLE";

	private static String fontColor = "FONTCOLOR";

	private static String backColor = "BACKCOLOR";
	
	/**
	 * A failure is caught and logged, so the fields keep their previous values; if they were never
	 * set, later calls throw NullPointerException.
	 */
	public static void initialize(Context context)
	{
		try
		{
			preferences = context.getSharedPreferences("ReaderService", Context.MODE_PRIVATE);
			editor = preferences.edit();
		}
		catch (Exception e)
		{
			NLog.error("ReaderPreferences", "Dev0000000 load(Activity a)=" + e);
		}
	}
	
	public static void setUserId(String userId)
	{
		editor.putString("user_id", userId);
	}

	public static void setUpdateMust(boolean isMust)
	{
		editor.putBoolean("update_must", isMust);
	}

	public static boolean commit()
	{
		// Writes synchronously and returns false if the values could not be persisted.
		return editor.commit();
	}

	public static String getUserId()
	{
		return preferences.getString("user_id", null);
	}
	
	public static void setTimestamp(String timestamp)
	{
		editor.putString("timestamp", timestamp);
	}

	public static String getTimestamp()
	{
		// When no timestamp is stored, the default is a fourteen-digit year-to-second string set
		// at the epoch.
		return preferences.getString("timestamp", "19700101000000");
	}


	public static void setUpdateVersion(String updateVersion)
	{
		editor.putString("update_version", updateVersion);
	}


	public static String getSettingStorePosition()
	{
		// verifyStorageLocation treats this empty-string default as "no position chosen yet".
		return preferences.getString("setting_store_position", "");
	}

	public static void setUpdateUrl(String updateUrl)
	{
		editor.putString("update_url", updateUrl);
	}

	public static String getClientVersion()
	{
		return preferences.getString("client_version", null);
	}

	public static void setUpdateMessage(String updateMessage)
	{
		editor.putString("update_message", updateMessage);
	}

	public static void setSettingStorePosition(String position)
	{
		editor.putString("setting_store_position", position);
	}

	public static void setLocalPageId(String localPageId)
	{
		editor.putString("local_pageid", localPageId);
	}

	public static void setLocalPageName(String localPageName)
	{
		editor.putString("local_pagename", localPageName);
	}

	public static void setClientVersion(String clientVersion)
	{
		editor.putString("client_version", clientVersion);
	}
}
