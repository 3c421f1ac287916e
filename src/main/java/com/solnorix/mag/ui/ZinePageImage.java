/*
 * Page image that holds its decoded bitmap only through a soft reference, so the VM may reclaim it
 * under memory pressure and getBitmap may then return null. setImg and setwebpToBitmap each
 * replace the reference without recycling the previous bitmap, and rcBitmap recycles and drops it.
 */
package com.solnorix.mag.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.google.webp.libwebp;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

/***********************************************************************************************
* JPG图片
************************************************************************************************/
public class ZinePageImage extends ZineFather
{
	private SoftReference imgReference = null;
	
	public Bitmap getBitmap()
	{
		if(imgReference != null) return (Bitmap)imgReference.get();
		else return null;
	}
	
	// 加载图片
	public void setImg( byte[] imgByte)
	{
		ByteArrayInputStream b=null;
		Bitmap bitmap = null;
		
		try 
		{
			b = new ByteArrayInputStream(imgByte);
			// decodeStream returns null for bytes it cannot decode, and the reference then holds
			// null.
			bitmap = BitmapFactory.decodeStream(b);
			imgReference = new SoftReference(bitmap);
		}
		catch (Exception e)
		{
		     e.printStackTrace();
		}
		finally
		{
			// Wrapped so that a failing close is ignored, as is a null stream left when the
			// constructor threw.
			try {
				b.close();
			} catch (Exception e) {}  
		}
	}	
	
	
	public void setwebpToBitmap(byte[] data){  
        int[]  width = new int[1];    
        int[] height = new int[1];  
        byte[] buf = libwebp.WebPDecodeARGB(data, data.length, width, height);  
        int[] intbuf = new int[buf.length/4];  
        // Big-endian ints pack each A,R,G,B byte quad into one colour, e.g. FF 10 20 30 becomes
        // 0xFF102030, which is the layout createBitmap expects.
        ByteBuffer.wrap(buf).asIntBuffer().get(intbuf);  
        
        Bitmap bitmap = Bitmap.createBitmap(intbuf, width[0], height[0], Bitmap.Config.ARGB_8888);  
        imgReference = new SoftReference(bitmap);
    }  
	
	public void rcBitmap()
	{
		if(imgReference != null)
		{
			Bitmap bitmap = (Bitmap)imgReference.get();
			if (bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
				System.gc();
			}
			// Clearing and nulling make later getBitmap calls return null and make a repeated
			// rcBitmap call do nothing.
			imgReference.clear();
			imgReference = null;
		}
	}
	
	public void paint(Canvas g)
	{
		
	}
}
