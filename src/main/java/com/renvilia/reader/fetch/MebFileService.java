/*
 * Opens a file read-only and serves reads at given offsets through one RandomAccessFile. open must
 * succeed before readAt returns data, and close releases the handle.
 */
package com.renvilia.reader.fetch;

import com.renvilia.reader.myspace.Logger;

import java.io.File;
import java.io.RandomAccessFile;

public class MebFileService {

    private RandomAccessFile file = null;
    private long fileLength;

    public MebFileService()
    {

    }

    /**
     * open one file
     */
    public int open(String path)
    {
        File file = new File(path);
        if (!file.exists())
        {
        	Logger.logError("MEB-FileService", path + "doesn't exsit");
            return -1;
        }
        fileLength = file.length();
        file.setReadOnly();
        try {
            this.file = new RandomAccessFile(file, "r");
        }
        catch (Exception e)
        {
        	Logger.logError("MEB-FileService",e.toString());
            return -1;
        }
        return 0;
    }

    /**
     * Seeks to off and tries to fill all of b. Returns the byte count, -1 at end of file, or 0
     * when not opened or on error.
     */
    public int readAt(byte[] b, int off)
    {
        int len = 0;

        if (file != null) {
			try
			{
				file.seek(off);
				len = file.read(b);
			}
			catch (Exception e)
			{
				Logger.logError("MEB-FileService", "mInput seek failed");
				Logger.logError("MEB-FileService",e.toString());
			}
		} else {
			Logger.logError("MEB-FileService", "mInput is null");
		}
        return len;
    }

    public void close()
    {
        if (null != file)
        {
            try
            {
                file.close();
                // The handle is cleared on both paths, so a later close does nothing and readAt
                // reports it as not open.
                file = null;
            }
            catch (Exception e)
            {
            	Logger.logError("MEB-FileService",e.toString());
                file = null;
            }
        }
    }

    public long getLength()
    {
        return fileLength;
    }

}
