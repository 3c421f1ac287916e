/*
 * Stores, checks for, reads and deletes named byte files. It uses a news_tmp folder on mounted
 * external storage when that is available and the app's private internal files otherwise. Each
 * static method calls getCacheDirectory first, so the location is chosen on each call from the
 * current storage state. The constructor only records a context in a shared static field.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NewsFileCache {
	public static Context appContext = null;
	public static String cachePath = null;

	public NewsFileCache(Context context){
		appContext = context;
	}
	
	/**
	 * Returns null when external storage is not mounted, and the other methods take that as the
	 * signal to use internal storage. Otherwise it creates the folder if needed, without checking
	 * whether mkdir succeeded.
	 */
	public static String getCacheDirectory(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String path = Environment.getExternalStorageDirectory().getPath()+"/news_tmp";
			File temp = new File(path);
			if(!temp.exists()){
				temp.mkdir();
			}
			return path;
		}
		return null;
	}
	
	public static void clearCache(Context context){
		
		String path = getCacheDirectory();
		if(path==null){
			
			// With no external folder, every file in the app's private files area is deleted, not
			// only the ones saveFile wrote.
			String[] fileList = context.fileList();
			int size = fileList.length;
			for(int i=0;i<size;i++){
				context.deleteFile(fileList[i]);
			}
			return;
		}
		
		File cache = new File(path);
		
		if(cache==null){return;}
		
		if(cache.isDirectory()){
			File[] files = cache.listFiles();
			int size=files.length;
			for(int i=0;i<size;i++){
				if(files[i]!=null){
					files[i].delete();
				}
			}
		}else{
			cache.delete();
		}
	}
	
	
	public static void saveFile(Context context,String fileName, byte[] buff) throws IOException {
		
		String path = getCacheDirectory();
		if(path==null){
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(buff);
			fos.close();
				
		}else{
			String fullPath = getCacheDirectory()+File.separator+fileName;
			File file = new File(fullPath);
			if(!file.exists()){
				file.createNewFile();				
			}
			
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(buff);
			fos.close();
			
		}
	}
	
	public static boolean fileExists(Context context,String fileName){
		
		String path = getCacheDirectory();
		if(path==null){
			
			// Falls back to the private files directory, which is where openFileOutput in saveFile
			// writes.
			path = context.getFilesDir().getPath();
			
		}
		
		if(path==null){
			return false;
		}else{
			File file = new File(path+File.separator+fileName);
			return file.exists()?true:false;
		}
		
	}

	public static byte[] readFile(Context context,String fileName) throws IOException {
		
		String path = getCacheDirectory();
		
		if(fileExists(context,fileName)==false){
			return null;
		}
		
		FileInputStream fis = null;
		if(path==null){
			fis = context.openFileInput(fileName);
		}else{
			String fullPath = getCacheDirectory()+File.separator+fileName;
			File file = new File(fullPath);
			fis = new FileInputStream(file);
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int bufferLength = 1024;
		byte[] buffer = new byte[bufferLength];
		int readedBytes = 0;
		// Copies in 1024-byte chunks until read returns -1 at end of file. An empty file gives an
		// empty array, and a missing file gives null from the check above.
		while ((readedBytes = fis.read(buffer)) > 0) {
			baos.write(buffer, 0, readedBytes);
		}
		fis.close();
		return baos.toByteArray();

	}

}
