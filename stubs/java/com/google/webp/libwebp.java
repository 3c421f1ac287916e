package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the libwebp JNI binding (com.google.webp.libwebp), which no package registry
 * serves: WebPDecodeARGB hands the decoding on to Android's own WebP decoder in BitmapFactory
 * and returns the pixels as A,R,G,B bytes, four a pixel, as the binding does.
 */
public class libwebp {

	/**
	 * Decodes WebP data; width[0] and height[0] receive the image size. Returns null when the
	 * data can't be decoded.
	 */
	public static byte[] WebPDecodeARGB(byte[] data, long data_size, int[] width, int[] height) {
		// BitmapFactory also decodes PNG, JPEG and GIF data, which libwebp, a decoder of WebP
		// alone, does not.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, (int) data_size);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		bitmap.recycle();
		byte[] argb = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			argb[i * 4] = (byte) (p >>> 24);
			argb[i * 4 + 1] = (byte) (p >>> 16);
			argb[i * 4 + 2] = (byte) (p >>> 8);
			argb[i * 4 + 3] = (byte) p;
		}
		width[0] = w;
		height[0] = h;
		return argb;
	}
}
