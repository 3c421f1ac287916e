/*
 * Offers static helpers for file names, extensions, sizes, storage state and bookshelf records.
 * The name and size helpers feed LocalFileItem, and isSupportedFile filters FileScanTask results.
 * addToBookshelf and removeFromBookshelf store and delete records through testInnerService, keyed
 * by absolute path. Most helpers return an empty string, 0, false or null, instead of throwing,
 * when the file is null or missing.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.os.Environment;

import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.book.localbook.PageDataProvider;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.myspace.testInnerService;

import java.io.File;
import java.text.DecimalFormat;

public class LocalFileUtil {

	/**
	 * 获取文件标题。
	 * 
	 * @param file
	 * @return
	 */
	public static String getTitle(final File file) {
		String title = "";
		if(file != null && file.exists()) {
			title = file.getName().toString();
			if(!file.isDirectory()) {
				// Only the last dot is cut: novel.txt gives novel, and archive.tar.gz gives
				// archive.tar; a name with no dot is kept whole.
				int dotIndex = title.lastIndexOf(".");
				if(dotIndex >= 0) {
					title = title.substring(0, dotIndex);
				}
			}
		}
		return title;
	}
	public static String getExtension(final String path){
		if (PriceFormatter.isEmpty(path)) {
			return "";
		} else {
			// With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole
			// lowercased string comes back: README gives readme, and Book.TXT gives txt.
			return path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
		}
	}
	/**
	 * 判断SDCard是否存在。
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted() {
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取文件路径。
	 * 
	 * @param file
	 * @return
	 */
	public static String getPath(final File file) {
		String path = "";
		if(file != null && file.exists()) {
			// An empty string marks a null or missing file, and callers use it as a path key.
			path = file.getAbsolutePath();
		}
		return path;
	}

	/**
	 * 判断是否为支持的文件。
	 * 
	 * @param fileType
	 * @return
	 */
	public static boolean isSupportedType(final String fileType) {
		return "txt".equals(fileType) || "epub".equals(fileType) || "umd".equals(fileType);
	}

	/**
	 * 将文件路径转换为文件。
	 * 
	 * @param filePath
	 * @return
	 */
	public static File toFile(final String filePath) {
		try {
			// Null is returned whenever PriceFormatter.isEmpty reports the path empty or
			// construction throws.
			if(!PriceFormatter.isEmpty(filePath)) {
				return new File(filePath);
			}
		} catch(Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * 获取文件扩展名。
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileExtension(final File file) {
		String ext = "";
		if(file != null && file.exists() && !file.isDirectory()) {
			String name = file.getName();
			// Lowercasing makes matching case-insensitive, so BOOK.EPUB gives epub and is accepted
			// by isSupportedFile.
			ext = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
		}
		return ext;
	}

	/**
	 * 根据文件扩展名判断是否为支持的文件格式。
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isSupportedFile(final File file) {
		boolean isSupported = false;
		if(file != null && file.exists()) {
			String fileExt = getFileExtension(file);
			// The same three extensions as isSupportedType are checked here, so both lists must be
			// edited together.
			if("txt".equals(fileExt) || "epub".equals(fileExt) || "umd".equals(fileExt)) {
				isSupported = true;
			}
		}
		return isSupported;
	}

	/**
	 * 获取子文件数。
	 * 
	 * @param file
	 * @return
	 */
	public static int getChildCount(final File file) {
		// listFiles is called twice and the directory can change in between; for a non-directory
		// it returns null, which gives 0.
		if(file != null && file.listFiles() != null) {
			return file.listFiles().length;
		} else {
			return 0;
		}
	}

	/**
	 * 获取文件大小。
	 * 
	 * @param file
	 * @return
	 */
	public static String formatSize(final File file) {
		String size = "0.00K";
		if(file != null && file.exists()) {
			DecimalFormat format = new DecimalFormat("0.00");
			long bytes = file.length();
			// Units step at powers of 1024: 1536 bytes gives 1.50K, 1048576 gives 1.00M, and 0
			// bytes gives 0.00K.
			if(bytes < 1024 * 1024) {
				size = format.format(((double)bytes) / 1024.0) + "K";
			} else if(bytes < 1024 * 1024 * 1024) {
				size = format.format(((double)bytes) / (1024.0 * 1024.0)) + "M";
			} else {
				size = format.format(((double)bytes) / (1024.0 * 1024.0 * 1024.0)) + "G";
			}
		}
		return size;
	}

	/**
	 * 添加书籍到书架上。
	 * 
	 * @param file
	 * @return
	 */
	public static boolean addToBookshelf(final File file) {
		boolean isSuccess = false;
		if(file != null && file.exists()) {
			try {
				ReaderSettings book = new ReaderSettings();
				// The record fields are filled from the file as they stand: the title goes into
				// both channel and backgroundColor, the length as text into imei, and the absolute
				// path into fontName.
				book.channel = getTitle(file);
				book.backgroundColor = book.channel;
				book.imei = String.valueOf(file.length());
				book.fontName = getPath(file);
				book.screenDensity = 3;
				book.brand = getFileExtension(file);
				book.language = PageDataProvider.getBookEncoding(book.fontName);
				Logger.logDebug("LocalFileUtil", "cover image path=" + book.language);
				// Any exception during the encoding lookup or the insert is printed and leaves the
				// result false.
				testInnerService.getInstance().insertRecord(book);
				isSuccess = true;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 将书籍从书架上移除。
	 * 
	 * @param file
	 * @return
	 */
	public static boolean removeFromBookshelf(final File file) {
		boolean isSuccess = false;
		if(file != null && file.exists()) {
			// Records are matched by absolute path, the same key that addToBookshelf stores in
			// fontName.
			testInnerService.getInstance().deleteByPath(getPath(file));
			isSuccess = true;
		}
		return isSuccess;
	}
}
