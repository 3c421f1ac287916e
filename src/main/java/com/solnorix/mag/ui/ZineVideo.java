/*
 * Video element built from a page, a file path and the clip's byte offset, size and MIME type, and
 * its constructor registers it with the page as the listener. tmpFile copies a data stream into a
 * new temporary file and returns that file's path.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;
import android.widget.VideoView;

import com.solnorix.mag.Page;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;

/***********************************************************************************************
* 视频对象
************************************************************************************************/
public class ZineVideo extends ZineFather implements ZineListener
{
	private String filePath = null;
	private int videoOffset = 0;
	private int videoSize = 0;	
	
	DataInputStream in = null;
	ByteArrayInputStream byteIn = null;
	
	
	boolean isRead1or2 = true;
	
	/**
	 * 100*1024 = 102400 bytes.
	 */
	int bufferSize = 100*1024;
	
	private boolean videoOver = false;
	
	Page page = null;
	VideoView p1 = null;
	VideoView p2 = null;
	
	String playType = "video/mpeg";
	
	public ZineVideo( Page page , String filePath ,int videoOffset , int videoSize , String playType )
	{
		this.playType = playType;
		this.page = page;
		this.filePath = filePath;
		this.videoOffset = videoOffset;
		this.videoSize = videoSize;
		// Runs after every field is set, so the page receives a fully set-up listener; a null page
		// throws NullPointerException here.
		page.setZineLitener(this);
	}
	
	int jumpIndex = 0;
	int bufferIndex = 0;
	byte[] buffer = null;
	int counter = 0;
	public void run()
	{
	}
	
	
	public void paint( Canvas g)
	{
		
	}
	
	public String tmpFile( DataInputStream fis )
	{
        String path = "";
        try
        {
            // Created in the default temporary directory with a unique name that starts with
            // "videoplayertmp" and ends with "temp".
            File temp = File.createTempFile("videoplayertmp", "temp");
            path = temp.getAbsolutePath();
            BufferedOutputStream BOS=new BufferedOutputStream(new FileOutputStream(temp));
            byte[] b=new byte[128];
            int i;
            // Copies 128 bytes at a time; read returns -1 at the end of the stream, which ends the
            // loop.
            while((i=fis.read(b))>0)
            {
                BOS.write(b,0,i);
            }
            BOS.close();
        }
        catch(Exception e)
        {
                // Any exception yields an empty path instead of the file's path.
                return "";
        }
        return path;
	}
	
}
