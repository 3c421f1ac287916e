/*
 * Static image helpers: scaling bitmaps and drawables with a matrix, rasterizing a drawable into a
 * bitmap, and loading images from raw resources or assets. The loaders print failures and return
 * null rather than throwing.
 */
package com.huawei.ireader.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class ImageEngine {
	/**
	 * Stretches to exactly width by height without keeping the aspect ratio; 200x100 to 100x100
	 * scales x by 0.5 and y by 1.0. Filtering is on, and the source is returned if no new bitmap
	 * is produced.
	 */
	public static Bitmap bitmapRoom(Bitmap dstbmp,int width,int height){
		int bmpWidth = dstbmp.getWidth();
		int bmpHeight = dstbmp.getHeight();
		float sx = (float)width/bmpWidth;
		float sy = (float)height/bmpHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(sx,sy);
		Bitmap bmp = Bitmap.createBitmap(dstbmp,0,0,bmpWidth,bmpHeight,matrix,true);
		if(null == bmp){
			bmp = dstbmp;
		}
		return bmp;
	}
	public  static Bitmap drawableToBitmap(Drawable drawable){
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		
		// Non-opaque drawables need ARGB_8888 for alpha, while opaque ones use RGB_565 at 2 bytes
		// per pixel. The intrinsic size must be positive, because createBitmap rejects zero or
		// negative sizes.
		Bitmap.Config config =drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
	/**
	 * Returns null when the resource cannot be opened or decoded, and closes the stream in either
	 * case.
	 */
	public static Drawable getDrawable(Context context,int resId){
		BitmapDrawable d = null;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			d = new BitmapDrawable(is);
		} catch (Exception e) {
			e.printStackTrace();
			d = null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
	}
	/**
	 * Decodes the named asset, or returns null on failure.
	 */
	public static Bitmap initMap(Context context,String str){
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(str);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	/**
	 * Treats w and h as density-independent units; 100 at density 2.0 becomes 200 pixels.
	 */
	public static Drawable zoomDrawable(Activity a ,Drawable drawable,int w ,int h){
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		w = (int)(w * density);
		h =(int)( h * density);
		return zoomDrawable(drawable, w, h);
	}
	
	/**
	 * Rasterizes the drawable at its intrinsic size, then stretches it to w by h pixels.
	 */
	public static Drawable zoomDrawable(Drawable drawable ,int w ,int h){
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		float sx = ((float)w / width);
		float sy = ((float)h / height);
		matrix.postScale(sx, sy);
		Bitmap newbmp = Bitmap.createBitmap(oldbmp,0,0,width,height,matrix,true);
		return new BitmapDrawable(newbmp);
	}
	
}
