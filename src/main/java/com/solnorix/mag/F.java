/*
 * Drawing and text helpers built around a Vmag. They log to logcat and append lines to a text file
 * on external storage. They draw whole, cropped, scaled or rotated bitmaps and filled rectangles
 * on a Canvas. They provide call-counting delays and cut or replace text between markers. Every
 * bitmap draw writes into the same src and dst Rect fields and every rectangle into mScratchRect,
 * so these fields hold the values of the last draw made.
 */
package com.solnorix.mag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 
 * 实用工具类
 * 
 */
public class F {

	/**
	 * Each alignment value is a separate power of two, so values can be combined with | and tested
	 * with &.
	 */
	public final int HCENTER = 1;
	public final int VCENTER = 2;
	public final int LEFT = 4;
	public final int RIGHT = 8;
	public final int TOP = 16;
	public final int BOTTOM = 32;

	public final int KEYUP = 19;
	public final int KEYDOWN = 20;
	public final int KEYLEFT = 21;
	public final int KEYRIGHT = 22;
	public final int KEYFIRE = 23;
	public final int KEYBACK = 4;
	public final int KEYSOFT1 = 100;
	public final int KEYSOFT2 = 101;

	/**
	 * FontH and LineH are computed once from the initial value: 24 gives FontH 24 and LineH 29.
	 * Changing FontSIZE later does not update them.
	 */
	public int FontSIZE = 24;
	public int FontH = FontSIZE;
	public int LineH = FontSIZE + 5;

	public F(Vmag vmag) {
		this.vmag = vmag;
	}

	/**
	 * out, printlog and log1 have empty bodies, so text passed to them is discarded.
	 */
	public static void out(String s) {
	}

	public static void println(String s) {
		Log.e("debug===:", s);
	}

	public static void printlog(String s) {
	}

	public static void printTime(String s) {
		Log.e("Time===:", s);
	}

	public static void log1(String s) {
	}

	public static void log2(String s) {
		Log.e("log2========", s);
	}

	/**
	 * Each call adds one entry to vivalog.txt in the vivalog folder of external storage. The first
	 * write goes into a new file with no leading newline. Later writes are prefixed with "\n", so
	 * each entry ends up on its own line. Any exception is printed and swallowed, and no result is
	 * returned.
	 */
	public static void SavedToText(String text) {
		// 判断SDCard存在及可用
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 目录路径
			String folderName = "/vivalog";
			// 拼装目录路径和名称
			String folderPath = Environment.getExternalStorageDirectory()
					.getPath() + folderName;

			// 获取File文件路径
			File folderFile = new File(folderPath);
			// 判断目录是否存在，如不存在，则创建目录
			if (null == folderFile || !folderFile.exists()) {
				// mkdir makes only the last folder level and its result is not checked. A failure
				// shows up later as an exception in the try block, which the catch swallows.
				folderFile.mkdir();
			}
			String fileName = "vivalog.txt";
			String filePath = folderPath + "/" + fileName;
			// 新建File文件
			File file = new File(filePath);
			try {
				// A missing file is created and written from its start. An existing file is opened
				// in append mode.
				if (!file.exists()) {
					// 新建文件
					file.createNewFile();
					OutputStreamWriter out = new OutputStreamWriter(
							new FileOutputStream(file), "utf-8");
					out.write(text);
					out.close();
				} else {
					OutputStreamWriter out = new OutputStreamWriter(
							new FileOutputStream(file, true), "utf-8");
					out.write("\n" + text);
					// 不关闭文件会导致资源的泄露，读写文件都同理
					out.flush();
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// logcat方式输出提示
			log1("没有SD卡！");
		}
	}

	/**
	 * Returns the whole file as one string. The same return value also carries failures: "No File
	 * error " (after creating an empty file), the exception text, or "SD Card error". A caller
	 * therefore cannot tell file content from an error by type.
	 */
	private String readFromFile(Context context) {
		String eRet = "";

		// 判断SDCard存在及可用
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 目录路径
			String folderName = "/eryaApp";
			// 拼装目录路径和名称
			String folderPath = Environment.getExternalStorageDirectory()
					.getPath() + folderName;

			// 获取File文件路径
			File folderFile = new File(folderPath);
			// 判断目录是否存在，如不存在，则创建目录
			if (null == folderFile || !folderFile.exists()) {
				folderFile.mkdir();
			}

			File file = new File("/sdcard/eryaApp/eryaShoppingList.txt");
			try {
				if (file.exists()) {
					InputStream inputStream = new BufferedInputStream(
							new FileInputStream(file));
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"));
					String line = null;
					while ((line = reader.readLine()) != null) {
						// readLine strips line endings, so lines are joined with nothing between
						// them: "a\nb" becomes "ab".
						eRet += line;
					}
					reader.close();
					inputStream.close();
				} else {
					file.createNewFile();
					eRet = "No File error ";
				}
			} catch (Exception e) {
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
				eRet = e.toString();
			}
		} else {
			Toast.makeText(context, "未发现SD卡！", Toast.LENGTH_LONG).show();
			eRet = "SD Card error";
		}

		return eRet;
	}

	Vmag vmag = null;

	public Rect src = new Rect();
	public Rect dst = new Rect();

	/**
	 * Draws img at its own size with its top-left corner at the canvas origin.
	 */
	public void DrawImage(Canvas canvas, Bitmap img) {
		src.left = 0;
		src.top = 0;
		src.right = img.getWidth() + 0;
		src.bottom = img.getHeight() + 0;

		dst.left = 0;
		dst.top = 0;
		dst.right = img.getWidth();
		dst.bottom = img.getHeight();
		// drawBitmap takes the source rect first, so dst here is the region read and src the
		// region drawn; both are the whole image.
		canvas.drawBitmap(img, dst, src, null);
	}

	/*
	 * 缩放、旋转后绘制图片
	 */
	public void DrawRotatedImage(Canvas canvas, Bitmap img, float xOff,
			float yOff, int xDes, int yDes, int width, int height, int angle) {
		// With a null image the only effect is a call to the empty out, so nothing is drawn.
		if (img == null) {
			out("DrawImage ERROR ");
		} else {
			// Scale factors map the bitmap onto width by height; for example a 200 px wide image
			// with width 100 gives 0.5.
			float scaleWidth = ((float) width) / img.getWidth();
			float scaleHeight = ((float) height) / img.getHeight();
			Matrix mat = new Matrix();
			mat.postScale(scaleWidth, scaleHeight);
			// createBitmap sizes the result to the transformed bounds. For angles that are not
			// multiples of 90 the result is larger than width by height, and the src window below
			// takes only the part at xOff, yOff.
			mat.postRotate(angle);

			// The whole image is scaled to width by height, then rotated.
			Bitmap dstbmp = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
					img.getHeight(), mat, true);

			// Offsets are truncated to int.
			src.left = (int) xOff;
			src.top = (int) yOff;
			src.right = (int) xOff + width;
			src.bottom = (int) yOff + height;

			dst.left = xDes;
			dst.top = yDes;
			dst.right = xDes + width;
			dst.bottom = yDes + height;
			canvas.drawBitmap(dstbmp, src, dst, null);
		}
	}

	/**
	 * The counter is shared by every call to delayTimes(int).
	 */
	public int stopTimes = 0;

	/**
	 * 初始化延时时间.
	 */
	public void InitDelayTimes() {
		stopTimes = 0;
	}

	/**
	 * Ten independent counters, one per index 0 to 9. Any other index throws an
	 * ArrayIndexOutOfBoundsException.
	 */
	public int[] DelayTimes = new int[10];

	public void InitDelayTimes(int index) {
		DelayTimes[index] = 0;
	}

	/**
	 * 延时一定时间。
	 * <p>
	 * 每次调用<code>stopTimes</code>自增，超过<code>i</code>时归零。
	 * 
	 * @param i
	 *            延时时间乘数
	 * @return 是否完成延时
	 */
	public boolean delayTimes(int i) {
		// Returns true on every (i+1)th call. With i = 2, calls 1 and 2 return false, and call 3
		// returns true and resets the count to 0.
		stopTimes++;
		if (stopTimes > i) {
			stopTimes = 0;
			return true;
		}
		return false;
	}

	public boolean delayTimes(int index, int i) {
		DelayTimes[index]++;
		if (DelayTimes[index] > i) {
			DelayTimes[index] = 0;
			return true;
		}
		return false;
	};

	/**
	 * Copies a width by height region from (xOff, yOff) to (xDes, yDes) without scaling.
	 */
	public void drawImage(Canvas canvas, Bitmap img, int xOff, int yOff,
			int xDes, int yDes, int width, int height) {
		src.left = xOff;
		src.top = yOff;
		src.right = xOff + width;
		src.bottom = yOff + height;

		dst.left = xDes;
		dst.top = yDes;
		dst.right = xDes + width;
		dst.bottom = yDes + height;
		canvas.drawBitmap(img, src, dst, null);
	}

	/**
	 * The two rectangles are given directly. If their sizes differ, the region is stretched to fit
	 * dst.
	 */
	public void drawImage(Canvas canvas, Bitmap img, int srcLeft, int srcTop,
			int srcRight, int srcBottom, int desLeft, int desTop, int desRight,
			int desBottom) {
		src.left = srcLeft;
		src.top = srcTop;
		src.right = srcRight;
		src.bottom = srcBottom;

		dst.left = desLeft;
		dst.top = desTop;
		dst.right = desRight;
		dst.bottom = desBottom;
		canvas.drawBitmap(img, src, dst, null);
	}

	/*
	 * 画一个实心矩形。 颜色为RGB值。
	 */
	public void drawSquare(Canvas canvas, float x, float y, float w, float h,
			int c) {
		Paint p = new Paint();
		// c is read as 0xRRGGBB and alpha is fixed at 255: 0x102030 gives r 16, g 32, b 48.
		int r = (c / (256 * 256)), g = ((c / 256) % 256), b = (c % 256);
		p.setARGB(255, r, g, b);
		canvas.save();
		mScratchRect.set(x, y, x + w, y + h);
		canvas.drawRect(mScratchRect, p);
		canvas.restore();
	}

	/**
	 * Reused by each drawSquare call so no new RectF is allocated per call.
	 */
	public RectF mScratchRect = new RectF(0, 0, 0, 0);

	/**
	 * 获得文本中的数据。
	 * 
	 * @param src
	 *            文本
	 * @param idx
	 *            起始位置
	 * @param end
	 *            结束标记
	 * @return 返回提取出数据
	 */
	public String getString(String src, int idx, String end) {
		String ret;
		// The search starts at idx, and the text up to the first end marker is returned. With
		// "a=1;b=2;", idx 2 and ";" the result is "1". If no marker is found, the result is null.
		int endIdx = src.indexOf(end, idx);
		if (endIdx == -1)
			ret = null;
		else
			ret = src.substring(idx, endIdx);
		return ret;
	}

	/**
	 * 获得文本中的数据。
	 * 
	 * @param src
	 *            文本
	 * @param begin
	 *            起始标记
	 * @param end
	 *            结束标记
	 * @return 返回提取出数据
	 */
	public String getString(String src, String begin, String end) {
		String ret;
		try {
			// The end marker is searched only after the begin marker: "<t>abc</t>" with "<t>" and
			// "</t>" gives "abc". A missing marker gives "". null is returned only when an
			// exception is thrown, for example for a null src.
			int tB = src.indexOf(begin);
			int tE = src.indexOf(end, tB + begin.length());
			if (tB == -1 || tE == -1) {
				ret = "";
			} else {
				ret = src.substring(tB + begin.length(), tE);
			}
		} catch (Exception e) {
			out("getString ERROR ");
			ret = null;
		}
		return ret;
	}

	/**
	 * 获得文本中的数据，可选是否将标记转为大写。
	 * 
	 * @param src
	 *            文本。
	 * @param begin
	 *            起始标记。
	 * @param end
	 *            结束标记。
	 * @param upperCase
	 *            为true则将起始标记和结束标记转为大写后再查找。
	 * @return 返回提取出数据
	 */
	public String getString(String src, String begin, String end, boolean upperCase) {
		// Only the markers are upper-cased, not src, so matches are found only where src already
		// holds the upper-case markers.
		if (!upperCase) {
			return getString(src, begin, end);
		}
		return getString(src, begin.toUpperCase(),
				end.toUpperCase());
	}

	/**
	 * 字符串替换.
	 * <p>
	 * 将src中的oldString全部替换为newString，并返回结果。
	 * 
	 * @param src
	 * @param oldString
	 * @param newString
	 * @return 返回src在替换oldString后的结果。
	 */
	public String replace(String src, String oldString, String newString) {
		// Trace for replace("aXbX", "X", "YY"): the match at 1 gives "aYYbX" with s = 3, then the
		// match at 4 gives "aYYbYY" with s = 6, and the loop stops.
		int s = 0, l = oldString.length();
		// Each pass searches after the text just put in; an empty oldString leaves src as it is.
		while (l > 0 && src.indexOf(oldString, s) != -1) {
			s = src.indexOf(oldString, s);
			src = src.substring(0, s) + newString + src.substring(s + l);
			s += newString.length();
		}
		return src;
	}

}
