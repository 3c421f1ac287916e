/*
 * Rescales the px lengths in two CSS templates to the current screen width and writes the results
 * as catalog.css and style.css under basePath/css. generate runs once per marker file: it copies
 * missing source templates from classpath resources, derives a scale factor from the screen width
 * against a 480-wide base, and passes each source through start. start stores the factor in the
 * static mModulus, which replaceWord reads, so start must set it before each rewrite. Reading and
 * writing happen only when external storage reports mounted.
 */
package com.huawei.ireader.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import viva.vmag.enter.Vmag2;

public class CssGenerater
{
	/**
	 * Reference width the templates are laid out for; a width of 360 gives a factor of 360/480 =
	 * 0.75.
	 */
	private static final int CSSINITWIDTH = 480;
	private static final int CSSINITHEIGHT = 640;
	/**
	 * Chunk size in bytes used by readCSSFile(InputStream).
	 */
	private static int NEWUNITSIZE = 1024;
	/**
	 * Scale factor shared by start and replaceWord; it holds the value set by the most recent call
	 * to either start overload.
	 */
	private static float mModulus = 1F;
	
	/**
	 * Divides the value by the display density and rounds to the nearest integer, e.g. 720 at
	 * density 2.0 gives (int)(360 + 0.5) = 360.
	 */
	public static int dip2px(Context context, float dpValue) { 
		final float scale = context.getResources().getDisplayMetrics().density;        
		return (int) (dpValue / scale + 0.5f); 

	}
	/**
	 * 生成css文件
	 * @param context Context 上下文对象
	 * @param basePath String 文件目录的设置路径
	 */
	public static void generate(Context context, String basePath){
		// The marker is created before any copying, so once it exists every later call returns
		// here without regenerating.
		File versionFile = new File(basePath+"/css/TemplateVersion.cfg");//判断文件是否存在
		if (versionFile.exists()){//已经存在 不再生成
			return;
		}
		try {
			versionFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String catalogSourceString = basePath+"/css/catalogSource.css";
		File catalogSource = new File(catalogSourceString);
		// Copies the template from the classpath root in 1 KB chunks; failures are only printed
		// and leave whatever was already written.
		if (!catalogSource.exists()) {//不存在 从资源中复制
			InputStream myInput = null;
			OutputStream myOutput = null;
			try {
				myInput = context.getClass().getResourceAsStream("/css/catalogSource.css");
				myOutput = new FileOutputStream(catalogSourceString);
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (myInput != null) {
					try {
						myInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (myOutput != null) {
					try {
						myOutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		File catalogStr = new File(basePath+"/css/styleSource.css");
		if (!catalogStr.exists()) {//不存在 从资源中复制
			InputStream myInput = null;
			OutputStream myOutput = null;
			try {
				myInput = context.getClass().getResourceAsStream("/css/styleSource.css");
				myOutput = new FileOutputStream(
						basePath+"/css/styleSource.css");
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if (myInput != null) {
					try {
						myInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (myOutput != null) {
					try {
						myOutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		int screen_width = dip2px(context, Vmag2.screenWidth);
		int screen_height = dip2px(context, Vmag2.scrrenHeight);
		// Scale factor relative to the 480 base width; a width of 540 gives 1.125.
		float modulus =(float) (screen_width *1.00/ CSSINITWIDTH);
		File catalog = new File(basePath+"/css/catalogSource.css");
		File catalog_use = new File(basePath+"/css/catalog.css");
		if (catalog.exists()){
			if (catalog_use.exists()){
				// Deleting first means a skipped or failed rewrite in start leaves no stale
				// catalog.css behind.
				catalog_use.delete();
			}
			start(modulus, basePath+"/css/catalogSource.css", basePath+"/css/catalog.css");
		}
		
		File style = new File(basePath+"/css/styleSource.css");
		File style_use = new File(basePath+"/css/style.css");
		if (style.exists()){
			if (style_use.exists()){
				style_use.delete();
			}
			start(modulus, basePath+"/css/styleSource.css", basePath+"/css/style.css");
		}
	}
	/**
	 * 读取css文件
	 * @param myInput InputStream 输入流
	 * @return
	 */
	public static String readCSSFile(InputStream myInput) {
		String all = "";
		try{

			byte[] buffer = new byte[NEWUNITSIZE];   //用来存储每次读取到的字节数组

			int length = -1;

			while((length = myInput.read(buffer)) > 0)
			{
				// Each chunk is decoded on its own with the platform default charset; any
				// exception is swallowed and the text gathered so far is returned.
				String segment = new String(buffer,0,length);
				
				all += segment;

			}

			myInput.close();

			}catch(Exception e){

			}
		return all;
	}
	/**
	 * 读取css文件
	 * @param filePath String css文件路径
	 * @return
	 */
	public static String readCSSFile(String filePath) {
		String all = "";
		try{
			File file = new File(filePath);

			if(!file.exists()){
				return all; //如果文件不存在的话 返回空字符串
			}
			
			InputStream myInput = new FileInputStream(file);

			return readCSSFile(myInput);

			 } catch(Exception e) {

			    } 

			return all;
	}
	/**
	 * 按比例替换css中的px值
	 * @param src String 原始css字符串
	 * @return String 替换成v值后的css字符串
	 */
	private static String replaceWord(String src)
	{
		if (src == null)
			return null;
		int srcStartIndex = 0;
		int pxIndex = 0;
		String temp = "";
		float newValue = 0;
		float oldValue = 0;
		int insertIndex = 0;
		do{
			  // Walks every "px" in order. For each one it steps back from the "p" to the nearest
			  // ':', space, ',' or '(' at or after srcStartIndex, parses the text between as the
			  // old value, and writes the scaled value followed by only the "p"; the "x" is copied
			  // with the next segment. With factor 0.75, "width: 20px;" copies "width: ", parses
			  // 20, writes "15.0p", and the tail "x;" gives "width: 15.0px;".
			  pxIndex = src.indexOf("px", srcStartIndex);
			  if (-1 >=pxIndex)
			  {
				  break;
			  }
			  insertIndex = pxIndex;
			  while((srcStartIndex <= insertIndex && ':' != src.charAt(insertIndex) && ' ' != src.charAt(insertIndex)
					  && ',' != src.charAt(insertIndex) && '(' != src.charAt(insertIndex))){
				  insertIndex --;
			  }
			  temp += src.substring(srcStartIndex, insertIndex + 1);
			  // The scan stops at the segment's start. Text before "px" that is not a number is
			  // copied unchanged.
			  try {
				  oldValue = Float.valueOf(src.substring(insertIndex + 1, pxIndex));
			  } catch (NumberFormatException e) {
				  temp += src.substring(insertIndex + 1, pxIndex + 1);
				  srcStartIndex = pxIndex + 1;
				  continue;
			  }
			  newValue = oldValue *  mModulus;
			  // Nonzero results under 1 in magnitude are clamped to 1 or -1, so 1px at factor 0.5
			  // becomes 1.0 rather than 0.5; zero stays zero.
			  if (1 > newValue && 0 < newValue)
			  {
				  newValue = 1;  
			  }
			  else if(newValue > -1 && newValue < 0)
			  {
				  newValue = -1;
			  }
			  temp += String.valueOf(newValue);
			  temp += src.substring(pxIndex, pxIndex + 1);
			  
			  srcStartIndex = pxIndex +1;
		}while(src.length() > srcStartIndex);
		// When no further "px" is found the loop breaks, and the rest of the text is appended
		// here.
		if(src.length() > srcStartIndex)
		{
			temp += src.substring(srcStartIndex, src
					.length());
		}
		return temp;
		
	}
	/**
	 * 开始替换 把css中的值替换称v值 保存起来
	 * @param modulus float 新的css中的单位大小与原始单位值的比例 
	 * @param src String 原始css文件路径
	 * @param dest String 替换后css文件的保存路径
	 */
	public static void start(float modulus, String src, String dest)
	{
		// Set before replaceWord runs, since replaceWord reads it.
		mModulus = modulus;
		String srcString = null;
		String states = Environment.getExternalStorageState();  
		// When storage is not mounted nothing is read and srcString stays null; a factor other
		// than 1.0 then makes replaceWord return null so the method returns, and with 1.0 the
		// write below is skipped.
		if(states.endsWith(Environment.MEDIA_MOUNTED)){			
			srcString= readCSSFile(src);
			if (srcString == null || srcString.length()<=0)
			{
				return;
			}
		}
		
		// A factor of exactly 1.0 skips rewriting and writes the text unchanged.
		if (1.0 != modulus)
		{
			srcString =replaceWord(srcString);
			if (srcString == null || srcString.length()<=0)
				return;
		}
		if(states.equals(Environment.MEDIA_MOUNTED)){  		
			writeCSSFile(dest, srcString);
		}	
		
	}
	
	/**
	 * Same flow as the path-based start, but the CSS comes from a byte array decoded with the
	 * default charset and is written to styleSource; null or empty data writes nothing.
	 */
	public static void start(float modulus, byte[] styleData, String styleSource)
	{
		mModulus = modulus;
		String srcString = null;
		String states = Environment.getExternalStorageState();  
		if (styleData == null || styleData.length == 0) {
			return;
		}
		
		srcString = new String(styleData);
		if (1.0 != modulus)
		{
			srcString =replaceWord(srcString);
			if (srcString == null || srcString.length()<=0)
				return;
		}
		if(states.equals(Environment.MEDIA_MOUNTED)){  		
			writeCSSFile(styleSource, srcString);
		}	
		
	}
     
	/**
	 * 将css的字符串写入文件
	 * @param styleSource String 准备写入的文件路径
	 * @param dest String 文件中的内容
	 */
	private static void writeCSSFile(String styleSource, String dest)
	{
		// Writes the dest argument as content to the path styleSource, replacing earlier contents;
		// exceptions are swallowed, so a failed write is silent.
		try {
			File file = new File(styleSource);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			out.write(dest.getBytes());
			out.close();
		} catch (Exception e) {

		}
		
	}
}
