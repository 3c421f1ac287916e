/*
 * Static debug logging helpers: each log method forwards to android.util.Log and appends a line to
 * a file on external storage, but only while debugEnabled is set. Both flags are private, start
 * false and are never assigned in this class, so every call returns 0 and does nothing. Other
 * helpers copy a data file to external storage and log heap sizes in megabytes.
 */
package com.renvilia.reader.myspace;

import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

public final class Logger {
    /**
     * When false, the log, copy and heap methods return at once, and the log methods return 0.
     */
    private static boolean debugEnabled  = false;
    /**
     * Only writeToFile checks this, so a direct writeToFile call needs just this flag, but a call
     * through a log method also needs debugEnabled.
     */
    private static boolean fileLogEnabled = false;
    
    /**
     * The file line gets the throwable's message appended, and the throwable itself goes to Log.e.
     */
    public static int logErrorWithThrowable(String tag, String message, Throwable t) {
        int retval = 0;
        if( debugEnabled ) {
            writeToFile(tag, message + " " + t.getMessage());
            retval = Log.e(tag, message, t);
        }
        return retval;
    }
    
    /**
     * Deletes and recreates a fixed target file, then copies the given file into it. It returns
     * silently if the target cannot be created or the source is not an existing regular file.
     */
    public static void copyToSdcard( File from )
    {
    	if(!debugEnabled)
    	{
    		return;
    	}

    	File to = new File("/sdcard/cmread_data.log");
    	if(to.exists()) to.delete();

    	try
    	{
			to.createNewFile();
		}
    	catch (Exception e)
    	{
			return;
		}

    	if(!from.exists() || !from.isFile() || !to.exists())
    	{
    		return;
    	}

    	FileInputStream fosfrom=null;
    	FileOutputStream fosto=null;
    	BufferedInputStream in = null;
    	BufferedOutputStream out = null;
    	try
    	{
    		fosfrom = new FileInputStream(from);
    		fosto = new FileOutputStream(to);
    		in = new BufferedInputStream(fosfrom);
        	out = new BufferedOutputStream(fosto);
    		// The copy reads 8 KB chunks until read returns -1 and writes only the first len bytes
    		// of each, because the last read can fill the buffer only partly.
    		byte a[]=new byte[8*1024];
    		int len = 0;
    		len = in.read(a);
    		while(len!=-1)
    		{
    			out.write(a,0,len);
    			len = in.read(a);
    		}
    		
    	} catch(Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			if(in != null) in.close();
    			if(out != null) out.close();
    		} catch (Exception e2) {
    			e2.printStackTrace();
    		}
    	}
    	
    }
    
    /**
     * Logs native heap allocated, total and free sizes, then the Java runtime's total, max and
     * free memory, each in MB with two decimals, and finally requests garbage collection.
     */
    public static void logNativeHeap( Class<?> tag, String message )
    {
        if(!debugEnabled)
        {
        	return;
        }
        // Dividing by 1048576 (1024*1024) turns bytes into megabytes, so 3145728 bytes becomes
        // 3.00.
        Double allocated = Double.valueOf(Debug.getNativeHeapAllocatedSize())/Double.valueOf((1048576));
        Double available = Double.valueOf(Debug.getNativeHeapSize())/1048576.0;
        Double free = Double.valueOf(Debug.getNativeHeapFreeSize())/1048576.0;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        logInfo("NativeHeap", "NLog.logHeap() ==========" + tag.getName() + "===" + message);
        logInfo("NativeHeap", "NLog.logHeap() native: allocated " + df.format(allocated) 
                + "MB of " + df.format(available)
                + "MB (" + df.format(free) + "MB free)" + " in [" + tag.getName().replaceAll("com.renvilia.cmread.ui.", "") + "]");
        // These are long divisions before boxing, so they are whole megabytes: 1572864 bytes gives
        // 1, shown as 1.00, unlike the fractional native figures.
        logInfo("NativeHeap", "NLog.logHeap() allocated: " + df.format(Double.valueOf(Runtime.getRuntime().totalMemory() / 1048576))
                + "MB of " + df.format(Double.valueOf(Runtime.getRuntime().maxMemory() / 1048576)) + "MB ("
                + df.format(Double.valueOf(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
        System.gc();
        System.gc();
        
    }
    
    /**
     * Appends a timestamped line to the log file on external storage when file logging is enabled.
     */
    public static void writeToFile( String name, String message ) {
        if( fileLogEnabled ) {
            if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
                Date time = new Date();
                // Each line is a medium date-time stamp, the name, a colon and the message, ending
                // in a newline.
                String result = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(time)
                                    + " " + name
                                    + ": "+ message
                                    + "\n";
                File logfile = new File("/sdcard/cmread_Log.log");
                if( !logfile.exists() ) {
                    try {
                        logfile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // true = append
                    FileWriter out = new FileWriter(logfile, true);
                    BufferedWriter outbuf = new BufferedWriter(out, 512);
                    outbuf.write(result);
                    outbuf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * logVerbose through logError share one pattern: with debugging on they append to the file and
     * return the result of the matching Log level, otherwise 0.
     */
    public static int logVerbose(String name, String message) {
        int retval = 0;
        if( debugEnabled ) {
            writeToFile(name, message);
            retval = Log.v(name, message);
        }
        return retval;
    }

    public static int logDebug(String name, String message) {
        int retval = 0;
        if( debugEnabled ) {
            writeToFile(name, message);
            retval = Log.d(name, message);
        }
        return retval;
    }

    public static int logInfo(String name, String message) {
        int retval = 0;
        if( debugEnabled ) {
            writeToFile(name, message);
            retval = Log.i(name, message);
        }
        return retval;
    }

    public static int logWarning(String name, String message) {
        int retval = 0;
        if( debugEnabled ) {
            writeToFile(name, message);
            retval = Log.w(name, message);
        }
        return retval;
    }

    public static int logError(String name, String message) {
        int retval = 0;
        if( debugEnabled ) {
            writeToFile(name, message);
            retval = Log.e(name, message);
        }
        return retval;
    }
}
