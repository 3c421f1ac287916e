/*
 * Manages where the reader stores files and how much space its cache has left: it picks external
 * storage or the app's private directory, names cached images after a hash of their URL, and frees
 * space in a fixed cache directory. trimCache measures free bytes with StatFs and calls
 * deleteOldestFiles in a loop until more than 5 MiB is free or a pass deletes nothing.
 * verifyStorageLocation reads and may rewrite the stored position through ReaderPreferences, so
 * ReaderPreferences.initialize must run first. getImageDirectory builds its path from that choice.
 */
package com.renvilia.reader.service.cache;

import android.os.Environment;
import android.os.StatFs;

import com.renvilia.reader.service.constant.ServiceConst;
import com.renvilia.reader.service.util.NLog;

import java.io.File;

public class PhysicalStorage
{
	
	/**
	 * Copied from ServiceConst when the class loads and unboxed to decide whether each deletion is
	 * logged.
	 */
	private static final Boolean debugEnabled = ServiceConst.debugOn;

	public PhysicalStorage()
	{
		super();
	}
	
	public static long getAvailableCacheSize()
	{
		String path = getCacheDirectory();

		long totalAvailableSize = 0;
		File directory = new File(path);
		// Free space is measured only when the cache directory exists. Otherwise 0 is returned,
		// and trimCache then stops after a single failed delete pass.
		if (directory.exists() && directory.isDirectory())
		{
			StatFs stat = new StatFs("/data/data/com.renvilia.reader.txcf/widget/cache/");
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Both operands are longs, so the product cannot overflow int. For example, 4096 ×
			// 2560 = 10,485,760 bytes (10 MiB).
			totalAvailableSize = blockSize * availableBlocks;
		}
		return totalAvailableSize;
	}
	
	public static String getImageName(String urlString)
	{
		NLog.error("PhysicalStorage", "getImageName, url : " + urlString);

		String filename = null;

		// A null URL yields a null name.
		if (urlString != null)
		{
			int dot = urlString.lastIndexOf(".");
			String suffix = dot > urlString.lastIndexOf("/") ? urlString.substring(dot) : "";
			// String.hashCode can be negative, so the name may begin with '-', as in "-1234.png".
			filename = String.valueOf(urlString.hashCode()) + suffix;
			NLog.error("PhysicalStorage", "getImageName, filename : " + filename);

		}

		return filename;
	}
	
	public static boolean verifyStorageLocation()
	{
		String loc = ReaderPreferences.getSettingStorePosition();
		String externalPath = getExternalStoragePath();

		// The empty default from getSettingStorePosition means no position has been chosen yet.
		// The code picks the external path when storage is mounted, otherwise "phone", and commits
		// the choice.
		if (loc.equals(""))
		{
			loc = isExternalStorageMounted() ? externalPath : "phone";
			ReaderPreferences.setSettingStorePosition(loc);
			ReaderPreferences.commit();
		}
		else if (loc.equalsIgnoreCase(externalPath) && !isExternalStorageMounted())
		{
			loc = "phone";
			ReaderPreferences.setSettingStorePosition(loc);
			ReaderPreferences.commit();
		}

		// Returns true only if the stored position matches the currently mounted external path,
		// ignoring case. When storage is unmounted, getExternalStoragePath returns null and
		// equalsIgnoreCase(null) is false.
		return loc.equalsIgnoreCase(getExternalStoragePath());
	}
	
	/**
	 * Deletes up to 5 of the oldest files per call. Returns false when the directory is
	 * missing or empty, nothing could be deleted, or listing throws.
	 */
	private static boolean deleteOldestFiles(String path)
	{
		boolean anyDeleted = false;
		File directory = new File(path);
		if (directory.exists() && directory.isDirectory())
		{
			try
			{
				File[] files;
				files = directory.listFiles();
				
				// listFiles returns null when the directory cannot be read.
				if (files == null || files.length == 0)
				{
					return false;
				}

				// sort by last modification time, oldest first
				for (int i = 0; i < files.length; i++)
				{
					// After pass i, files[i] holds the earliest lastModified among positions i
					// through the end. Because j starts at i, the first comparison in each pass
					// compares an element with itself and swaps nothing.
					for (int j = i + 0; j < files.length; j++)
					{
						if (files[i].lastModified() > files[j].lastModified())
						{
							File tmp = files[j];
							files[j] = files[i];
							files[i] = tmp;
						}
					}
				}
				final int deleteCount = 5;
				// Failed deletes do not count toward the five, so the loop moves on to newer files
				// until five succeed or the array runs out.
				for (int i = 0, deleted = 0; i < files.length && deleted < deleteCount; i++)
				{					
					if(debugEnabled){
						NLog.error("devuser", "delete file name == " + files[i].getName());
					}
					if (files[i].delete())
					{
						deleted++;
						// Set only when at least one delete() call succeeded.
						anyDeleted = true;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
		return anyDeleted;
	}
	
	public static String getExternalStoragePath()
	{
		return isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getPath() : null;
	}

	public static boolean isExternalStorageMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static void trimCache()
	{
		// 5 × 1024 × 1024 = 5,242,880 bytes. The int is widened to long in the comparison.
		int SMALLEST_AVAILABLE_CACHE_SIZE = 5 * 1024 * 1024;
		while (getAvailableCacheSize() <= SMALLEST_AVAILABLE_CACHE_SIZE)
		{
			// stop once there is nothing left to delete
			if (!deleteOldestFiles(getCacheDirectory()))
			{
				break;
			}
		}
	}

	public static String getImageDirectory()
	{
		// The private-directory path is the default and stays in place if verifyStorageLocation
		// throws, for example when preferences were never initialized.
		String value = "/data/data/com.renvilia.reader.txcf/Reader_txcf/Images/";
		try
		{
			value = verifyStorageLocation() ? getExternalStoragePath() + "/Reader_txcf/Images/" : "/data/data/com.renvilia.reader.txcf/Reader_txcf/Images/";
		}
		catch (Exception e)
		{
		}
		return value;
	}
	
	public static String getCacheDirectory()
	{
		return "/data/data/com.renvilia.reader.txcf/widget/cache/";
	}
}
