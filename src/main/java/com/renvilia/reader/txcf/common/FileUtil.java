/*
 * Checks whether a path names an existing file. Null and empty paths always count as missing.
 */
package com.renvilia.reader.txcf.common;

import java.io.File;

/**
 * 文件判断.
 */
public class FileUtil {

	private static final String BACKUP_IMAGE_DIR = "/data/data/com.renvilia.reader.txcf/bak_image/";

	public static boolean exists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static boolean fileExists(String path) {
		return exists(path);
	}

	public static boolean isFileExist(String path) {
		// Directories are excluded here, unlike in exists.
		return exists(path) && new File(path).isFile();
	}

	/** A cover kept in the backup image folder under its file name. */
	public static boolean isBackupImageExist(String imageName) {
		// The name is appended to the folder path as it is, so it must be a plain file name.
		return imageName != null && imageName.length() > 0 && isFileExist(BACKUP_IMAGE_DIR + imageName);
	}
}
