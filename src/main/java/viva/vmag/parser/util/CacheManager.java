/*
 * Reads the journal's work directory path from a private SharedPreferences file and checks whether
 * that path exists on disk. Both methods that do anything look the path up afresh on every call,
 * and none of them writes the stored value.
 */
package viva.vmag.parser.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 管理期刊在SDCARD上的工作目录
 */
public class CacheManager {
	private static final String KEY_WORK_DIRECTORY = "workDirectory";
	private static final String KEY_CACHE_PREF = "cache";
	private Context mContext;

	public CacheManager(Context context) {
		mContext = context;
	}

	public boolean makeWorkDir() {

		return false;
	}

	public String getWorkDir() {

		SharedPreferences sp = mContext.getSharedPreferences(KEY_CACHE_PREF, Context.MODE_PRIVATE);
		return sp.getString(KEY_WORK_DIRECTORY, null);
	}

	public boolean isWorkDirExists() {

		SharedPreferences sp = mContext.getSharedPreferences(KEY_CACHE_PREF, Context.MODE_PRIVATE);
		String workDir = sp.getString(KEY_WORK_DIRECTORY, null);
		// A missing preference returns null, and that case counts as no directory instead of
		// building a File from a null path.
		if(workDir!=null){
			return new File(workDir).exists();
		}
		return false;
	}
}
