package com.renvilia.reader.service.http;

import com.renvilia.reader.service.cache.PhysicalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class HttpUtils$MultipartInputStreamParse {
	
	protected static String boundary;
	
	private static InputStream inputStream = null;
	
	private static StringBuffer line;
	
	private static HttpUtils$MultipartInputStreamParse$OPERATION_TYPE state = HttpUtils$MultipartInputStreamParse$OPERATION_TYPE.PARSE_BOUNDARY;
	private static Map headers;
	private static String contentLength;
	private static String contentType;
	private static String contentUrl;
	static {
		headers = new HashMap();
	}
	
	/**
	 * Despite the parameter names, the first argument is the line text and the second is the
	 * caller's imageUrl. Returns true only when a line was consumed as a boundary or header line,
	 * which tells parse() to start a fresh line buffer.
	 */
	private static boolean parseLine(String imageUrl, String type) {
		switch (state) {
			case PARSE_BOUNDARY:
				// The boundary is compared against the imageUrl argument, not against the line
				// read from the stream.
				if (boundary.equals(type)) {
					state = HttpUtils$MultipartInputStreamParse$OPERATION_TYPE.PARSE_HEADS;
					return true;
				}
				break;
		
			case PARSE_HEADS:
				if (type.length() > 0) {				// parse http head
					// Splitting on ":" drops every colon after the first, so a header value that
					// contains colons is rejoined without them.
					String[] kvPair = type.split(":");
					StringBuffer value = new StringBuffer();
					if(kvPair.length >= 2) {
						for (int i = 1; i < kvPair.length; ++i) {
							value.append(kvPair[i]);
						}
						headers.put(kvPair[0], value.toString());
					}
					return true;
				}
				
				// An empty line ends the headers. Header values are stored as they follow the
				// colon, so they keep any leading space.
				if (type.length() <= 0) {						// header read complete
					contentLength = (String) headers.get("Content-Length");
					contentType = (String) headers.get("Content-Type");
					if(headers.containsKey("Content-URL")) {
						contentUrl = (String) headers.get("Content-URL");
					}
					state = HttpUtils$MultipartInputStreamParse$OPERATION_TYPE.PARSE_DATA;
					return true;
				}
				
				break;
				
			case PARSE_DATA:
				StringBuffer path = new StringBuffer();
				path.append(contentUrl);
				String suffix = "";
				
				String[] infoS = contentType != null ? contentType.split("/") : null;
				if(infoS != null && infoS.length > 1) {
					if(!infoS[1].equalsIgnoreCase("xml")) {
						suffix += "." + infoS[1];
					}
				}
				String optImageName = null;
				optImageName = PhysicalStorage.getImageName(contentUrl);

				path.setLength(0);
				String baseDir;
				// XML and unrecognized types go to the cache directory, named by imageUrl plus the
				// subtype suffix. PNG goes to the image directory, named from contentUrl.
				if (contentType != null && contentType.equals("application/xml")) {
					baseDir = String.valueOf(PhysicalStorage.getCacheDirectory());
					path.append(baseDir).append(imageUrl).append(suffix);
				} else if (contentType != null && contentType.equals("image/png")) {
					baseDir = String.valueOf(PhysicalStorage.getImageDirectory());
					path.append(baseDir).append(optImageName);
				} else {
					baseDir = String.valueOf(PhysicalStorage.getCacheDirectory());
					path.append(baseDir).append(imageUrl).append(suffix);
				}
				
				File imageFile = new File(path.toString());
				FileOutputStream fos = null;
				try {
					// Refuses to write any path whose canonical form lands outside baseDir, such
					// as one built with "..".
					if (!isInsideDirectory(imageFile, baseDir)) {
						throw new IOException("Invalid file path: " + path);
					}
					fos = new FileOutputStream(imageFile, false);
					// Throws when Content-Length is missing or not numeric. The catch below
					// swallows that, and the body bytes are then read as text lines.
					int len = Integer.parseInt(contentLength);
					byte[] buf = new byte[8 * 1024];
				    int recode = 0;
				    int leave=buf.length;
				    int hasRecode =0;
				    do{
				    	// Reads no more than the remaining body length, so bytes of the next part
				    	// stay in the stream.
				    	if((len - hasRecode) < leave){
	    		    		recode = inputStream.read(buf, 0, len -hasRecode);
	    		    		fos.write(buf, 0, recode);
	    		    	}else{
	    		    		recode = inputStream.read(buf, 0, buf.length);
		    		    	fos.write(buf, 0, recode);
	    		    	}
	            		hasRecode += recode;
				    }while(hasRecode<len);
	            		 
			    } catch (Exception e) {
			    	e.printStackTrace();
				}finally {
		    		if(fos != null) {
		    			try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
		    		}
		    	}
				// Returns to the boundary state even when writing failed, so the next part can
				// still be parsed.
				state = HttpUtils$MultipartInputStreamParse$OPERATION_TYPE.PARSE_BOUNDARY;
				
				break;
		}
		
		return false;
	}
	
	private static boolean isInsideDirectory(File file, String baseDir) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		// The trailing separator stops a sibling directory such as "cache2" from passing a prefix
		// check for "cache".
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	static void parse(InputStream is,String imageUrl) throws IOException{
		if(is != null) {
			inputStream = is;
			int currByte;
			line = new StringBuffer();
		    try {
		    	// Reads one byte at a time and casts each to a char, so only single-byte text
		    	// survives in header lines.
		    	while((currByte = inputStream.read()) != -1){
		    		if((char)currByte == '\n'){
		    			if(parseLine(line.toString(), imageUrl)) {
		    				if(state == HttpUtils$MultipartInputStreamParse$OPERATION_TYPE.PARSE_DATA) {
		    					// The body is read straight from the stream right after the blank
		    					// line. The null line argument is ignored in the data state.
		    					parseLine(null, imageUrl);
		    				}
		    				line = new StringBuffer();
		    			}
		    			continue;
		    		}
		    		line.append((char)currByte);
		    	}
		    } catch(IOException e) {
		    	e.printStackTrace();
		    }finally {
		    	if(is != null) {
					is.close();
				}
		    }
		}	
	}
}
