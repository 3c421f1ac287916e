/*
 * Guesses a text file's encoding. A byte-order mark at the start picks UTF-16LE, UTF-16BE or
 * UTF-8; without one, the whole file is scanned for valid UTF-8 sequences, and GBK is the
 * fallback. Also gives a lower-case extension, with directories labelled "package", and the file
 * size as an int.
 */
package com.renvilia.reader.encoding;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncodingDetector {

	private final static String UTF_16LE = "UTF-16LE";
	private final static String UTF_16BE = "UTF-16BE";
	private final static String UTF_8 = "UTF-8";	
	private final static String GBK = "GBK";
	private final static String PACKAGE = "package";
	
	public static String detectEncoding(File bookFile) throws IOException {
        InputStream is = new FileInputStream(bookFile);
        BufferedInputStream bis = new BufferedInputStream(is);

        byte[] header = new byte[3];
        try {
        	// A single read may fill fewer than 3 bytes; unfilled slots stay 0, so files shorter
        	// than 3 bytes fall through to the scan.
        	bis.read(header);
        } finally {
        	bis.close();
        }
        
        // As signed bytes, -1,-2 is FF FE, -2,-1 is FE FF and -17,-69,-65 is EF BB BF.
        if (header[0] == -1 && header[1] == -2) {
        	return UTF_16LE;
        } else if (header[0] ==  -2 && header[1] == -1) {
        	return UTF_16BE;
        } else if (header[0]  == -17 && header[1] == -69 && header[2] == -65){
        	return UTF_8;
        } else {
        	// The streams are already closed here, before the second full read in isUtf8.
        	is.close();                                                                
        	bis.close();
        	// isUtf8 opens its own stream and reads the file from the start.
        	if (isUtf8(bookFile)) {
        		return UTF_8;
        	}
        	else {
        		return GBK;
        	}
        }
	}

	public static boolean isUtf8(File bookFile) throws IOException {  
        
		InputStream is = new FileInputStream(bookFile);
		BufferedInputStream bis = new BufferedInputStream(is);
		try {
	    int length = (int)bookFile.length();
        int charByteCounter = 1;   
        byte curByte;                                        
        for (int i = 0; i < length; i++) {  
            curByte = (byte) bis.read();  
            if (charByteCounter == 1) {  
                // A lead byte with its high bit set has its leading ones counted. 0xE4, 1110 0100,
                // gives 3, so two continuation bytes must follow; a lone 0x80 gives 1 and fails.
                if ((curByte & 0x80) == 0x80) {  
                    // count the leading 1 bits of the lead byte
                    while (((curByte <<= 1) & 0x80) != 0) {  
                        charByteCounter++;  
                    }  
                    if (charByteCounter == 1 || charByteCounter > 6) {  
                        return false;  
                    }  
                }  
            } else {  
                // Continuation bytes must match 10xxxxxx. When the counter drops back to 1, the
                // next byte is read as a new lead byte.
                if ((curByte & 0xC0) != 0x80) {  
                    return false;  
                }  
                if (--charByteCounter < 1) {  
                    return false;  
                }  
            }  
        }  
        // Plain ASCII files pass this check, so they are reported as UTF-8 rather than GBK.
        return true;  
        } finally {
        	bis.close();
        }
    }
	public static String getFileExtension(File bookFile){
		String fileName = bookFile.getName();
		// A name without a dot yields the whole name lower-cased, because lastIndexOf gives -1 and
		// substring starts at 0; "Book.TXT" gives "txt".
		String ext = (fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length())).toLowerCase();
		if(bookFile.isDirectory()) {
			ext = PACKAGE;
		}
		return ext;
	}
	public static int getFileSize(File bookFile){
		return (int)bookFile.length();
	}
   
}
