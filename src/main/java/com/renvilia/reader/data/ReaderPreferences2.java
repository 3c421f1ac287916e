/*
 * Keeps reader settings and account values as static accessors over two private SharedPreferences
 * files: CMReader for named keys and BookAbstract for caller-chosen keys. loadPreferences, or its
 * alias init, opens CMReader, and loadAbstractPreferences opens BookAbstract; each caches one
 * shared Editor. The accessors read and write these static fields directly, so the matching load
 * call must run first. Setters only stage values on the shared editor, and getters keep returning
 * the stored value until commitReader, save or commitAbstract writes them. The methods at the end
 * are aliases that forward to the keyed accessors.
 */
package com.renvilia.reader.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.renvilia.reader.drm.CredentialStore;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.book.BookStyle;

public class ReaderPreferences2
{
	/**
	 * Null until loadPreferences succeeds; shared by every CMReader getter and returned as is by
	 * getReaderPrefs.
	 */
	protected static SharedPreferences readerPrefs = null;
	/**
	 * One editor for the whole app: puts from any caller accumulate here and are written together
	 * by the next commitReader.
	 */
	protected static SharedPreferences.Editor readerEditor = null;
	/**
	 * Points at the separate BookAbstract file and is set only by loadAbstractPreferences; init
	 * does not open it.
	 */
	protected static SharedPreferences abstractPrefs = null;
	protected static SharedPreferences.Editor abstractEditor = null;
	
	/**
	 * Key names for the colour, position and angle settings. Each get and set pair below uses the
	 * same field, so both sides address one entry.
	 */
	private static String keyBackPos = "BACKPOS";
	private static String keyFontPos = "FONTPOS";
	private static String keyBackAngle = "BACKANGLE";
	private static String keyFontAngle = "FONTANGLE";
	private static String keyFontColor = "FONTCOLOR";
	private static String keyBackColor = "BACKCOLOR";
	/**
	 * The stored key has a lowercase l in the middle, and values already saved depend on that
	 * exact string.
	 */
	private static String keyCurPlayStatus = "CURPlAYSTATUS";
	
	/**
	 * Like every setter here, this only stages the value; getResidentMemoryTime still returns the
	 * old one, default "0", until commitReader runs.
	 */
	public static void setResidentMemoryTime(String value)
	{
		readerEditor.putString("resident_memory_time", value);
	}
	
	public static boolean isAutoLogin()
	{
		return readerPrefs.getBoolean("auto_login", false);
	}
	
	public static void setCookie(String value)
	{
		readerEditor.putString("Cookie", value);
	}
	
	/**
	 * Audio defaults to on, while vibration in isSettingOpenVibra defaults to off.
	 */
	public static boolean isSettingOpenAudio()
	{
		return readerPrefs.getBoolean("setting_open_audio", true);
	}
	
	/**
	 * Maps a resource type code to its catalog key: "1" book_catalogid, "2" comic_catalogid, "3"
	 * magzine_catalogid, "5" listenbook_catalogid, "47" physicalbook_catalogid. Any other code,
	 * including null, gives null. Example: getCatalogId("2") reads comic_catalogid.
	 */
	private static String getCatalogKey(String resType)
	{
		String catalogkey = null;
		// equals is called on the literal, so a null resType falls through every branch without
		// throwing.
		if("1".equals(resType))
		{
			catalogkey = "book_catalogid";
		}
		else if("2".equals(resType))
		{
			catalogkey = "comic_catalogid";
		}
		else if("3".equals(resType))
		{
			catalogkey = "magzine_catalogid";
		}
		else if("5".equals(resType))
		{
			catalogkey = "listenbook_catalogid";
		}
		else if("47".equals(resType))
		{
			catalogkey = "physicalbook_catalogid";
		}
		return catalogkey;
	}
	
	public static boolean isSettingOpenVibra()
	{
		return readerPrefs.getBoolean("setting_open_vibra", false);
	}
	
	public static String getSettingAutoPlay()
	{
		return readerPrefs.getString("setting_auto_play", "second2");
	}
	
	public static String getSettingStorePosition()
	{
		return readerPrefs.getString("setting_store_position", "");
	}
	
	public static String getSettingReserverUpdate()
	{
		// Keys are case-sensitive: the capitalised Setting_reserver_update, Setting_night and
		// Setting_reader_mode are distinct from the lowercase setting_ keys.
		return readerPrefs.getString("Setting_reserver_update", "3");
	}
	
	public static boolean isNotPrompt()
	{
		return readerPrefs.getBoolean("not_prompt", false);
	}
	
	public static String getLocalPageId()
	{
		return readerPrefs.getString("local_pageid", "");
	}
	
	public static String getLocalPageName()
	{
		return readerPrefs.getString("local_pagename", "");
	}
	
	public static boolean isBindSinaWeibo()
	{
		// The key is spelled wibo here and in setBindSinaWeibo; both sides must keep that spelling
		// to reach stored bindings.
		return readerPrefs.getBoolean("is_bind_sina_wibo", false);
	}
	
	public static boolean isBindTencentWeibo()
	{
		return readerPrefs.getBoolean("is_bind_tencent_wibo", false);
	}
	
	public static boolean isBindRenrenWeibo()
	{
		return readerPrefs.getBoolean("is_bind_renren_wibo", false);
	}
	
	public static boolean isBindKaixinWeibo()
	{
		return readerPrefs.getBoolean("is_bind_kaixin_wibo", false);
	}
	
	/**
	 * Returns -99 when nothing has been committed under myprogressid.
	 */
	public static int getMyProgressId()
	{
		return readerPrefs.getInt("myprogressid", -99);
	}
	
	/**
	 * Synchronously writes all pending BookAbstract puts and returns false if the write failed.
	 */
	public static boolean commitAbstract()
	{
		return abstractEditor.commit();
	}
	
	public static boolean isBookReaderAnimOn()
	{
		return readerPrefs.getBoolean("BOOK_READER_ANIM_ON", true);
	}
	
	public static boolean isListeningBookContinuePlay()
	{
		return readerPrefs.getBoolean("Listening_BOOK_CONTINUE_PLAY", false);
	}
	
	public static String getEptAccountNumber()
	{
		return readerPrefs.getString("eptAccountnumber", "");
	}
	
	public static String getEptPassword()
	{
		return readerPrefs.getString("eptPassword", "");
	}
	
	public static boolean isBookBookmain()
	{
		return readerPrefs.getBoolean("book_bookmain", false);
	}
	
	public static boolean isAsynchronousNotify()
	{
		return readerPrefs.getBoolean("asynchronous_notify", false);
	}
	
	public static String getSearchType()
	{
		return readerPrefs.getString("search_type", "electronicbook");
	}
	
	/**
	 * This filter and the category filter below default to null rather than an empty string, so
	 * callers must check for null.
	 */
	public static String getSearchCpFilter()
	{
		return readerPrefs.getString("search_cp_filter", null);
	}
	
	public static String getSearchCatagoryFilter()
	{
		return readerPrefs.getString("search_catagory_filter", null);
	}
	
	public static int getAutoplayVelocity()
	{
		return readerPrefs.getInt("autoplay_velocity", 3);
	}
	
	public static boolean isAutoplayModeOn()
	{
		return readerPrefs.getBoolean("autoplay_mode_on", false);
	}
	
	/**
	 * Returns the shared instance itself, which is null before loadPreferences.
	 */
	public static SharedPreferences getReaderPrefs()
	{
		return readerPrefs;
	}
	
	public static void setBackPos(float fBackPos)
	{
		readerEditor.putFloat(keyBackPos, fBackPos);
	}
	
	public static void setBackColor(int iColor)
	{
		readerEditor.putInt(keyBackColor, iColor);
	}
	
	/**
	 * Must run before any CMReader accessor. Calling it again replaces both fields, so puts staged
	 * on the previous editor and not yet committed are dropped.
	 */
	public static void loadPreferences(Context main)
	{
		try
		{
			// MODE_PRIVATE limits the file to this app.
			readerPrefs = main.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
			readerEditor = readerPrefs.edit();
		}
		catch (Exception e)
		{
			// Any exception is only logged, so a failed first load leaves both fields null.
			Logger.logError("ReaderPreferences", "Neu0001943 load(Activity a)="+e);
		}
	}
	
	public static void setTokenId(String value)
	{
		readerEditor.putString("token_id", value);
	}
	
	/**
	 * The key is caller-chosen; the value stays staged on the BookAbstract editor until
	 * commitAbstract.
	 */
	public static void putAbstractValue(String key, String value)
	{
		abstractEditor.putString(key, value);
	}
	
	public static void setUserType(boolean value)
	{
		readerEditor.putBoolean("user_type", value);
	}
	
	public static int getBookReaderTheme()
	{
		return readerPrefs.getInt("BOOK_READER_THEME", 0);
	}
	
	public static String getClientVersion()
	{
		return readerPrefs.getString("client_version", null);
	}
	
	public static boolean isFirstInListenbookChannel()
	{
		return readerPrefs.getBoolean("first_in_listenbook_channel", false);
	}
	
	/**
	 * -1 when unset.
	 */
	public static int getTypeVersionPosition()
	{
		return readerPrefs.getInt("type_version_position", -1);
	}
	
	public static String getToken()
	{
		return readerPrefs.getString("token", "");
	}
	
	public static String getIsim()
	{
		return readerPrefs.getString("Isim", "");
	}
	
	public static boolean isShortcut()
	{
		return readerPrefs.getBoolean("Shortcut", true);
	}
	
	/**
	 * Sort and filter types both default to 1.
	 */
	public static int getLocalBookSortType()
	{
		return readerPrefs.getInt("local_book_sort_type", 1);
	}
	
	public static int getLocalBookFilterType()
	{
		return readerPrefs.getInt("local_book_filter_type", 1);
	}
	
	public static boolean isMemoryAlwaysSetting()
	{
		return readerPrefs.getBoolean("memory_always_setting", false);
	}
	
	/**
	 * The app timeout defaults to 60000 and is kept apart from system_screen_off_timeout, which
	 * defaults to -1.
	 */
	public static int getScreenOffTimeout()
	{
		return readerPrefs.getInt("screen_off_timeout", 60000);
	}
	
	public static int getSystemScreenOffTimeout()
	{
		return readerPrefs.getInt("system_screen_off_timeout", -1);
	}
	
	public static boolean isSubscribePushing()
	{
		return readerPrefs.getBoolean("subscribe_pushing", true);
	}
	
	public static String getPictureQuality()
	{
		return readerPrefs.getString("picture_quality", "1");
	}
	
	public static int getMnpaperFontLevel()
	{
		return readerPrefs.getInt("mnpaper_font_level", 3);
	}
	
	public static int getSystemScreenBrightnessMode()
	{
		return readerPrefs.getInt("system_screen_brightness_mode", 0);
	}
	
	public static String getResidentMemoryTime()
	{
		return readerPrefs.getString("resident_memory_time", "0");
	}
	
	public static void setBackAngle(float angle)
	{
		readerEditor.putFloat(keyBackAngle, angle);
	}
	
	public static void setFontColor(int iColor)
	{
		readerEditor.putInt(keyFontColor, iColor);
	}
	
	/**
	 * Opens BookAbstract; it must run before putAbstractValue, getAbstractValue or commitAbstract.
	 * Its log message matches loadPreferences, so the log alone does not show which file failed.
	 */
	public static void loadAbstractPreferences(Context main)
	{
		try
		{
			abstractPrefs = main.getSharedPreferences("BookAbstract", Context.MODE_PRIVATE);
			abstractEditor = abstractPrefs.edit();
		}
		catch (Exception e)
		{
			Logger.logError("ReaderPreferences", "Neu0001943 load(Activity a)="+e);
		}
	}
	
	/**
	 * CredentialStore.credentialKey changes at once, but the stored user_id changes only on
	 * commitReader, so until then getUserId and the in-memory key can differ.
	 */
	public static void setUserId(String value)
	{
		readerEditor.putString("user_id", value);
		CredentialStore.credentialKey = value;//将用户ID保存到内存
	}
	
	/**
	 * The key comes from getCatalogKey, so the value lands under a catalog key only for the mapped
	 * resType codes.
	 */
	public static void setCatalogId(String value, String resType)
	{
		readerEditor.putString(getCatalogKey(resType), value);
	}
	
	/**
	 * Writes is_offline, the key read by isOffline and isOfflineMode, so true here means offline.
	 */
	public static void setLoginMode(boolean value)
	{
		Logger.logInfo("cc", "setLoginMode: "+value);
		readerEditor.putBoolean("is_offline", value);
	}
	
	/**
	 * Synchronously writes every staged CMReader change and returns whether the write succeeded;
	 * save is an alias.
	 */
	public static boolean commitReader()
	{
		return readerEditor.commit();
	}
	
	/**
	 * Colours are packed ARGB ints; the background defaults to white and, in getFontColor, the
	 * font defaults to black.
	 */
	public static int getBackColor()
	{
		return readerPrefs.getInt(keyBackColor, Color.WHITE);
	}
	
	public static void setFontPos(float fFontPos)
	{
		readerEditor.putFloat(keyFontPos, fFontPos);
	}
	
	public static void setCurPlayStatus(int iStatus)
	{
		readerEditor.putInt(keyCurPlayStatus, iStatus);
	}
	
	public static void setPresubCountValue(String value)
	{
		readerEditor.putString("presubCountValue", value);
	}
	
	public static void setUpdateMust(boolean value)
	{
		readerEditor.putBoolean("update_must", value);
	}
	
	public static int getFontColor()
	{
		return readerPrefs.getInt(keyFontColor, Color.BLACK);
	}
	
	public static void setFontAngle(float angle)
	{
		readerEditor.putFloat(keyFontAngle, angle);
	}
	
	public static void setSettingFontSize(int value)
	{
		readerEditor.putInt("setting_fontsize", value);
	}
	
	public static void setTimestamp(String value)
	{
		readerEditor.putString("timestamp", value);
	}
	
	public static void setSettingDefault(boolean value)
	{
		readerEditor.putBoolean("setting_default", value);
	}
	
	public static int getCurPlayStatus()
	{
		return readerPrefs.getInt(keyCurPlayStatus, 0);
	}
	
	public static void setSettingLineSpace(float value)
	{
		readerEditor.putFloat("setting_line_space", value);
	}
	
	public static void setStatusBarHeight(int value)
	{
		readerEditor.putInt("status_bar_height", value);
	}
	
	public static void setPaperTimestamp(String value)
	{
		readerEditor.putString("paper_timestamp", value);
	}
	
	public static void setSettingReaderMode(boolean value)
	{
		readerEditor.putBoolean("Setting_reader_mode", value);
	}
	
	/**
	 * Position and angle defaults: background position 1.0, font position -1.0, background angle
	 * 0, font angle 1.5707963.
	 */
	public static float getBackPos()
	{
		return readerPrefs.getFloat(keyBackPos, 1.0f);
	}
	
	public static void setSettingNight(int value)
	{
		readerEditor.putInt("Setting_night", value);
	}
	
	public static void setUpdateVersion(String value)
	{
		readerEditor.putString("update_version", value);
	}
	
	public static void setShowHintWindow(boolean value)
	{
		readerEditor.putBoolean("show_hint_window", value);
	}
	
	public static float getBackAngle()
	{
		return readerPrefs.getFloat(keyBackAngle, 0);
	}
	
	public static void setMyProgressId(int value)
	{
		readerEditor.putInt("myprogressid", value);
	}
	
	public static void setUpdateUrl(String value)
	{
		readerEditor.putString("update_url", value);
	}
	
	public static void setRememberPassword(boolean value)
	{
		readerEditor.putBoolean("remember_password", value);
	}
	
	public static float getFontPos()
	{
		return readerPrefs.getFloat(keyFontPos, -1.0f);
	}
	
	public static void setAutoplayVelocity(int value)
	{
		readerEditor.putInt("autoplay_velocity", value);
	}
	
	public static void setUpdateMessage(String value)
	{
		readerEditor.putString("update_message", value);
	}
	
	public static void setAutoLogin(boolean value)
	{
		Logger.logInfo("cc", "ReaderPreferences setAutoLogin :"+value);
		readerEditor.putBoolean("auto_login", value);
	}
	
	public static float getFontAngle()
	{
		return readerPrefs.getFloat(keyFontAngle, 1.5707963f);
	}
	
	public static void setBookReaderTheme(int value)
	{
		readerEditor.putInt("BOOK_READER_THEME", value);
	}
	
	public static void setSettingAutoPlay(String value)
	{
		readerEditor.putString("setting_auto_play", value);
	}
	
	public static void setSettingOpenAudio(boolean value)
	{
		readerEditor.putBoolean("setting_open_audio", value);
	}
	
	public static String getPresubCountValue()
	{
		return readerPrefs.getString("presubCountValue", "0");
	}
	
	public static void setTypeVersionPosition(int value)
	{
		readerEditor.putInt("type_version_position", value);
	}
	
	public static void setSettingStorePosition(String value)
	{
		readerEditor.putString("setting_store_position", value);
	}
	
	public static void setSettingOpenVibra(boolean value)
	{
		readerEditor.putBoolean("setting_open_vibra", value);
	}
	
	/**
	 * Null when no user id has been committed.
	 */
	public static String getUserId()
	{
		return readerPrefs.getString("user_id", null);
	}
	
	public static void setLocalBookSortType(int value)
	{
		readerEditor.putInt("local_book_sort_type", value);
	}
	
	public static void setSettingReserverUpdate(String value)
	{
		readerEditor.putString("Setting_reserver_update", value);
	}
	
	public static void setNotPrompt(boolean value)
	{
		readerEditor.putBoolean("not_prompt", value);
	}
	
	public static void setLocalBookFilterType(int value)
	{
		readerEditor.putInt("local_book_filter_type", value);
	}
	
	public static void setLocalPageId(String value)
	{
		readerEditor.putString("local_pageid", value);
	}
	
	public static void setBindSinaWeibo(boolean value)
	{
		readerEditor.putBoolean("is_bind_sina_wibo", value);
	}
	
	public static boolean isUserType()
	{
		return readerPrefs.getBoolean("user_type", true);
	}
	
	public static String getTimestamp()
	{
		return readerPrefs.getString("timestamp", "19700101000000");
	}
	
	public static void setScreenOffTimeout(int value)
	{
		readerEditor.putInt("screen_off_timeout", value);
	}
	
	public static void setLocalPageName(String value)
	{
		readerEditor.putString("local_pagename", value);
	}
	
	public static void setBindTencentWeibo(boolean value)
	{
		readerEditor.putBoolean("is_bind_tencent_wibo", value);
	}
	
	public static void setSystemScreenOffTimeout(int value)
	{
		readerEditor.putInt("system_screen_off_timeout", value);
	}
	
	public static void setBindWeiboList(String value)
	{
		readerEditor.putString("bind_weibo_list", value);
	}
	
	public static void setBindRenrenWeibo(boolean value)
	{
		readerEditor.putBoolean("is_bind_renren_wibo", value);
	}
	
	public static boolean isOffline()
	{
		return readerPrefs.getBoolean("is_offline", false);
	}
	
	public static String getUpdateVersion()
	{
		return readerPrefs.getString("update_version", "");
	}
	
	/**
	 * Returns the literal string value when the key is absent, so a missing key cannot be told
	 * from one stored as value.
	 */
	public static String getAbstractValue(String key)
	{
		return abstractPrefs.getString(key, "value");
	}
	
	public static void setMnpaperFontLevel(int value)
	{
		readerEditor.putInt("mnpaper_font_level", value);
	}
	
	public static void setBindKaixinWeibo(boolean value)
	{
		readerEditor.putBoolean("is_bind_kaixin_wibo", value);
	}
	
	public static String getUpdateUrl()
	{
		return readerPrefs.getString("update_url", null);
	}
	
	public static void setSystemScreenBrightnessMode(int value)
	{
		readerEditor.putInt("system_screen_brightness_mode", value);
	}
	
	/**
	 * getEncryptSeed returns this same stored value, so changing the account number changes that
	 * seed too.
	 */
	public static void setEptAccountNumber(String value)
	{
		Logger.logDebug("cc", "setEptAccountnumber: "+value);
		readerEditor.putString("eptAccountnumber", value);
	}
	
	public static void setOfflineReadLogin(boolean value)
	{
		readerEditor.putBoolean("offline_read_login", value);
	}
	
	public static String getUpdateMessage()
	{
		return readerPrefs.getString("update_message", null);
	}
	
	public static void setLoginType(int value)
	{
		readerEditor.putInt("login_type", value);
	}
	
	public static void setEptPassword(String value)
	{
		Logger.logDebug("cc", "setEptPassword");
		readerEditor.putString("eptPassword", value);
	}
	
	public static void setBookReaderAnimOn(boolean value)
	{
		readerEditor.putBoolean("BOOK_READER_ANIM_ON", value);
	}
	
	/**
	 * Boxed from the primitive getBoolean result, so it is never null.
	 */
	public static Boolean isUpdateMust()
	{
		return readerPrefs.getBoolean("update_must", false);
	}
	
	public static void setSearchType(String value)
	{
		readerEditor.putString("search_type", value);
	}
	
	public static void setListeningBookContinuePlay(boolean value)
	{
		readerEditor.putBoolean("Listening_BOOK_CONTINUE_PLAY", value);
	}
	
	/**
	 * Defaults when unset: font size 21, status bar height 38, line space 1.25, Setting_night 130.
	 */
	public static int getSettingFontSize()
	{
		return readerPrefs.getInt("setting_fontsize", 21);
	}
	
	public static void setSearchCpFilter(String value)
	{
		readerEditor.putString("search_cp_filter", value);
	}
	
	public static void setBookBookmain(boolean value)
	{
		readerEditor.putBoolean("book_bookmain", value);
	}
	
	public static int getStatusBarHeight()
	{
		return readerPrefs.getInt("status_bar_height", 38);
	}
	
	public static void setSearchCatagoryFilter(String value)
	{
		readerEditor.putString("search_catagory_filter", value);
	}
	
	public static void setAsynchronousNotify(boolean value)
	{
		readerEditor.putBoolean("asynchronous_notify", value);
	}
	
	public static float getSettingLineSpace()
	{
		return readerPrefs.getFloat("setting_line_space", 1.25f);
	}
	
	public static void setClientVersion(String value)
	{
		readerEditor.putString("client_version", value);
	}
	
	public static void setAutoplayModeOn(boolean value)
	{
		readerEditor.putBoolean("autoplay_mode_on", value);
	}
	
	/**
	 * Maps the stored line space to a style by exact float match: 1.0 gives compact, 1.5 gives
	 * loose, and anything else gives standard. Example: with nothing stored, the default 1.25
	 * matches neither and yields standard; a stored 1.2 also yields standard.
	 */
	public static BookStyle getSettingStyle()
	{
		float lineSpace = getSettingLineSpace();
		if (lineSpace == 1.0f)
			return BookStyle.SETTING_STYLE_COMPACT;
		else if (lineSpace == 1.5f)
			return BookStyle.SETTING_STYLE_LOOSE;
		else
			return BookStyle.SETTING_STYLE_STANDARD;
	}
	
	public static String getCatalogId(String resType)
	{
		return readerPrefs.getString(getCatalogKey(resType), null);
	}
	
	public static void setFirstInListenbookChannel(boolean value)
	{
		readerEditor.putBoolean("first_in_listenbook_channel", value);
	}
	
	/**
	 * getBrightness and setBrightness forward here, so brightness shares the Setting_night key and
	 * its default of 130.
	 */
	public static int getSettingNight()
	{
		return readerPrefs.getInt("Setting_night", 130);
	}
	
	public static void setToken(String value)
	{
		readerEditor.putString("token", value);
	}
	
	public static void setShortcut(boolean value)
	{
		readerEditor.putBoolean("Shortcut", value);
	}
	
	public static void setCounter(String value)
	{
		readerEditor.putString("counter", value);
	}
	
	public static void setMemoryAlwaysSetting(boolean value)
	{
		readerEditor.putBoolean("memory_always_setting", value);
	}
	
	/**
	 * isNightMode forwards here, so night mode reads Setting_reader_mode, not Setting_night.
	 */
	public static boolean isSettingReaderMode()
	{
		return readerPrefs.getBoolean("Setting_reader_mode", false);
	}
	
	public static void setIsim(String value)
	{
		readerEditor.putString("Isim", value);
	}
	
	public static void setSubscribePushing(boolean value)
	{
		readerEditor.putBoolean("subscribe_pushing", value);
	}
	
	public static boolean isShowHintWindow()
	{
		return readerPrefs.getBoolean("show_hint_window", true);
	}
	
	public static void setPictureQuality(String value)
	{
		readerEditor.putString("picture_quality", value);
	}
	
	public static boolean isRememberPassword()
	{
		return readerPrefs.getBoolean("remember_password", false);
	}

	/**
	 * Opens only CMReader; BookAbstract still needs loadAbstractPreferences.
	 */
	public static void init(Context main)
	{
		loadPreferences(main);
	}

	public static boolean save()
	{
		return commitReader();
	}

	public static int getLoginType()
	{
		return readerPrefs.getInt("login_type", -1);
	}

	public static boolean isOfflineMode()
	{
		return isOffline();
	}

	/**
	 * Returns autoplay_velocity, default 3; there is no separate interval key.
	 */
	public static int getAutoPlayInterval()
	{
		return getAutoplayVelocity();
	}

	public static boolean isNightMode()
	{
		return isSettingReaderMode();
	}

	/**
	 * Reads show_hint_window, which defaults to true.
	 */
	public static boolean isExitHintEnabled()
	{
		return isShowHintWindow();
	}

	public static int getBrightness()
	{
		return getSettingNight();
	}

	public static void setBrightness(int value)
	{
		setSettingNight(value);
	}

	/**
	 * These read and write setting_line_space, the same entry that getSettingStyle classifies.
	 */
	public static float getLineSpacing()
	{
		return getSettingLineSpace();
	}

	public static void setLineSpacing(float value)
	{
		setSettingLineSpace(value);
	}

	public static String getEncryptSeed()
	{
		return getEptAccountNumber();
	}
}
