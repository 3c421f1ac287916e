/*
 * Static helpers that save, test for, read and clear named byte files. Each time they choose
 * between a cartoon_tmp folder on mounted external storage and the app's private internal files.
 * Each method first calls getCacheDir, which also creates that folder if it is missing; a null
 * result means storage is not mounted, and the internal location is used instead. The constructor
 * only records a context in the static appContext field, which these methods never read.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStore {

	public static Context appContext = null;
	public static String cachePath = null;

	public FileStore(Context context) {

		appContext = context;

	}

	/**
	 * Returns null when external storage is not mounted, and callers treat null as the signal to
	 * fall back to internal storage.
	 */
	public static String getCacheDir() {

		String extr_sdPath = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 外部存储可用时，使用其根目录下的 cartoon_tmp 目录，不存在则创建
			extr_sdPath = Environment.getExternalStorageDirectory().getPath()
					+ "/cartoon_tmp";

			File myDir = new File(extr_sdPath);

			if (!myDir.exists()) {

				myDir.mkdir();

			}

		}
		return extr_sdPath;
	}

	/**
	 * Deletes the direct children of the external cache folder, or the path itself if it is not a
	 * directory. Without external storage it deletes every name returned by context.fileList().
	 * Nested folders are not walked.
	 */
	public static void clearCache(Context context) {
		String extr_sdPath = getCacheDir();

		if (extr_sdPath != null) {
			File targetFile = new File(extr_sdPath);

			if (targetFile != null) {
				if (targetFile.isDirectory()) {
					File[] files = targetFile.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i] != null) {
							files[i].delete(); // 删除子文件
						}
					}
				} else {
					targetFile.delete();
				}

			}

		} else {

			String[] files = context.fileList();

			for (int i = 0; i < files.length; i++) {

				context.deleteFile(files[i]);

			}
		}
	}

	/**
	 * Writes data under filename and replaces any earlier content, because FileOutputStream and
	 * MODE_PRIVATE both truncate an existing file.
	 */
	public static void saveFile(Context context, String filename, byte[] data)
			throws IOException {

		if (getCacheDir() != null) {
			String file = getCacheDir() + File.separator + filename;

			File storefile = new File(file);
			if (!storefile.exists())
				storefile.createNewFile();

			FileOutputStream fos = new FileOutputStream(storefile);

			fos.write(data);
			fos.close();

		} else {
			FileOutputStream fos = context.openFileOutput(filename,
					Context.MODE_PRIVATE);

			fos.write(data);
			fos.close();
		}
	}

	/**
	 * Checks the same place saveFile writes to; without external storage that is
	 * context.getFilesDir(), where openFileOutput puts its files.
	 */
	public static boolean fileExists(Context context, String filename) {
		String ePath = getCacheDir();

		boolean ret = false;
		if (ePath == null) {
			ePath = context.getFilesDir().getPath();
		}

		if (ePath != null) {
			String file = ePath + File.separator + filename;
			File storefile = new File(file);

			ret = storefile.exists();
		}

		return ret;

	}

	/**
	 * Returns null when fileExists reports no such file; otherwise it reads the file in 1024-byte
	 * chunks into memory and returns all of it.
	 */
	public static byte[] readFile(Context context, String filename)
			throws IOException {

		String ePath = getCacheDir();

		byte[] ret = null;
		ByteArrayOutputStream output = null;
		if (fileExists(context, filename)) {
			FileInputStream fin = null;
			if (ePath == null) {

				fin = context.openFileInput(filename);
			} else {
				String file = getCacheDir() + File.separator + filename;

				File storefile = new File(file);

				fin = new FileInputStream(storefile);
			}

			output = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int length = 0;
			while ((length = fin.read(buf)) > 0) {
				output.write(buf, 0, length);
			}

			fin.close();
		}

		if (output != null) {
			ret = output.toByteArray();
		}

		return ret;
	}
}
