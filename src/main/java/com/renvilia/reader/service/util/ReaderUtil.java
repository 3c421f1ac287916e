/*
 * Two helpers. One reads the "CMReader" shared preferences of another installed package through a
 * package context and returns null when that package is not found. The other builds cache file
 * names under the cache directory.
 */
package com.renvilia.reader.service.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.renvilia.reader.service.cache.PhysicalStorage;
import com.renvilia.reader.service.http.HttpUtils;

public class ReaderUtil {

    public static SharedPreferences getCmReaderPreferences() {
        SharedPreferences preferences = null;
        try {
        	Context readerContext = HttpUtils.getContext().createPackageContext("com.renvilia.reader.txcf", Context.CONTEXT_IGNORE_SECURITY);
        	preferences =readerContext.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return preferences;
    }
    public static String buildCachePath(String urlString, String extraString){
        String cachedFilename;
        String cacheDir = PhysicalStorage.getCacheDirectory();
        // The name is cacheDir + url, with "_" + extra added unless extra is empty. For example,
        // "/c/", "a", "b" gives "/c/a_b". A null extra takes the else branch and adds "_null".
        // Nothing inserts a separator, so one side must supply it.
        if ("".equals(extraString)){
            cachedFilename = cacheDir + urlString;
        }else {
            cachedFilename = cacheDir + urlString + "_" + extraString;
        }        
        NLog.info("ReaderUtil", "ReaderUtil cachedFilename=" + cachedFilename);
        return cachedFilename;
    }   
	
}
