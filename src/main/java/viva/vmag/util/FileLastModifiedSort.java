/*
 * Lists a directory's entries with the oldest modified first and returns their absolute paths.
 */
package viva.vmag.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 按照文件最后修改的时间升序排列
 */
public class FileLastModifiedSort {

	/**
	 * 获取filepath底下所有文件的路径，并按照各个文件最后修改时间升序排列
	 * 
	 * @param filepath 目录路径
	 * @return 排序后的绝对路径，目录为空或无法读取时返回null
	 */
	public static String[] sort(String filepath) {
		File dir = new File(filepath);
		// 获取filepath底下所有文件
		File[] files = dir.listFiles(); 
		// listFiles gives null for a missing, unreadable or non-directory path, and those cases
		// return null just like an empty directory, never an empty array.
		if (null != files && files.length > 0) {
			Arrays.sort(files,new LastModifiedFileComparator());
			 String[] fileNames = new String[files.length];
			 for (int i = 0; i < files.length; i++) {
                 fileNames[i] = files[i].getAbsolutePath();
             }
			return fileNames;
		}
		return null;
	}

	public static class LastModifiedFileComparator implements Comparator<File>{

		/**
		 * 按最后修改时间比较两个文件
		 */
		@Override
		public int compare(File f1, File f2) {
			// Maps the difference to -1, 0 or 1; files with equal times keep their listing order
			// because Arrays.sort on objects is stable.
			long diff=f1.lastModified()-f2.lastModified();
			if (diff < 0) return -1;
	        else if (diff > 0) return 1;
	        else return 0;
		}

	}

}
