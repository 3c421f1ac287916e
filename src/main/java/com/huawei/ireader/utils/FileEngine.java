package com.huawei.ireader.utils;

import com.solnorix.mag.Vmag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 关于文件操作的相关类
 */
public class FileEngine {
	private static final String TAG = FileEngine.class.getName();
	/**
	 * 创建随机文件
	 * @param path String 创建的路径
	 * @param length int 文件长度
	 */
	public static void createFile(String path, int length) {
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}

			// setLength pre-sizes the file so that writeDataToFile can later seek to arbitrary
			// offsets. Extended bytes have unspecified content.
			RandomAccessFile raf = new RandomAccessFile(path, "rw");
			raf.setLength(length);
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除目录下的所有文件
	 * @param path String 删除指定路径下的所有文件
	 */
	public static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists() || !file.isDirectory())
			return;
		String[] tempList = file.list();
		File temp = null;
		// Only files are removed. Subdirectories are emptied but kept, so the directory tree
		// remains.
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);
			}
		}
	}
	/**
	 * 删除文件
	 * @param path String 删除的目录
	 */
	public static void deleteFile(String path) {
		try {
			if(path == null || path.equals("")){
				return;
			}
			File file = new File(path);
			if (file.exists())
				file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取数据存储的目录
	 * @return String 准备存储解密后文本的目录
	 */
	public static String getSDPath() {

		String str = Vmag.VMAG_PATH  + "vivaTempMag/";
		File f = new File(str);
		if (null ==f || !f.exists())
		{
			f.mkdirs();
		}
		return str;
	}
	/**
	 * 在文件中读取制定长度的byte数据 
	 * @param filePath String 需要读取的文件路径
	 * @param start int 制定开始的偏移位置
	 * @param readlen int 要读取的数据长度
	 * @return byte[] 读取出来的文件数据
	 */
	public static byte[] readDataFromFile(String filePath,int start,int readlen){
		byte[] readData = null;
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(filePath, "rw");
			readData = new byte[readlen];
			raf.seek(start);
			// A single read may return fewer bytes than readlen, for example near end of file. The
			// tail of the array then stays zero. The file is opened "rw", so it is created if it
			// is missing.
			raf.read(readData);
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
			readData = null;
		}
		return readData;
		
	}
	/**
	 * 读取文件全部数据
	 * @param filePath String 文件路径
	 * @return byte[] 读取出来的数据
	 */
	public static byte[] readDataFromTempFile(String filePath)
	{
		byte[] b = null;
		InputStream is = null;
			try {
				is = new FileInputStream(filePath);
				// available() is taken as the file size. If the file grows during reading,
				// arraycopy overflows b, and the method returns null.
				int length = is.available();
				b = new byte[length];
				byte[] lengthTemp = new byte[100];
				int np = 0;
				int offset = 0;
				while ((np = is.read(lengthTemp)) != -1) {
					System.arraycopy(lengthTemp, 0, b, offset, np);
					offset += np;
				}

			} catch (Exception e) {
				e.printStackTrace();
				b = null;
			}
			finally
			{
				if (null != is)
				{
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		return b;
	}
	/**
	 * 保存数据到文件
	 * @param filePath String 数据保存的路径
	 * @param info byte[] 书文件中读取出来的 全部数据
	 * @param startPos int 开始位置
	 * @param len int 长度
	 * @return boolean 数据是否保存成功
	 * 
	 */
	public static boolean saveInFile(String filePath, byte[] info,int startPos,int len) {
		boolean result = true;
		
		// This rejects ranges outside info. A null info throws NullPointerException here.
		if( startPos < 0 || (startPos+len) > info.length)
		{
			return false;
		}
		FileOutputStream output = null;
		File tempFile = new File(filePath);
		// An existing file is left untouched and still reports true, so data is written only the
		// first time.
		if (!tempFile.exists()) {		
			try {
				int pos = filePath.lastIndexOf(File.separator);
				if (pos!=-1) {
					String firstPath = filePath.substring(0, pos+1);
					File temp = new File(firstPath);
					temp.mkdirs();
				}
				tempFile.createNewFile();
				output = new FileOutputStream(tempFile);

				output.write(info, startPos, len);
				output.flush();
		

			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
			finally
			{
				if(null != output)
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}		
			}
		}
	
		return result;

	}
    /**
     * 写数据到文件
     * @param filePath String 数据写入的路径
     * @param info byte[] 需要保存的数据
     * @param startPos int 保存数据的偏移
     * @param datalen int 需要保存数据的长度
     */
	public static void writeDataToFile(String filePath, byte[] info,
			int startPos, int datalen) {

		try {
			RandomAccessFile raf = new RandomAccessFile(filePath,
					"rw");
			raf.seek(startPos);
			// All of info is written at startPos, and datalen is not used.
			raf.write(info);
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeLog(String msg) {
	}
}
