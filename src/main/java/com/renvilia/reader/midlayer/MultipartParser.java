/*
 * Splits a multipart stream into files with a three-state machine fed one line at a time. parse()
 * reads the stream byte by byte, cuts lines at '\n' and hands them to parseLine(): a line equal to
 * boundary starts a part, header lines fill the headers map until a blank line, and the data state
 * then copies exactly Content-Length raw bytes from the stream into a file chosen by Content-Type.
 * After each part a CM_HTTPCLIENT_HANDLED message is sent with the file path in extras. All state
 * is static, so one parse runs at a time, and boundary must be set before parse() is called.
 */
package com.renvilia.reader.midlayer;

import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 将传入的流文件切割出来
 *
 */
class MultipartParser{

	private static StringBuffer line;
	
	private static String contentLength;
	private static String contentType;
	private static String contentUrl;
	
	protected static String boundary;
	/**
	 * Never cleared between parts, so a header from an earlier part, such as Content-URL, still
	 * counts for a later part that omits it.
	 */
	private static Map headers;
	private static BlockItem state;
	
	static{
		headers = new HashMap();
		state = BlockItem.PARSE_BOUNDARY;
		
	}
	private static InputStream stream;
	
	
	private static int requestId;
	private static ScreenType requestAction;
	static Bundle extras;
	
	/**
	 * Returns true when the line was consumed and the caller should start a new line: a boundary
	 * match, a header line, or the blank line ending the headers. The data state is run by calling
	 * with null, because it reads straight from stream rather than from the line.
	 */
	private static boolean parseLine( String line ) throws IOException{
	
	
			switch( state ){
			case PARSE_BOUNDARY:
				line = line.trim();
				if( boundary.equals( line ) ){
					state = BlockItem.PARSE_HEADS;
					return true;
				}	
				break;
			case PARSE_HEADS:
				line = line.trim();
				if( line.length() > 0  ){
					// The key is the text before the first colon and the value the remaining
					// pieces joined without their colons; a line with no colon is skipped but
					// still returns true.
					String[] values = line.split(":");
					StringBuffer valueBuffer =new StringBuffer();
					if( values.length >= 2 ){
						for(int i=1; i<values.length; i++ ){
							valueBuffer.append(values[i]);
						}
						headers.put( values[0], valueBuffer.toString() );
					}
					return true;
				}
				if( line.length() <= 0 ){
					
					// Content-URL is taken only when present, so contentUrl otherwise keeps its
					// earlier value.
					contentLength = (String)headers.get( "Content-Length" );
					contentType = (String)headers.get("Content-Type");
					if( headers.containsKey("Content-URL") ){
						contentUrl = (String)headers.get("Content-URL");
					}
					state = BlockItem.PARSE_DATA;
					return true;
				}
				break;
			case PARSE_DATA:
				
				StringBuffer fileNameBuffer = new StringBuffer();
				fileNameBuffer.append( contentUrl );
				String filename = contentUrl;
				String ext = "";
				// The extension is the subtype, e.g. "image/png" gives ".png"; an "xml" subtype or
				// a type with no slash gives none.
				String[] contentTypes = contentType.split("/");
				if( contentTypes!=null && (contentTypes.length > 1) 
						&& !(contentTypes[1].equalsIgnoreCase("xml"))){
					ext = "." + contentTypes[1];
				}
				// Without a Content-URL the name is a random number below 10000000.
				if( contentUrl == null ){
					filename =String.valueOf( (int) (10000000*Math.random()) );
				}else{
					filename = CM_Utility.getImageFileName(contentUrl);
				}
				String cacheDir = null;
				boolean isXML = true;
				// application/xml goes to the cache path under the request's name; image/png goes
				// to the images directory; any other type goes to the cache path too, with isXML
				// false.
				if( contentType != null && contentType.equals("application/xml") ){
					cacheDir = CM_Utility.getCachePath()+CM_Utility.getRequestName( requestId )+ext;
				}else if( contentType != null && contentType.equals("image/png") ){
					String imagesDir = CM_Utility.getImagesDir();
					// A name that would resolve outside the images directory, for example one
					// containing "../", is replaced by a random number so the file lands inside
					// it.
					if( !isInsideDir( imagesDir, new File( imagesDir+filename ) ) ){
						filename =String.valueOf( (int) (10000000*Math.random()) );
					}
					cacheDir = imagesDir+filename;
					isXML = false;
				}else{
					cacheDir = CM_Utility.getCachePath()+CM_Utility.getRequestName( requestId )+ext;
					isXML = false;
				}
				//读取文件大小 写出临时文件
				File xmlFile  = new File( cacheDir );
				// Parent directories are created first so the output file can be opened.
				xmlFile.getParentFile().mkdirs();
				FileOutputStream fos = null;
				try{
					fos = new FileOutputStream( xmlFile , false );
					// A missing Content-Length throws after the file is created, which ends
					// parse() through its IOException handler.
					if( contentLength == null ){
						throw new IOException( "Content-Length missing" );
					}
					// Reads exactly size bytes, each read asking for at most 8192 or what is still
					// owed: size 10000 reads up to 8192, then up to 1808, leaving bytes after the
					// part in stream for the next boundary. A stream that ends early throws; size
					// 0 leaves an empty file.
					int size = Integer.parseInt( contentLength.trim() );
					if( size>0 ){
						int oneReadSize = 8192;
						byte[] xmlBuffer = new byte[oneReadSize];
						int j=0; //顺序读
						int count = xmlBuffer.length;
						
						do{
							if( size-j < count ){
								int fillCount = stream.read( xmlBuffer,0,size-j );
								if( fillCount < 0 ){
									throw new IOException( "unexpected end of stream" );
								}
								fos.write( xmlBuffer,0,fillCount );
								j += fillCount;
							}else{
								int fillCount = stream.read( xmlBuffer,0,xmlBuffer.length );
								if( fillCount < 0 ){
									throw new IOException( "unexpected end of stream" );
								}
								fos.write(xmlBuffer,0,fillCount);
								j += fillCount;
							}
						}while( j < size );
					}
					
				}finally{
					if( fos != null ){
						try{
							fos.close();
						}catch(IOException e){
							e.printStackTrace();
						}
					}
				}
				// Only these actions get the file path and isXML flag added; for others, extras is
				// sent as it stands.
				switch (requestAction) {
				case CHAPTER_PRODUCTINFO:
				case COMIC_READER:
				case MAGZINEREADER:
				case WLAN_REGISTER:
					if(extras == null )
						extras = new Bundle();
					extras.putString("filename", xmlFile.getPath() );
					extras.putBoolean("isXML", isXML);
					break;
				default:
					break;
				}
				
				// A clone is sent so that later changes to the shared extras for the next part go
				// into a separate Bundle.
				Bundle extrasCopy = (Bundle)extras.clone();
				CM_Utility.sendHandlerMessage(requestId, DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), requestAction, null, extrasCopy);

				// Ready for the next part; the false return is ignored by parse().
				state = BlockItem.PARSE_BOUNDARY; //重置解析状态
				
				
			}
		return false;
	}
	
	/**
	 * Compares canonical paths, with a trailing separator added to the base so "/x/images2/a" is
	 * not taken as inside "/x/images".
	 */
	private static boolean isInsideDir( String dir, File file ) throws IOException{
		String base = new File( dir ).getCanonicalPath();
		if( !base.endsWith( File.separator ) ){
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith( base );
	}
	
	/**
	 * Resets state and line on each call but not headers, contentUrl or extras. On an IOException
	 * it records "-1" as the request's result and sends the handled message; the stream is closed
	 * in every case.
	 */
	static void  parse(  InputStream inStream, int id, ScreenType action ) {
		requestId = id;
		requestAction = action;
		state = BlockItem.PARSE_BOUNDARY;
		stream = inStream;
		line = new StringBuffer();
		try {
			while(true) {
				int b = stream.read();
				if (b == -1) {
					break;
				}
				char cx = (char) b;
				// Lines end at '\n' only; a trailing '\r' is removed by trim() in the boundary and
				// header states. Each byte is cast straight to a char.
				if (cx == '\n') {
					boolean result = parseLine(line.toString());
					if (result) {
						// As soon as the blank line switches to PARSE_DATA, parseLine(null) copies
						// the body before any further lines are read.
						if (state == BlockItem.PARSE_DATA) {
							parseLine(null);
						}
						line = new StringBuffer();
					}
				} else {
					line.append(cx);
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
			CM_Utility.writeResponseResult(requestId, "-1");
			CM_Utility.sendHandlerMessage(requestId, DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), requestAction , null, extras);
		} finally{
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
