/*
 * Manages magazine and image files on external storage under two fixed directories. Whole
 * magazines are stored as the id plus .vmag, next to per-magazine folders, and images are cached
 * as single files. The getters create missing directories or files when asked and otherwise return
 * null, which the read and save methods use to decide whether there is anything to do.
 */
package viva.vmag.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;

public class FileUtil {
	private static String VIVA_CACHE_PATH = "/sdcard/viva/img/";
	private static String VIVA_MAGZINE_PATH = "/sdcard/viva/magazine/";
	public static final String TAG = FileUtil.class.getName();
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	public static final long CACHE_SIZE = 50 * 1024 * 1024; // 50M
	/**
	 * 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in int range before widening to
	 * long.
	 */
	public static final long MAGAZINE_SIZE = 1024 * 1024 * 1024; // 1G

	public static boolean fileExist(File base, String name) {
		File file = new File(base, name);
		return file.exists();
	}

	/**
	 * 删除杂志,文ID信号命名 杂志下所有内容也会删除
	 * 
	 * @param index
	 */
	public static synchronized void deleteMagazine(String index) {
		// Passing false means a missing magazine root is not created, so the method returns with
		// nothing to delete.
		File root = getMagazinePath(false);
		if (root == null) {
			return;
		}
		new File(root, index + ".vmag").delete();
		File type = new File(root, index);
		if (!type.exists()) {
			return;
		}
		// Only the folder's direct entries are removed here, unlike deleteFileTree, which
		// recurses.
		File[] files = type.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
				Log.d(TAG, "删除文件 ==" + file.getAbsolutePath());
			}
			type.delete();

			Log.d(TAG, "删除文件夹 ==" + type.getAbsolutePath());
		}
	}

	/**
	 * 递归删除文件树
	 * 
	 * @param base
	 *            起始目录
	 */
	public static void deleteFileTree(File base) {
		// Depth-first: children are removed before their directory, because a directory can only
		// be deleted once it is empty.
		if (base.exists()) {
			// 如果是文件，删除
			if (base.isFile()) {
				base.delete();
			} else if (base.isDirectory()) {
				File[] tempFile = base.listFiles();
				if (tempFile.length != 0) {
					for (int i = 0; i < tempFile.length; i++) {
						deleteFileTree(tempFile[i]);
					}
				}
				// 子项删除后删除目录本身
				base.delete();
			}
		}
	}

	/**
	 * 从缓存目录中读取位图
	 * 
	 * @param name
	 *            文件名，包括后缀名
	 * @return
	 */
	public static Bitmap getBitmapFromCache(String name) {
		return getBitmapFromCache(name, 1);
	}

	/**
	 * 从缓存目录中读取位图
	 * 
	 * @param name
	 *            小图路径名
	 * @param scale
	 * @return
	 */
	public static Bitmap getBitmapFromCache(String name, int scale) {
		Bitmap bm = null;
		File file = getImageCacheFile(name, false);
		if (file != null) {
			try {
				InputStream is = new FileInputStream(file);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height, a quarter of the pixels; 1
				// keeps full size.
				opts.inSampleSize = scale;
				bm = BitmapFactory.decodeStream(is, null, opts);
				is.close();
			} catch (FileNotFoundException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			} catch (Error e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return bm;
	}

	/**
	 * 获取图片文件
	 * 
	 * @param name
	 *            文件名
	 * @param isCreate
	 *            是否创建文件
	 * @return
	 */
	public static File getImageCacheFile(String name, boolean isCreate) {
		File imgPath = getImageCachePath();
		File imgFile = new File(imgPath, name);

		// A missing file is created when isCreate is true, otherwise null is returned; a failed
		// creation also gives null.
		if (!imgFile.exists()) {
			if (isCreate) {
				try {
					imgFile.createNewFile();
				} catch (IOException e) {
					Log.e(TAG, "getImageCacheFile:" + e.getMessage());
					imgFile = null;
				}
			} else {
				imgFile = null;
			}
		}
		return imgFile;
	}

	/**
	 * 获取外部存储中的img路径
	 * 
	 * @return
	 */
	private static File getImageCachePath() {
		File path = new File(VIVA_CACHE_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}

	/**
	 * 获取整本书文件 名字为杂志ID
	 * 
	 * @param mid
	 *            杂志ID
	 * @return
	 */
	public static File getMagFile(String mid, boolean isCreate) {
		File magPath = getMagazinePath(true);
		File file = new File(magPath, mid + ".vmag");
		URI fileUri = file.toURI();
		try {
			Log.d("cccccc", file.toURL().toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Log.d("xxxxx", fileUri.toString());
		if (!file.exists()) {
			if (isCreate) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					Log.e(TAG, "getMagXMLFile:" + e.getMessage());
				}
			} else {
				file = null;
			}
		}
		return file;
	}

	/**
	 * @param isCreate
	 *            当不存在时，为true为新建，为false时，返回null<BR>
	 * @return
	 */
	private static File getMagazinePath(boolean isCreate) {
		// The directory is not created when isCreate is false; null tells callers the root is
		// absent.
		File sdCard = new File(VIVA_MAGZINE_PATH);
		if (!sdCard.exists()) {
			if (isCreate) {
				sdCard.mkdirs();
			} else {
				sdCard = null;
			}
		}
		return sdCard;
	}

	/**
	 * 获取到根目录，用于获取整个杂志类型
	 */
	public static File getMagazinePath() {
		// Unlike the private overload, this never creates the directory.
		File sdCard = new File(VIVA_MAGZINE_PATH);
		if (!sdCard.exists()) {
			return null;
		}
		return sdCard;
	}

	/**
	 * @param name
	 *            文件名
	 * @param data
	 *            数据
	 */
	public synchronized static void saveImageCacheFile(String name, byte[] data) {
		File file = getImageCacheFile(name, true);
		if (file != null) {
			// Only empty files are written, so an image that is already cached is never
			// overwritten; a freshly created file has length 0.
			if (file.length() == 0) {
				try {
					FileOutputStream output = new FileOutputStream(file);
					output.write(data);
					output.flush();
					output.close();
					Log.d(TAG, ("save Image ==" + name));
				} catch (IOException e) {
					Log.d(TAG, e.getMessage());
				}
			}
		}
	}
}
