/*
 * Bitmap helpers for decoding from a stream, drawing a vertical two-color gradient and resizing.
 * scale is the single resizing primitive, and ZoomImage forwards to it unchanged. scaleByPropotion
 * and scaleByWH first work out target sizes that keep the aspect ratio, then call scale.
 */
package com.solnorix.Zengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.solnorix.mag.F;

import java.io.InputStream;

public class ESSAImage {

	public Bitmap ZoomImage(Bitmap curImg, int newWidth, int newHeight) {
		return (this.scale(curImg, newWidth, newHeight));
	}

	/**
	 * Returns null when decoding fails.
	 */
	public Bitmap getImage(InputStream inStream) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeStream(inStream);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Each row h gets from + (to - from) * h / height per channel, with alpha fixed at 255. For
	 * red 0 to 255 over height 4, the rows are 0, 63, 127 and 191, so the last row stops short of
	 * endColor.
	 */
	public Bitmap getRGB_Image(int width, int height, int startColor,
			int endColor) {
		Bitmap bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas map = new Canvas();
		map.setBitmap(bit);

		int fromColorR = (startColor >> 16) & 0xff;// 开始颜色的 红色分量
		int fromColorG = (startColor >> 8) & 0xff;
		int fromColorB = (startColor) & 0xff;

		int toColorR = (endColor >> 16) & 0xff;// 结束颜色的 红色分量
		int toColorG = (endColor >> 8) & 0xff;
		int toColorB = (endColor) & 0xff;

		for (int h = 0; h < height; h++) {
			int r = (toColorR - fromColorR) * h / height + fromColorR;
			int g = (toColorG - fromColorG) * h / height + fromColorG;
			int b = (toColorB - fromColorB) * h / height + fromColorB;
			Paint p = new Paint();
			p.setARGB(255, r, g, b);
			map.save();
			map.clipRect(0, 0, map.getWidth(), map.getHeight());
			map.drawLine(0, h, width, h, p);
		}
		return bit;
	}

	/**
	 * Width and height are stretched independently, so the aspect ratio can change: 200x100 to
	 * 100x100 gives sx 0.5 and sy 1.0.
	 */
	public Bitmap scale(Bitmap original, int newWidth, int newHeight) {
		// ajust image size
		Bitmap eval = null;
		Matrix m = new Matrix();

		int width = original.getWidth();
		int height = original.getHeight();

		float sx = (float) newWidth / width;
		float sy = (float) newHeight / height;

		m.postScale(sx, sy); // 長寬放大縮小的比例
		eval = Bitmap.createBitmap(original, 0, 0, width, height, m, true);
		return eval;
	}

	/**
	 * 大圖縮放至長或寬
	 * 
	 * @param original
	 *            入參圖
	 * @param newWidth
	 *            縮放的寬度
	 * @param newHeight
	 *            縮放的高度
	 */
	public Bitmap scaleByPropotion(Bitmap original, int newWidth, int newHeight) {
		Bitmap eval = null;
		if (original == null) {
			return null;
		}

		// Compares the integer percent ratios of the box and the image, then shrinks the dimension
		// that is too large. For a 400x200 image in a 300x300 box, 100 > 200 is false, so the
		// height becomes 200*300/400 = 150. A newHeight of 0 throws ArithmeticException.
		if ((float) (newWidth * 100 / newHeight) > (original.getWidth() * 100 / original
				.getHeight())) {
			// width大了，修正
			newWidth = original.getWidth() * newHeight / original.getHeight();
		} else {
			// height大了，修正
			newHeight = original.getHeight() * newWidth / original.getWidth();
		}

		// 產生縮圖
		eval = this.scale(original, newWidth, newHeight);
		return eval;
	}

	/**
	 * 不失真縮放寬或高
	 * 
	 * @param bitmap
	 * @param width
	 *            縮放的寬度
	 * @param height
	 *            縮放的高度
	 * @param nWidth
	 *            原有的寬度
	 * @param nHeight
	 *            原有的高度
	 */
	public Bitmap scaleByWH(Bitmap bitmap, int nWidth, int nHeight, int width,
			int height) {
		int w = 0, h = 0;
		System.out.println(height + "========================99===" + nHeight);
		// Picks the factor height/nHeight or width/nWidth and applies it to the bitmap's own size.
		// For an 800x600 bitmap with nWidth 800, nHeight 600 and a 400x400 target, 100 > 133 is
		// false, so the result is 800*400/800 x 600*400/800, which is 400x300.
		if ((float) (width * 100 / height) > (nWidth * 100 / nHeight)) {
			// width大了，修正
			w = bitmap.getWidth() * height / nHeight;
			h = bitmap.getHeight() * height / nHeight;

		} else {
			// height大了，修正
			w = bitmap.getWidth() * width / nWidth;
			h = bitmap.getHeight() * width / nWidth;
		}
		F.out("ww=" + w + " hh=" + h);
		return this.scale(bitmap, w, h);
	}
}
