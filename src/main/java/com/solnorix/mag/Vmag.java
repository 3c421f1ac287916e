/*
 * A RelativeLayout that hosts a magazine reader: it picks one of two content renderers, Vmag1 in a
 * PullToRefreshGallery or Vmag2 in a PullToRefreshWebView, and overlays a loading view and a
 * draggable slider button. The constructor copies bundled assets into a working directory, builds
 * the slider drawables and asks the DataObserver for data. setPageData then gets either a control
 * reply (98 or 99), which picks the renderer through reStart and addVmag, or page bytes, which go
 * to the current renderer. Style setters keep their values, with -999 meaning unset, and pass them
 * on once a renderer exists; setVmagProperties replays them onto each new renderer. Many settings
 * are static, so every instance shares them and each new constructor overwrites data and
 * VMAG_PATH.
 */
package com.solnorix.mag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.ireader.utils.DataObserver;
import com.huawei.ireader.utils.ImageEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import viva.vmag.enter.Vmag2;
import viva.vmag.render.adapter.PullToRefreshWebView;

public class Vmag extends RelativeLayout {
	/**
	 * Static, so each constructor replaces it and every instance reports to the observer of the
	 * most recently built view.
	 */
	public static DataObserver data = null;
	public static final int PARSE_START = -1;// 解析开始
	public static final int PARSE_COMPLETE = 0;// 解析完成
	public static final int ERROR_PARSE_FAILED = 1;// 解析错误
	public static final int ERROR_DRM_FAILED = 2;// drm验证失败
	public static final int ERROR_NOT_ENOUGH_SPACE = 3;// 存储空间不足
	/**
	 * The working directory, always ending in "vmag/". The constructor sets it before any file
	 * access; asset copies and the slider location file all build their paths from it.
	 */
	public static String VMAG_PATH = null;
	public static final int VMAG_2002 = 1;
	public static final int VMAG_2012 = 2;
	/**
	 * setPageData stores the raw buffer of an online version reply here; reStart(int, boolean)
	 * clears it before asking for new data.
	 */
	public static byte[] getPartContentData = null;
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	// 设置背景图片
	public static int catalogBgImg = -999;
	// 设置目录标题第1行背景图片
	public static int catalogTitleImg = -999;
	// 设置目录标题第2行背景图片
	public static int catalogTitleImg2 = -999;
	// 设置正文字号
	public static int textViewTextSize = -999;
	// 设置正文字体颜色
	public static int textViewTextColor = -999;
	// 设置正文背景色
	public static int textViewBgColor = -999;
	// 设置字体行间距
	public static float textViewTextMultiple = -999;
	// 是否是夜间模式
	public static boolean isNightModeFalse = false;
	// 翻页小点的图片1
	public static int dot1 = -999;
	// 翻页小点的图片2
	public static int dot2 = -999;
	// 翻页小点宽度
	public static int dotWidth = 0;

	/*
	 * 内容是否正序
	 */
	public static int isContentOrdered = 0;

	/**
	 * Paths relative to VMAG_PATH. Without the leading slash they are also asset paths, and
	 * getResource copies each one that is missing on disk.
	 */
	private String[] fileNames = { "/js/swipe.js", "/js/viva_X1_action.js", "/images/free.png" };

	public Bitmap bitM = null;
	private VmagGallery vmag = null;
	/**
	 * Picks the renderer: true builds Vmag2 in a web view, false builds Vmag1 in a gallery. Only
	 * setPageData assigns it.
	 */
	private boolean isNewVmag = false;;
	private Activity context = null;
	int pagenumber = -1;
	boolean isOnline = false;
	private LoadingFrameLayout loadingLayout = null;

	public Button slider = null;
	/**
	 * lastX/lastY hold the previous raw touch point while dragging, so each ACTION_MOVE moves by
	 * the change since the last event. xx/yy keep the press point so ACTION_UP can tell a tap from
	 * a drag.
	 */
	int lastX = 0;
	int lastY = 0;
	int xx = 0;
	int yy = 0;

	private boolean isFullScreen = false;

	private int sliderLeftMargin = 0;
	private int sliderTopMargin = 0;

	/**
	 * Stored under VMAG_PATH. Whether it exists decides if addVmag uses the saved margins or the
	 * bottom-right default.
	 */
	private String SLIDER_LOCATION_SAVE_FILE = "sliderLocation.properties";
	Drawable sliderBg01 = null;
	Drawable sliderBg02 = null;
	Drawable sliderBg03 = null;
	private PullToRefreshGallery gallery = null;
	/**
	 * Message 100 swaps in the released background and 200 the idle one. A Handler made with no
	 * arguments binds to the Looper of the thread that constructs this view, so these swaps run on
	 * that thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				slider.setBackgroundDrawable(sliderBg02);
			} else if (msg.what == 200) {
				slider.setBackgroundDrawable(sliderBg01);
			}
		}
	};
	/**
	 * Posted 50 ms after a press to show the pressed background. ACTION_UP removes it, so a touch
	 * released sooner never shows that image.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			slider.setBackgroundDrawable(sliderBg03);
		}
	};

	/**
	 * 初始化样式信息
	 */
	private int catalogBgColor = -999;// 目录背景颜色
	/**
	 * Unlike the statics above, these style values belong to each view. The setters store them
	 * here so setVmagProperties can apply them to a renderer created later.
	 */
	private int catalogTitleHeight = -999;
	private int catalogTitleHeight2 = -999;

	private int catalogItemHeight = -999;
	private int catalogItemTextTextSize = -999;
	private int catalogItemTextTextColor = -999;
	private int catalogTitleTextSize = -999;
	private int catalogTitleTextColor = -999;
	private int catalogSecondTitleText = -999;
	private int catalogSecondTitleColor = -999;

	private int titleMargin = -999;
	private int titleMargin2 = -999;
	private int catalogItemMargin = -999;
	private boolean hasDivider = false;
	private int catalogItemBgResId = -999;// /< 目录条目背景资源ID
	private String titleText = null;
	private String titleText2 = null;

	private int titleLocation = -999;
	private int titleLocation2 = -999;
	private Typeface catalogTitleTypeface = null;
	private int catalogTitleTypefaceStyle = -999;
	private Typeface catalogTitleTypeface2 = null;
	private int catalogTitleTypefaceStyle2 = -999;

	private Typeface catalogItemTypeface = null;
	private int catalogItemTypefaceStyle = -999;
	private int catalogSummaryTextSize = -999;
	private int catalogSummaryTextColor = -999;

	private int catalogFreeImageId = -999;
	private int catalogFreeImageWidth = -999;
	private int catalogFreeImageHeight = -999;

	private int catalogItemLineWidth = -999;
	private int catalogItemLineColor = -999;

	/**
	 * The steps run in order: VMAG_PATH before getResource, the slider drawables before
	 * createSlider (which reads sliderBg01), and the loading view last so addVmag can add it once
	 * setPageData picks a renderer.
	 */
	public Vmag(Activity context, DataObserver data, int pagenumber, boolean isOnline, String VMAG_PATH) {
		super(context);
		this.context = context;
		Vmag.data = data;
		this.pagenumber = pagenumber;
		this.isOnline = isOnline;
		// A trailing slash or backslash is kept as is. For example, "base/" becomes "base/vmag/"
		// and "base" becomes "base/vmag/".
		if (VMAG_PATH.endsWith("/") || VMAG_PATH.endsWith("\\")) {
			Vmag.VMAG_PATH = VMAG_PATH + "vmag/";
		} else {
			Vmag.VMAG_PATH = VMAG_PATH + "/vmag/";
		}
		isFullScreen = true;
		getResource(fileNames, Vmag.VMAG_PATH);
		Bitmap bitmap01 = ImageEngine.initMap(context, "assistivetouch01.png");
		Bitmap bitmap02 = ImageEngine.initMap(context, "assistivetouch02.png");
		Bitmap bitmap03 = ImageEngine.initMap(context, "assistivetouch03.png");

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// The slider is a square scaled to the screen width. On a 1080-pixel-wide screen,
		// 0.14583333333333334 × 1080 = 157.5, truncated to 157 pixels per side.
		int imageSize = (int) (0.14583333333333334 * screenWidth);
		sliderBg01 = ImageEngine.zoomDrawable(context, new BitmapDrawable(bitmap01), imageSize, imageSize);
		sliderBg02 = ImageEngine.zoomDrawable(context, new BitmapDrawable(bitmap02), imageSize, imageSize);
		sliderBg03 = ImageEngine.zoomDrawable(context, new BitmapDrawable(bitmap03), imageSize, imageSize);

		screenHeight = dm.heightPixels;
		slider = createSlider();
		// Hidden until changeFullScreen(true) shows it outside the catalog; onSliderClick and
		// reStart hide it again.
		slider.setVisibility(View.GONE);
		// Online reading asks for page data for the given page number. Offline reading asks with
		// "0,0" and View.GONE. In both cases the reply reaches setPageData, which builds the
		// renderer.
		if (isOnline) {
			// 如果是点读需要先加载页面html的数据
			Vmag.data.pageData(99, pagenumber + ",1", PARSE_START, 0);
		} else {
			Vmag.data.pageData(98, "0,0", PARSE_COMPLETE, View.GONE);
		}
		// 初始化等待加载显示文本
		initLoadintText();
	}

	/**
	 * Builds the whole view tree for the renderer chosen by isNewVmag. reStart calls it when no
	 * renderer exists or the type changed. Children are added in z-order: content, loading view,
	 * optional nav bar, then the slider on top.
	 */
	private void addVmag() {
		if (vmag != null) {
			// Clears the old renderer's views, including the slider and loading view, which are
			// added again below.
			removeAllViews();
		}
		setBackgroundColor(Color.WHITE);
		LinearLayout navBar = null;
		PullToRefreshWebView web2012 = null;
		// Only Vmag2 supplies a nav bar, so navBar stays null for the gallery form and the addView
		// below is skipped.
		if (isNewVmag) {
			vmag = new Vmag2(context, data, pagenumber, isOnline, this);
			navBar = (LinearLayout) vmag.getNavBarView();
			web2012 = new PullToRefreshWebView(context, vmag);
		} else {
			vmag = new Vmag1(context, data, pagenumber, isOnline, this);
			gallery = new PullToRefreshGallery(context, vmag);
			// Static text colours and backgrounds set before this renderer existed are applied to
			// the new gallery here. The web form ignores them.
			if (textViewTextColor != -999) {
				gallery.setTextColor(textViewTextColor);
			}
			if (textViewBgColor != -999) {
				setBackgroundColor(textViewBgColor);
			}
		}
		// Runs after the renderer is built, so settings stored while vmag was null reach it now.
		setVmagProperties();
		// 添加显示View
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams contentParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if (isNewVmag) {
			layout.addView(web2012, contentParams);
		} else {
			layout.addView(gallery, contentParams);
		}
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(layout, layoutParams);
		// 添加等待加载View
		LayoutParams loadingParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(loadingLayout, loadingParams);
		// The gallery form hides the loading view at once. The web form leaves it showing until
		// hiddenLoadingText is called.
		if (!isNewVmag) {
			loadingLayout.setVisibility(View.GONE);
		}
		loadingLayout.setBackgroundColor(Color.WHITE);
		// 添加二级页面导航条
		if (navBar != null) {
			addView(navBar);
		}

		// 添加目录滑块按钮
		LayoutParams sliderParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Measuring with UNSPECIFIED gives the slider its natural size before it is laid out, so
		// the bottom-right margins below can be computed.
		slider.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		File file = new File(Vmag.VMAG_PATH + SLIDER_LOCATION_SAVE_FILE);
		// 没有存储过点的坐标时，默认显示在右下角
		if (!file.exists()) {
			// With screenWidth 1080 and a 157-pixel slider, leftMargin = 923, so the right edge
			// meets the screen edge. The same holds for the height.
			sliderParams.leftMargin = screenWidth - slider.getMeasuredWidth();
			sliderParams.topMargin = screenHeight - slider.getMeasuredHeight();
		} else {
			loadLocation();
			sliderParams.leftMargin = sliderLeftMargin;
			sliderParams.topMargin = sliderTopMargin;
		}
		// Added last, so it draws above the content and the loading view.
		addView(slider, sliderParams);
	}

	/**
	 * 返回byte[]数组中从start开始两个字节组成的int型
	 * 
	 * @param b
	 *            byte数组
	 * @param start
	 *            起始位置
	 * @return int
	 */
	public static int getInt2(byte[] b, int start) {
		// Swaps the two bytes in place, then reads them high byte first, which yields the
		// little-endian value. For {0xE8, 0x03} the array becomes {0x03, 0xE8} and the result is
		// 0x03E8 = 1000. The caller's array is changed, which is why setPageData passes a copy.
		byte t = b[start];
		b[start] = b[start + 1];
		b[start + 1] = t;
		int val = 0;
		for (int i = 0; i < 2; i++) {
			val <<= 8;
			val |= (b[start + i] & 0xff);
		}
		return val;
	}

	/**
	 * 拷贝文件资源
	 * 
	 * @param fileNames
	 * @param VMAG_PATH
	 */
	@SuppressLint("DefaultLocale")
	private void getResource(String[] fileNames, String VMAG_PATH) {
		// The three folders are created first, because FileOutputStream does not create missing
		// parent directories.
		String[] dirNames = { "/css", "/js", "/images" };
		for (String dirName : dirNames) {
			File f = new File(VMAG_PATH + dirName);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		InputStream in = null;
		OutputStream out = null;
		for (String fileName : fileNames) {
			File file = new File(VMAG_PATH + fileName);
			// Files already present are not copied again, so an asset that changes later is not
			// refreshed.
			if (!file.exists()) {
				try {
					in = context.getResources().getAssets().open(fileName.substring(1));
					out = new FileOutputStream(VMAG_PATH + fileName);
					byte[] b = new byte[1024];
					int temp = 0;
					// Copies in 1 KB blocks until read returns -1 at end of stream. A failure is
					// only logged and may leave a partial file that later runs will not replace.
					while ((temp = in.read(b)) > 0) {
						out.write(b, 0, temp);
					}
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 初始化等待加载View
	 */
	private void initLoadintText() {
		// LoadingFrameLayout is built here and started at once. If memory runs out, the observer
		// gets ERROR_NOT_ENOUGH_SPACE and loadingLayout stays null.
		try {
			loadingLayout = new LoadingFrameLayout(context);
			loadingLayout.start();
		} catch (OutOfMemoryError error) {
			data.vmagParseMessage(ERROR_NOT_ENOUGH_SPACE);
		}
	}

	/**
	 * 加载坐标
	 */
	private void loadLocation() {
		FileInputStream fs = null;
		File file = new File(Vmag.VMAG_PATH + SLIDER_LOCATION_SAVE_FILE);
		try {
			fs = new FileInputStream(file);
			Properties props = new Properties();
			// Reads the file written by saveLocation; Properties.list stores values as plain
			// key=value lines, and this method reads only the two margin keys.
			props.load(fs);
			sliderLeftMargin = Integer.parseInt((String) props.get("leftMargin"));
			sliderTopMargin = Integer.parseInt((String) props.get("topMargin"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 重新开始加载电子杂志
	 * 
	 * @param isNewVmag
	 *            是否为新版电子杂志
	 */
	private void reStart(boolean isNewVmag) {
		// Builds a new renderer when none exists or the current one is the other type (Vmag1
		// against Vmag2). Otherwise it reuses the renderer and restarts it with the stored page
		// number and online flag.
		if (isNewVmag) {
			if (vmag == null || vmag instanceof Vmag1) {
				addVmag();
			} else {
				vmag.reStart(pagenumber, isOnline);
			}
		} else {
			if (vmag == null || vmag instanceof Vmag2) {
				addVmag();
			} else {
				vmag.reStart(pagenumber, isOnline);
			}
		}
	}

	/**
	 * 给VmagGallery设置属性
	 */
	private void setVmagProperties() {
		// Replays stored settings onto a new renderer. Paired settings are sent only when every
		// part is set: the text view needs size, colour, background and line spacing all different
		// from -999.
		if (vmag != null) {
			if (catalogBgImg != -999) {
				vmag.setCatalogBgImg(catalogBgImg);
			}
			if (catalogTitleHeight != -999) {
				vmag.setCatalogTitleHeight(catalogTitleHeight);
			}
			if (catalogTitleHeight2 != -999) {
				vmag.setCatalogTitleHeight2(catalogTitleHeight2);
			}
			if (catalogTitleImg != -999) {
				vmag.setCatalogTitleImg(catalogTitleImg);
			}
			if (catalogTitleImg2 != -999) {
				vmag.setCatalogTitleImg2(catalogTitleImg2);
			}
			if (textViewTextSize != -999 && textViewTextColor != -999 && textViewBgColor != -999 && textViewTextMultiple != -999) {
				vmag.setTextView(textViewTextSize, textViewTextColor, textViewBgColor, textViewTextMultiple, isNightModeFalse);
			}
			if (catalogItemHeight != -999) {
				vmag.setCatalogItemHeight(catalogItemHeight);
			}
			if (catalogItemTextTextSize != -999 && catalogItemTextTextColor != -999) {
				vmag.setCatalogItemText(catalogItemTextTextSize, catalogItemTextTextColor);
			}
			if (catalogTitleTextSize != -999 && catalogTitleTextColor != -999) {
				vmag.setCatalogTitleText(catalogTitleTextSize, catalogTitleTextColor);
			}
			if (catalogSecondTitleText != -999 && catalogSecondTitleColor != -999) {
				vmag.setCatalogSecondTitleText(catalogSecondTitleText, catalogSecondTitleColor);
			}
			if (titleMargin != -999) {
				vmag.setTitleMargin(titleMargin);
			}
			if (this.titleMargin2 != -999) {
				vmag.setTitleMargin2(this.titleMargin2);
			}
			if (catalogItemMargin != -999) {
				vmag.setCatalogItemMargin(catalogItemMargin);
			}
			// Sent even when never set, so the renderer always gets false unless setHasDivider was
			// called.
			vmag.setHasDivider(hasDivider);
			if (this.catalogItemBgResId != -999) {
				vmag.setCatalogItemBgResId(this.catalogItemBgResId);
			}

			// 设置第一页标题文字信息
			if (this.titleText != null) {
				vmag.setTitleText(this.titleText);
			}

			if (this.titleText2 != null) {
				vmag.setTitleText2(this.titleText2);
			}

			if (this.titleLocation != -999) {
				vmag.setTitleLocation(titleLocation);
			}

			if (this.titleLocation2 != -999) {
				vmag.setTitleLocation2(titleLocation2);
			}

			if (this.catalogTitleTypeface != null && this.catalogTitleTypefaceStyle != -999) {
				vmag.setCatalogTitleTypeface(this.catalogTitleTypeface, this.catalogTitleTypefaceStyle);
			}

			if (this.catalogTitleTypeface2 != null && this.catalogTitleTypefaceStyle2 != -999) {
				vmag.setCatalogTitleTypeface2(this.catalogTitleTypeface2, this.catalogTitleTypefaceStyle2);
			}

			if (this.catalogItemTypeface != null && this.catalogItemTypefaceStyle != -999) {
				vmag.setCatalogItemTypeface(this.catalogItemTypeface, this.catalogItemTypefaceStyle);
			}

			// Unlike the others, this call is not guarded and may pass -999 for size and colour
			// when they were never set.
			vmag.setCatalogSummaryText(this.catalogSummaryTextSize, this.catalogSummaryTextColor);

			if (this.catalogFreeImageId != -999 && this.catalogFreeImageWidth != -999 && this.catalogFreeImageHeight != -999) {
				vmag.setCatalogFreeImage(this.catalogFreeImageId, this.catalogFreeImageWidth, this.catalogFreeImageHeight);
			}

			if (this.catalogItemLineWidth != -999 && this.catalogItemLineColor != -999) {
				vmag.setCatalogItemLine(this.catalogItemLineWidth, this.catalogItemLineColor);
			}
		}
	}

	/**
	 * isChange true goes back to full screen, shows the slider unless the catalog is open, and
	 * notifies the observer only when the state actually changes. false leaves full screen and
	 * notifies the observer every time.
	 */
	public void changeFullScreen(boolean isChange) {
		if (isChange) {
			if (!isFullScreen) {
				isFullScreen = true;
				if (!isCatalog()) {
					slider.setVisibility(View.VISIBLE);
				}
				data.onTouchEvent_Vmag(true);
			}
		} else {
			if (isFullScreen) {
				isFullScreen = false;
			}
			data.onTouchEvent_Vmag(true);
		}

	}

	/**
	 * 清除数据
	 */
	public void cleanData() {
		if (vmag != null) {
			vmag.cleanData();
		}
	}

	/**
	 * 电子杂志内容版本
	 * 
	 * @return
	 */
	public int contentVersion() {
		return isNewVmag ? VMAG_2012 : VMAG_2002;
	}

	/**
	 * 创建可移动按钮
	 * 
	 * @return
	 */
	@SuppressLint("ClickableViewAccessibility")
	public Button createSlider() {
		// The button handles every touch itself (onTouch always returns true), so it never gets
		// click events. Tap and drag are told apart by hand in ACTION_UP.
		Button btn = new Button(context);
		btn.setBackgroundDrawable(sliderBg01);
		btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					handler.postDelayed(run, 50);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					xx = lastX;
					yy = lastY;
					break;

				case MotionEvent.ACTION_MOVE:
					// The move is measured in raw screen coordinates, so moving the view does not
					// shift the reference point.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					int l = v.getLeft() + dx;
					int b = v.getBottom() + dy;
					int r = v.getRight() + dx;
					int t = v.getTop() + dy;
					// 下面判断移动是否超出屏幕
					if (l < 0) {
						l = 0;
						r = l + v.getWidth();
					}
					if (t < 0) {
						t = 0;
						b = t + v.getHeight();
					}
					if (r > screenWidth) {
						r = screenWidth;
						l = r - v.getWidth();
					}
					if (b > screenHeight) {
						b = screenHeight;
						t = b - v.getHeight();
					}
					// layout() only moves the view until the next layout pass. ACTION_UP saves the
					// position, and addVmag reads it back the next time it builds the view tree.
					v.layout(l, t, r, b);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					handler.removeCallbacks(run);
					handler.sendEmptyMessage(100);
					// Saves the position on every release, taps included.
					saveLocation(v.getLeft(), v.getTop());
					int touchX2 = (int) event.getRawX();
					int touchY2 = (int) event.getRawY();
					// A release within 4 pixels of the press point on both axes counts as a tap. A
					// tap runs onSliderClick and keeps the released background. A drag goes back
					// to the idle background after 300 ms.
					if (Math.abs(touchX2 - xx) < 5 && Math.abs(touchY2 - yy) < 5) {
						onSliderClick();
					} else {
						handler.sendEmptyMessageDelayed(200, 300);
					}
					xx = touchX2;
					yy = touchY2;
					break;
				}
				return true;
			}
		});
		return btn;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// In night mode the web form gets a half-transparent black layer drawn over all children.
		// Alpha 0x7F is 127 of 255. The gallery form uses colours set through setTextView instead.
		if (isNewVmag && isNightModeFalse) {
			int color = Color.parseColor("#7F000000");
			canvas.drawColor(color);
		}
	}

	/**
	 * 获取当前的页码
	 * 
	 * @return
	 */
	public int getCurPageNum() {
		return vmag != null ? vmag.getCurPageNum() : 0;
	}

	/**
	 * 获取电子杂志的页面数量
	 * 
	 * @return
	 */
	public int getPageCount() {
		return vmag != null ? vmag.getPageCount() : 0;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return
	 */
	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the current display metrics from the window each time, unlike the
		// screenWidth/screenHeight statics captured in the constructor.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public int getloadingLayoutVisibility() {
		// Returns GONE when loadingLayout was never created, as after an out-of-memory error
		// during setup.
		return loadingLayout == null ? View.GONE : loadingLayout.getVisibility();
	}

	/**
	 * 隐藏等此加载View
	 */
	public void hiddenLoadingText() {
		loadingLayout.setVisibility(View.GONE);
		loadingLayout.stop();
	}

	public boolean isCatalog() {
		return vmag == null ? false : vmag.isCatalog();
	}

	/**
	 * 电子杂志是否全屏
	 * 
	 * @return
	 */
	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * 是否有二级目录
	 * 
	 * @return
	 */
	public boolean isHasCatalog() {
		return vmag == null ? false : vmag.isHasCatalog();
	}

	/**
	 * 跳到某一页
	 * 
	 * @param pageNum
	 */
	public void jumpPage(int pageNum) {
		if (vmag != null) {
			vmag.jumpPage(pageNum);
		}
	}

	/**
	 * 下一页
	 */
	public void nextPage() {
		if (vmag != null) {
			vmag.nextPage();
		}
	}

	public void notifyRes(byte[] Buffer, int startPos, int Len) {
		if (vmag != null) {
			vmag.notifyRes(Buffer, startPos, Len);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When the reader is not full screen, the first touch down is taken here to go back to
			// full screen, and children never see that gesture.
			if (!isFullScreen()) {
				changeFullScreen(true);
				return true;
			} else {
				return super.onInterceptTouchEvent(ev);
			}
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 滑块按钮被点击后
	 */
	public void onSliderClick() {
		// Leaves full screen and hides the slider. The next touch down is intercepted by
		// onInterceptTouchEvent, which restores full screen.
		isFullScreen = false;
		data.onTouchEvent_Vmag(true);
		slider.setVisibility(View.GONE);
	}

	/**
	 * 上一页
	 */
	public void prevPage() {
		if (vmag != null) {
			vmag.prevPage();
		}
	}

	/**
	 * 重新开始加载电子杂志
	 * 
	 * @param pagenumber
	 * @param isOnline
	 */
	public void reStart(int pagenumber, boolean isOnline) {
		// Clears the current renderer's data but keeps the renderer. setPageData later decides
		// whether reStart(boolean) reuses it or builds a new one.
		slider.setVisibility(View.GONE);
		if (vmag != null) {
			vmag.cleanData();
		}
		this.isOnline = isOnline;
		getPartContentData = null;
		this.pagenumber = pagenumber;
		if (isOnline) {
			Vmag.data.pageData(99, pagenumber + ",1", PARSE_START, 0);
		} else {
			Vmag.data.pageData(98, "0,1", PARSE_COMPLETE, View.GONE);
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (vmag != null) {
			vmag.release();
		}
	}

	/**
	 * 保存坐标
	 * 
	 * @param lastX2
	 * @param lastY2
	 */
	public void saveLocation(int lastX2, int lastY2) {
		Properties props = new Properties();
		props.setProperty("leftMargin", String.valueOf(lastX2));
		props.setProperty("topMargin", String.valueOf(lastY2));
		PrintStream fos = null;
		try {
			fos = new PrintStream(new File(Vmag.VMAG_PATH + SLIDER_LOCATION_SAVE_FILE));
			// Properties.list first writes a header line, which load() reads as a separate entry
			// that loadLocation ignores. Each value here is a short integer string, so list does
			// not shorten it.
			props.list(fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * 设置自动播放时间间隔
	 * 
	 * @param isAutoPlay
	 */
	public void setAutoPlay(int isAutoPlay) {
		if (vmag != null) {
			vmag.setAutoPlay(isAutoPlay);
		}
	}

	/**
	 * 设置目录背景色
	 * 
	 * @param catalogBgColor
	 */
	public void setCatalogBgColor(int catalogBgColor) {
		this.catalogBgColor = catalogBgColor;
		if (vmag != null) {
			vmag.setCatalogBgColor(this.catalogBgColor);
		}
	}

	/**
	 * 设置目录背景图片
	 * 
	 * @param catalogBgImg
	 */
	public void setCatalogBgImg(int catalogBgImg) {
		Vmag.catalogBgImg = catalogBgImg;
		if (vmag != null) {
			vmag.setCatalogBgImg(Vmag.catalogBgImg);
		}
	}

	/**
	 * 设置自由模式标记
	 * 
	 * @param markId
	 * @param width
	 * @param height
	 */
	public void setCatalogFreeImage(int markId, int width, int height) {
		this.catalogFreeImageId = markId;
		this.catalogFreeImageWidth = width;
		this.catalogFreeImageHeight = height;
		if (vmag != null) {
			vmag.setCatalogFreeImage(this.catalogFreeImageId, this.catalogFreeImageWidth, this.catalogFreeImageHeight);
		}
	}

	public void setCatalogItemBgResId(int resId) {
		this.catalogItemBgResId = resId;
		if (vmag != null) {
			vmag.setCatalogItemBgResId(resId);
		}
	}

	/**
	 * 设置二级目录单个item高度
	 * 
	 * @param catalogItemHeight
	 */
	public void setCatalogItemHeight(int catalogItemHeight) {
		this.catalogItemHeight = catalogItemHeight;
		if (vmag != null) {
			vmag.setCatalogItemHeight(this.catalogItemHeight);
		}
	}

	/**
	 * 设置二级目录分割线
	 * 
	 * @param lineWidth
	 * @param lineColor
	 */
	public void setCatalogItemLine(int lineWidth, int lineColor) {
		this.catalogItemLineWidth = lineWidth;
		this.catalogItemLineColor = lineColor;
		if (vmag != null) {
			vmag.setCatalogItemLine(this.catalogItemLineWidth, this.catalogItemLineColor);
		}
	}

	public void setCatalogItemMargin(int catalogItemMargin) {
		this.catalogItemMargin = catalogItemMargin;
		if (vmag != null) {
			vmag.setCatalogItemMargin(catalogItemMargin);
		}
	}

	/**
	 * 设置二级目录item文字属性
	 * 
	 * @param catalogItemTextSize
	 */
	public void setCatalogItemText(int catalogItemTextSize, int colorId) {
		this.catalogItemTextTextSize = catalogItemTextSize;
		this.catalogItemTextTextColor = colorId;
		if (vmag != null) {
			vmag.setCatalogItemText(this.catalogItemTextTextSize, this.catalogItemTextTextColor);
		}
	}

	/**
	 * 设置二级目录条目文本字体
	 * 
	 * @param typeFaceId
	 */
	public void setCatalogItemTypeface(Typeface typeFaceId, int isBlod) {
		this.catalogItemTypeface = typeFaceId;
		this.catalogItemTypefaceStyle = isBlod;

		if (vmag != null) {
			vmag.setCatalogItemTypeface(this.catalogItemTypeface, this.catalogItemTypefaceStyle);
		}
	}

	/**
	 * 设置二级目录次级标题属性
	 * 
	 * @param catalogSecondTitleText
	 */
	public void setCatalogSecondTitleText(int catalogSecondTitleText, int colorId) {
		this.catalogSecondTitleText = catalogSecondTitleText;
		this.catalogSecondTitleColor = colorId;
		if (vmag != null) {
			vmag.setCatalogSecondTitleText(this.catalogSecondTitleText, this.catalogSecondTitleColor);
		}
	}

	/**
	 * 设置目录介绍文字
	 * 
	 * @param catalogSummaryTextSize
	 * @param catalogSummaryTextColor
	 */
	public void setCatalogSummaryText(int catalogSummaryTextSize, int catalogSummaryTextColor) {
		this.catalogSummaryTextSize = catalogSummaryTextSize;
		this.catalogSummaryTextColor = catalogSummaryTextColor;
		if (vmag != null) {
			vmag.setCatalogSummaryText(this.catalogSummaryTextSize, this.catalogSummaryTextColor);
		}
	}

	/**
	 * 设置目录标题高度
	 * 
	 * @param catalogTitleHeight
	 */
	public void setCatalogTitleHeight(int catalogTitleHeight) {
		this.catalogTitleHeight = catalogTitleHeight;
		if (vmag != null) {
			vmag.setCatalogTitleHeight(this.catalogTitleHeight);
		}
	}

	/**
	 * 设置目录标题第二行高度
	 * 
	 * @param catalogTitleHeight2
	 */
	public void setCatalogTitleHeight2(int catalogTitleHeight2) {
		this.catalogTitleHeight2 = catalogTitleHeight2;
		if (vmag != null) {
			vmag.setCatalogTitleHeight2(this.catalogTitleHeight2);
		}
	}

	/**
	 * 设置目录标题第1行背景图片
	 * 
	 * @param catalogTitleImg
	 */
	public void setCatalogTitleImg(int catalogTitleImg) {
		Vmag.catalogTitleImg = catalogTitleImg;
		if (vmag != null) {
			vmag.setCatalogTitleImg(Vmag.catalogTitleImg);
		}
	}

	/**
	 * 设置目录标题第2行背景图片
	 * 
	 * @param catalogTitleImg2
	 */
	public void setCatalogTitleImg2(int catalogTitleImg2) {

		Vmag.catalogTitleImg2 = catalogTitleImg2;
		if (vmag != null) {
			vmag.setCatalogTitleImg2(Vmag.catalogTitleImg2);
		}
	}

	/**
	 * 设置目录自定义标题文字属性
	 * 
	 * @param textSize
	 */
	public void setCatalogTitleText(int textSize, int colorId) {
		this.catalogTitleTextSize = textSize;
		this.catalogTitleTextColor = colorId;
		if (vmag != null) {
			vmag.setCatalogTitleText(this.catalogTitleTextSize, this.catalogTitleTextColor);
		}
	}

	/**
	 * 设置目录标题第一行字体
	 * 
	 * @param typeFaceId
	 */
	public void setCatalogTitleTypeface(Typeface typeFaceId, int isBlod) {
		this.catalogTitleTypeface = typeFaceId;
		this.catalogTitleTypefaceStyle = isBlod;
		if (vmag != null) {
			vmag.setCatalogTitleTypeface(this.catalogTitleTypeface, this.catalogTitleTypefaceStyle);
		}
	}

	/**
	 * 设置目录标题第二行字体
	 * 
	 * @param typeFaceId
	 */
	public void setCatalogTitleTypeface2(Typeface typeFaceId, int isBlod) {
		this.catalogTitleTypeface2 = typeFaceId;
		this.catalogTitleTypefaceStyle2 = isBlod;
		if (vmag != null) {
			vmag.setCatalogTitleTypeface2(this.catalogTitleTypeface2, this.catalogTitleTypefaceStyle2);
		}
	}

	public void setContentOrderedStatus(int status) {
		Vmag.isContentOrdered = status;
	}

	public void setDotImage(int dot1Id, int dot2Id) {
		dot1 = dot1Id;
		dot2 = dot2Id;
		// Only the bounds of dot1 are decoded, so no bitmap memory is allocated. dotWidth
		// therefore comes from dot1 alone.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 设置inJustDecodeBounds为true后，解码时并不分配空间，只读取尺寸
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(), dot1, opts);
		dotWidth = opts.outWidth;
	}

	/**
	 * 设置目录是否有分割线
	 * 
	 * @param hasDivider
	 */
	public void setHasDivider(boolean hasDivider) {
		this.hasDivider = hasDivider;
		if (vmag != null) {
			vmag.setHasDivider(this.hasDivider);
		}
	}

	/**
	 * 设置页面数据
	 * 
	 * @param lenth
	 *            数据长度
	 * @param pageNum
	 *            页码
	 * @param Buffer
	 *            字节数据
	 */
	public void setPageData(int lenth, int pageNum, byte[] Buffer) {
		// 98 and 99 are treated as control replies, not data lengths. Any other value sends the
		// bytes to the current renderer, which must already exist.
		if (lenth == 98) {
			String resultDatas = null;
			try {
				resultDatas = new String(Buffer, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A reply whose text contains "vmag" selects the gallery form (Vmag1). Any other text
			// selects the web form.
			isNewVmag = (resultDatas.indexOf("vmag") != -1) ? false : true;
			reStart(isNewVmag);
		} else if (lenth == 99) {
			byte[] btVal = new byte[2];
			// The first two bytes are copied so getInt2's in-place swap leaves Buffer unchanged.
			// The full buffer is still kept in getPartContentData when online.
			System.arraycopy(Buffer, 0, btVal, 0, 2);
			int version = getInt2(btVal, 0);
			if (isOnline) {
				Vmag.getPartContentData = Buffer;
			}
			// The web form is chosen only when the little-endian version equals 1000. Any other
			// value selects the gallery form.
			isNewVmag = (version == 1000) ? true : false;
			reStart(isNewVmag);
		} else {
			vmag.setPageData(lenth, pageNum, Buffer);
		}
	}

	public void setSelection(int idx) {
		vmag.setSelection(idx);
	}

	public void setTextView(int textSize, int color, int selected_color, float multiple, boolean isNightModeFalse) {
		textViewTextSize = textSize;
		textViewTextColor = color;
		textViewBgColor = selected_color;
		textViewTextMultiple = multiple;
		Vmag.isNightModeFalse = isNightModeFalse;
		if (vmag != null) {
			vmag.setTextView(textViewTextSize, textViewTextColor, textViewBgColor, textViewTextMultiple, Vmag.isNightModeFalse);
		}
		// For the gallery form the layout background and the gallery text colour change at once.
		// The web form relies on the renderer and on draw()'s night overlay.
		if (!isNewVmag) {
			setBackgroundColor(selected_color);
			if (gallery != null) {
				gallery.setTextColor(color);
			}
		}
	}

	/**
	 * 设置标题高度
	 * 
	 * @param titleHeight
	 * @param bottomHeight
	 */
	public void setTitileHeight(int titleHeight, int bottomHeight) {
		if (vmag != null) {
			vmag.setTitileHeight(titleHeight, bottomHeight);
		}
	}

	/**
	 * 设置标题文字位置
	 * 
	 * @param titleLocation
	 */
	public void setTitleLocation(int titleLocation) {
		this.titleLocation = titleLocation;
		if (vmag != null) {
			vmag.setTitleLocation(this.titleLocation);
		}
	}

	/**
	 * 设置标题第二行文字位置
	 * 
	 * @param titleLocation2
	 */
	public void setTitleLocation2(int titleLocation2) {
		this.titleLocation2 = titleLocation2;
		if (vmag != null) {
			vmag.setTitleLocation2(this.titleLocation2);
		}

	}

	public void setTitleMargin(int titleMargin) {
		this.titleMargin = titleMargin;
		if (vmag != null) {
			vmag.setTitleMargin(titleMargin);
		}
	}

	public void setTitleMargin2(int titleMargin2) {
		this.titleMargin2 = titleMargin2;
		if (vmag != null) {
			vmag.setTitleMargin2(this.titleMargin2);
		}
	}

	/**
	 * 设置第一页标题文字
	 * 
	 * @param title
	 */
	public void setTitleText(String title) {
		this.titleText = title;
		if (vmag != null) {
			vmag.setTitleText(this.titleText);
		}
	}

	/**
	 * 设置第一页次级标题文字
	 * 
	 * @param title2
	 */
	public void setTitleText2(String title2) {
		this.titleText2 = title2;
		if (vmag != null) {
			vmag.setTitleText2(this.titleText2);
		}
	}

	public void showCatalog() {
		if (vmag != null) {
			vmag.showCatalog();
		}
	}

	/**
	 * 显示等待加载View
	 */
	public void showLoadingText() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.start();
		}
	}
}
