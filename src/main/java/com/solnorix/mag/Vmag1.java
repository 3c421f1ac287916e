/*
 * Displays a paged magazine inside a gallery view. It parses the container's binary header, index
 * and info blocks, builds either a page adapter or a catalog adapter, and splits touch and key
 * input between horizontal page turns and vertical scrolling. All data enters through setPageData,
 * whose whatType chains the steps: online, type 99 splits the first response and feeds types 100,
 * 101 and 10001 in turn; offline, each step asks the DataObserver for the next byte range, and the
 * answer comes back through setPageData. Parsed state (htIndex, pageHt, pageCount, lengthArray,
 * the catalog arrays) is shared by every method, so reStart and cleanData reset it before a new
 * parse. Jumps go through jumpPage1 and jumpPage2, which either select a page that is ready or
 * request it and leave EndOfPage to finish the selection.
 */
package com.solnorix.mag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.huawei.ireader.utils.DataObserver;
import com.huawei.ireader.utils.FileEngine;
import com.huawei.ireader.utils.ImageEngine;
import com.solnorix.mag.ui.Zine;
import com.solnorix.mag.ui.ZineInfo;
import com.solnorix.mag.ui.ZineMusic;

import dalvik.system.VMRuntime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 杂志阅读类.
 */
public class Vmag1 extends VmagGallery {
	/**
	 * Passed to VMRuntime as the minimum heap size: 6 * 1024 * 1024 = 6,291,456 bytes.
	 */
	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	private static int DEFAULT_TITLEMARGIN = 10; // 标题与目录行之间的间隙
	private static int DEFAULT_CATALOGITEMMARGIN = 10; // 目录行之间的间隙
	private static int DEFAULT_FONTSIZE = 17; // 默认标题字体大小
	private static int DEFAULT_ITEM_FONTSIZE = 15; // 默认目录行字体大小
	
	/**
	 * 标题左对齐
	 */
	public static int TITLE_LEFT = 0;

	/**
	 * 标题居中
	 */
	public static int TITLE_CENTER = 1;

	/**
	 * 标题右对齐
	 */
	public static int TITLE_RIGHT = 2;

	/**
	 * Length of the ASCII prefix of an online first response. The prefix holds dash-separated
	 * decimal segment lengths, and the segments follow it in order from byte 128.
	 */
	private static int FIRST_REQUEST_HEADER_SIZE = 128;

	/**
	 * 标题高度
	 */
	public static int catalogTitleHeight = 58;

	/**
	 * Height of the second catalog title. It is static, so setCatalogTitleHeight2 changes it for
	 * every instance.
	 */
	static int catalogTitleHeight2 = 60;

	/**
	 * Display width and content-area height in pixels, measured in the constructor. They are
	 * static, so the last constructed instance wins; onKeyDown uses height as its scroll step.
	 */
	public static int width = 0;
	public static int height = 0;
	/**
	 * Title bar height set by setTitileHeight; static like width and height.
	 */
	public static float t_Height = 0;
	public static boolean isVmag = false;
	public  static String dataFilePath = null;
	/**
	 * Neighbour page views captured on ACTION_DOWN, so ACTION_MOVE can check whether the page
	 * being swiped toward has its data. Both are cleared on ACTION_UP.
	 */
	PageScrollView pVNext;
	PageScrollView prevPageView;
	/**
	 * Set once the index holds a Zine.TYPE_Catalog_ReadAhead record. It switches parseCatalog to
	 * nine-field records and enables the per-entry read-ahead flag.
	 */
	boolean has6102 = false;
	String titleText = "杂志";
	String titleText2 = "目录";

	/**
	 * Keys are "page" plus a zero-based page index, and values are true. jumpPage1 selects a page
	 * directly when its key is present; cleanData clears the table.
	 */
	Hashtable loadedPages = new Hashtable();

	/**
	 * Created in case 10001 with vmagSize bytes, and deleted by both cleanData and reStart.
	 */
	String tempVamgFilePath = null; // 临时目录路径(连续翻页)

	int vmagSize = 0; // vmag文件大小(连续翻页)

	/**
	 * 章节名称
	 */
	String[] chapterNameArray = null;

	/**
	 * 章节名称对应的页码
	 */
	String[] pageNumberArray = null;

	/**
	 * Both arrays have pageCount entries and are filled in addItemToList from the catalog page
	 * ranges. Case 97 sets a page's entry to true once that page's data arrives online.
	 */
	boolean[] readAheadArrayForPage = null; // 是否预读

	boolean[] readAheadArrayForCatalog = null; // 是否预读目录

	boolean hasCatalog = false; // 是否目录

	boolean isCatalog = false; // 是否画目录

	/**
	 * 1 while the catalog adapter is installed, 0 while the page adapter is, and -1 after
	 * cleanData.
	 */
	int adapterIndex = -1; // 当前adapter

	boolean hasDivider = false; // 是否需要目录行间线

	GradientDrawable mDividerDrwable = null;

	/**
	 * Divider thickness in pixels, replaced by setCatalogItemLine.
	 */
	int mDividerHeight = 2;

	int titleMargin = DEFAULT_TITLEMARGIN; // 标题与目录行之间的间隙

	int titleMargin2 = DEFAULT_TITLEMARGIN;

	int titleLocation = TITLE_LEFT; // 标题位置

	int titleLocation2 = TITLE_LEFT;

	int catalogItemMargin = DEFAULT_CATALOGITEMMARGIN; // 目录行之间的间隙

	Drawable catalogTitleImg = null; // 杂志目录标题图片

	Drawable catalogTitleImg2 = null;

	Drawable catalogSecondTitleImg = null;

	Drawable catalogItemBgImgNormal = null; // 杂志目录行背景图片(Normal 模式)

	Drawable catalogItemBgImgSelect = null; // 杂志目录行背景图片（Select模式）

	Drawable catalogBgImg = null; // 杂志目录背景图片

	int catalogBgColor = Color.WHITE; // 杂志目录背景颜色

	int catalogItemBgResId = 0; // 杂志目录行背景Drawable
	PageAdapter pageAdapter = null; // 杂志每页Adapter
	PageAdapter1 catalogAdapter = null; // 杂志目录Adapter

	// 自由缩放图片
	int mCatalotFreeImgId = 0;

	int mCatalotFreeImgW = 0;

	int mCatalotFreeImgH = 0;
	// 目录标题属性
	/**
	 * 目录标题字体
	 */
	public Typeface catalogTitleTextType = Typeface.DEFAULT;

	/**目录标题字体风格
	 * 
	 */
	public int catalogTitleTextTypeFace = 0;

	public Typeface catalogTitleTextType2 = Typeface.DEFAULT;

	public int catalogTitleTextTypeFace2 = 0;

	public Typeface catalogItemTextType = Typeface.DEFAULT;

	public int catalogItemTextTypeFace = 0;
	
	/**
	 * 目录标题字体大小
	 */
	public int catalogTitleTextSize = DEFAULT_FONTSIZE;

	/**
	 * 目录标题字体大小
	 */
	public int catalogTitleTextSize2 = DEFAULT_FONTSIZE;

	/**
	 * 目录标题字体颜色
	 */
	public int catalogTitleTextColor2 = Color.rgb(0, 0, 0);

	/**
	 * 目录标题字体颜色
	 */
	public int catalogTitleTextColor = Color.rgb(0, 0, 0);

	/**
	 * 目录列表字体大小
	 */
	public int catalogItemTextSize = DEFAULT_ITEM_FONTSIZE;

	/**
	 *目录行高度 
	 */
	public int catalogItemHeight = -1;

	/**
	 * 目录列表字体颜色
	 */
	public int catalogItemTextColor = Color.rgb(0, 0, 0);
	/** ****************以下为杂志页属性******************* */

	public int Text_Size = 18;

	public int Text_Color = Color.rgb(0, 0, 0);

	public int Background_Color = Color.rgb(216, 224, 240);

	/**
	 * 杂志页进度条颜色
	 */
	public int progress_Color = Color.rgb(255, 255, 255);

	/**
	 * 杂志页悬浮视图文本颜色
	 */
	public int loadTextColor = Color.rgb(255, 255, 255);

	public float Text_multiple = 1f;

	public Bitmap bitM = null;
	public Bitmap hand = null;
	public float b_Height = 0;

	public boolean isInit = true;

	/**
	 * Number of 12-byte index records, read from the header by getHaderSize and consumed by
	 * getZineID_offset_size.
	 */
	int indexCount = 0;
	/**
	 * Counts the pages seen in the index. getZineID_offset_size only adds to it, so reStart sets
	 * it back to zero before a new parse.
	 */
	int pageCount = 0;
	/**
	 * Id read after the index records. Offline, its record's range is requested when the first
	 * page record is not of type 0, and notifyRes requests it again.
	 */
	int beginID = 0;

	Zine zine = null;
	/**
	 * Maps a zero-based page order to the page's index id, stored as a decimal String; case 104
	 * and offline case 101 parse it back to look up htIndex.
	 */
	Hashtable pageHt = null;

	/**
	 * Maps an index id to its record {type, id, offset, size}; setHashtable replaces single
	 * records.
	 */
	Hashtable htIndex = null;

	ZineInfo zInfo = null;

	/**
	 * Zero-based start page, or -1 for the catalog. Case 10001 turns -1 into 0 when there is no
	 * catalog.
	 */
	int pageN = 0;

	/**
	 * Index record of the catalog block. Its type, offset and size are passed to dataO.pageData to
	 * fetch the catalog text.
	 */
	int[] catalog = null;

	private boolean netStatus = false;

	Activity cont;

	/**
	 * The whole online first response, kept from case 99 until case 10001 has copied the blocks it
	 * needs, then set to null.
	 */
	byte[] firstRequestData = null;

	/**
	 * Segment lengths parsed from the 128-byte prefix. Segment 0 is the 520-byte header, 1 the
	 * index, 2 the info block, 3 the catalog when present, and the rest are resources.
	 */
	int[] lengthArray = null;

	/**
	 * Zero-based page to open. It stays below zero while the catalog should open, which
	 * addItemToList checks before showing the catalog.
	 */
	int firstPageNumber = 0;

	public Vmag vmag = null;

	/**
	 * Set by onFling: 1 for a positive horizontal velocity, 2 otherwise.
	 */
	int isRight_Left = 0;

	DataObserver dataO;

	boolean isOk = false;

	float touchDownX = 0f;

	float touchDownY = 0f;

	float touchDownScrollY = 0f;

	float moveSizeX = 0f;

	float moveSizeY = 0f;

	/**
	 * Touch-direction locks. Both start true on ACTION_DOWN when the page is aligned, and movement
	 * clears one of them, so a gesture either turns pages or scrolls the page.
	 */
	boolean isUP_DOWN = true;

	boolean isL_R = true;

	boolean isEnd = false; // 设置该属性，当手指移动时还是抬起，阅读中所有方法都能判断当前是否最后一页；

	float offsetX = 0f;

	float offsetY = 0f;

	/**
	 * True while a swipe has started a request for a neighbour page that has no data; it stops
	 * onTouchEvent from forwarding to the gallery.
	 */
	boolean otherPageNoData = false;

	long time = 0l;

	boolean test = false;

	/**
	 * Zero-based page that a pending jump targets; EndOfPage selects a page only when it matches
	 * this value.
	 */
	public int pageNumTemp = 0;

	/**
	 * True while page data is awaited; onTouchEvent swallows horizontal moves during this time.
	 */
	boolean isLoading = true;

	/**
	 * 跳转页正在请求数据的标志
	 */
	private boolean isTouch = false;

	/**
	 * 目录行点击监听
	 */
	public AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Catalog entries store one-based page numbers as text, and jumpPage subtracts one. A
			// non-numeric entry throws NumberFormatException here.
			jumpPage(Integer.parseInt(pageNumberArray[position]));
		}
	};

	/**
	 * 手势提示图点击监听
	 */
	public View.OnClickListener handListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.setVisibility(View.GONE);
		}
	};

	public StateListDrawable stateListDrawable = null;

	/**
	 * Captures the screen size, chooses between catalog and page start, and starts the first data
	 * request. startPage is one-based; 0 or any negative value opens the catalog.
	 */
	public Vmag1(Activity cont, DataObserver dataO, int startPage,
			boolean isOnline, Vmag vmag) {
		super(cont);
		// 修改剩余堆栈的占用
		VMRuntime.getRuntime().setTargetHeapUtilization(
				TARGET_HEAP_UTILIZATION);
		// Raises the heap floor to 6 MiB, alongside the 0.75 target utilisation set just above,
		// before the bitmaps and page data are loaded.
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		this.vmag = vmag;
		// Example: startPage 3 gives pageIndex 2, while startPage 0 or -5 gives -1, the catalog
		// marker.
		int pageIndex = startPage >= 0 ? startPage - 1 : -1;
		this.isOnline = isOnline;
		this.cont = cont;
		firstPageNumber = pageIndex;
		zine = new Zine();
		// Both bitmaps come from assets. setPageData ignores all data while bitM is null, so a
		// failed load here stops every later parse.
		bitM = initMap("viva_read_btn.p");
		hand = initMap("viva_read_hand.p");
		setSpacing(0);
		this.dataO = dataO;
		width = this.cont.getWindowManager().getDefaultDisplay().getWidth();
		View contentView = this.cont.getWindow().findViewById(
				android.R.id.content);
		int top = contentView.getTop();
		// Subtracts the content view's top, so height excludes the space above the content area.
		height = this.cont.getWindowManager().getDefaultDisplay().getHeight()
				- top;
		pageN = pageIndex;
		pageNumTemp = pageIndex;
		if (pageIndex == -1) {
			isCatalog = true;
		} else {
			isCatalog = false;
		}
		// Static path with a trailing slash, so callers can append file names directly.
		dataFilePath = this.cont.getFilesDir()+"/";
		WriteLog("Vmag发送网络请求=");
		if (isOnline) {
			// Online, the first response must already be in Vmag.getPartContentData; when it is
			// null, nothing is requested here.
			if (Vmag.getPartContentData != null) {
				if(Vmag.catalogTitleImg != -999){
					setCatalogTitleImg(Vmag.catalogTitleImg);
				}
				if(Vmag.catalogTitleImg2 != -999){
					setCatalogTitleImg2(Vmag.catalogTitleImg2);
				}
				// Type 99 starts the online chain: the response is split, then the header, index
				// and info blocks are parsed.
				setPageData(99, pageIndex, Vmag.getPartContentData);
			}
		} else {
			// Offline, asks for the first 520 bytes, which come back as type 100 and are parsed by
			// getHaderSize.
			this.dataO.pageData(100, "0,1", 0, 520);
		}
		isVmag = true;
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);

	}

	public void WriteLog(String c) {
	}

	/**
	 * 解析Index
	 * 
	 * @param data
	 *            .获取前520
	 */
	private int getHaderSize(byte[] data) {
		// Returns 0 unless the 4 bytes at offset 512 read "EXIF". Layout: 16 bytes skipped, a
		// 4-byte file size at 16, 492 bytes skipped, the tag at 512, then a 2-byte index count at
		// 516 and a 2-byte index size at 518, 520 bytes in all.
		int haderSize = 0;
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		try {
			byte[] buf2 = new byte[2];
			byte[] buf4 = new byte[4];
			int off = 8; // 跳过文件标识
			in.read(new byte[off]);
			in.read(new byte[8]);

			in.read(buf4); // 读取文件大小
			// vmagSize sizes the temporary file and gives the last page's length in continuous
			// mode.
			vmagSize = zine.getInt4(buf4);

			in.read(new byte[492]);
			in.read(buf4);
			if (new String(buf4).equals("EXIF")) {
				in.read(buf2);
				indexCount = zine.getInt2(buf2);
				in.read(buf2);
				// The returned size is the number of index bytes that follow the 520-byte header;
				// case 100 copies or requests exactly that many.
				haderSize = zine.getInt2(buf2);
			} else {
				return haderSize;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Code 1 is the parse-failure message used throughout this class; the method then
			// returns whatever size was read.
			dataO.vmagParseMessage(1);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return haderSize;
	}

	/**
	 * 解析Index,获取ZineID和ZineID的偏移大小.
	 * 
	 * @param data
	 *            .获取Index内容
	 */
	@SuppressWarnings("unchecked")
	private Hashtable getZineID_offset_size(byte[] data) {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		Hashtable htInfo = new Hashtable();
		// pageHt is rebuilt on every call, but pageCount is not reset here.
		pageHt = new Hashtable();
		try {
			byte[] buf4 = new byte[4];
			byte[] buf2 = new byte[2];
			// Each record is 12 bytes: type (2), id (2), offset (4), size (4). For example,
			// indexCount 5 consumes 60 bytes before beginID.
			for (int i = 0; i < indexCount; i++) {
				int[] iInfo = new int[4];
				in.read(buf2);
				iInfo[0] = zine.getInt2(buf2);
				in.read(buf2);
				iInfo[1] = zine.getInt2(buf2);
				in.read(buf4);
				iInfo[2] = zine.getInt4(buf4);
				in.read(buf4);
				iInfo[3] = zine.getInt4(buf4);

				// Records are keyed by id, so for a duplicate id only the last record is kept.
				htInfo.put(new Integer(iInfo[1]), iInfo);

				// Type 0 records also count as pages; offline case 101 fetches a type-0 first page
				// directly by its range.
				if (Zine.TYPE_Page == iInfo[0] || iInfo[0] == 0) {
					pageHt.put(pageCount, iInfo[1] + "");
					pageCount++;
				}
				// A read-ahead catalog record always wins. Once has6102 is set, later plain
				// catalog records are ignored, while a read-ahead record replaces an earlier plain
				// one.
				if (Zine.TYPE_Catalog == iInfo[0] && !has6102) {
					catalog = iInfo;
					hasCatalog = true;
				}
				if (Zine.TYPE_Catalog_ReadAhead == iInfo[0]) {
					catalog = iInfo;
					hasCatalog = true;
					has6102 = true;
				}
			}
			// Catalog mode applies only when the index has a catalog and the start page is -1.
			// Without a catalog, firstPageNumber falls back to page 0.
			if (hasCatalog && pageN == -1)
				isCatalog = true;
			else
				isCatalog = false;
			if (!hasCatalog && firstPageNumber == -1) {
				firstPageNumber = 0;
			}
			in.read(buf2);
			// The two bytes after the records give beginID; the next two are read only to step
			// past the end marker.
			beginID = zine.getInt2(buf2);
			in.read(buf2);
			// 结束标志, 结果未使用
			new String(buf2, "UTF-8").equals("##");
		} catch (Exception e) {
			e.printStackTrace();
			dataO.vmagParseMessage(1);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return htInfo;
	}

	/**
	 * 解析杂志目录Text内容.
	 * 
	 * @param text
	 *            .杂志目录文本.
	 */
	private void parseCatalog(String text) {
		StringBuffer pageNumber = null;
		StringBuffer chapterName = null;
		StringBuffer readAhead = null;
		ArrayList catalogInfo = new ArrayList();
		// Records hold 8 brace-delimited fields, or 9 when has6102 is set. The third field is the
		// page number, the fourth the chapter name, and with has6102 the ninth is the read-ahead
		// flag.
		int sum = 0;
		if (has6102)
			sum = 9;
		else
			sum = 8;
		int n = 0;
		for (int i = 0; i < text.length(); i++) {
			// n counts opening braces. A brace that opens the first field of a record (n a
			// multiple of sum) starts fresh buffers.
			if (text.charAt(i) == '{') {
				if (n % sum == 0) {
					pageNumber = new StringBuffer();
					chapterName = new StringBuffer();
					readAhead = new StringBuffer();
				}
				n++;
			} else if (text.charAt(i) == '}' && n % sum == 3) {
			} else if (text.charAt(i) == '}' && n % sum == 4 && !has6102) {
				// Without has6102, a record is complete when its fourth field closes; the braces
				// of its remaining fields only advance n.
				catalogInfo.add(new CatalogInfo(chapterName.toString(),
						pageNumber.toString()));
			} else if (text.charAt(i) == '}' && n % sum == 4) {
			} else if (text.charAt(i) == '}' && n % sum == 0 && has6102) {
				// With has6102, a record ends when its ninth field closes, which brings n % 9 back
				// to 0.
				catalogInfo.add(new CatalogInfo(chapterName.toString(),
						pageNumber.toString(), readAhead.toString()));
			} else {
				// Every other character goes to the buffer of the current field, including text
				// between a closing brace and the next opening one; fields other than the three
				// kept ones are dropped. Example: "{a}{b}{12}{News}{}{}{}{}" yields page "12" and
				// name "News".
				if (n % sum == 3) {
					pageNumber.append(text.charAt(i));
				} else if (n % sum == 4) {
					chapterName.append(text.charAt(i));
				} else if (n % sum == 0 && has6102) {
					readAhead.append(text.charAt(i));
				}
			}
		}
		// Rebuilds the name, page and read-ahead arrays, and may install the catalog adapter.
		addItemToList(catalogInfo.toArray());
	}

	/**
	 * 解析DCF头格式.
	 * 
	 * @param data
	 *            .DCf内容
	 */
	private byte[] parseDcf(byte[] data) {
		byte[] imgData = null;
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		int iTotalLength = data.length;
		try {
			// Layout: a version byte, a content-type length byte and a second length byte, then
			// those two strings, then two varints for header and body length, then the header and
			// finally the body, which is returned.
			int iVer = in.read();
			int iCtLength = in.read();
			int iContinue = in.read();
			byte[] buf = new byte[iCtLength];
			in.read(buf);
			String contentType = new String(buf);
			buf = new byte[iContinue];
			in.read(buf);
			String contentContinue = new String(buf);

			buf = new byte[8];
			int iReaded = 1 + 1 + 1 + iCtLength + 1 + iContinue;
			int iPos = 0;
			// Reads a varint: bytes with the high bit set continue it, and the first byte with
			// that bit clear ends it; at most 8 bytes fit in buf.
			while (true) {
				byte b = (byte) in.read();
				iReaded++;
				buf[iPos++] = b;
				if ((b & 0x80) == 0)
					break;
			}
			int iHeaderLength = unitvar(buf, iPos);

			buf = new byte[8];
			iReaded = iReaded + iPos;
			iPos = 0;
			while (true) {
				byte b = (byte) in.read();
				iReaded++;
				buf[iPos++] = b;
				if ((b & 0x80) == 0)
					break;
			}
			int iBodyLength = unitvar(buf, iPos);

			// Both lengths are checked against the bytes still unread before anything is
			// allocated. A corrupt length raises IOException, which is reported as code 1, and
			// null is returned.
			if (iHeaderLength < 0 || iHeaderLength > in.available()) {
				throw new IOException("Invalid DCF header length");
			}
			buf = new byte[iHeaderLength];
			in.read(buf);
			String headdata = new String(buf);

			if (iBodyLength < 0 || iBodyLength > in.available()) {
				throw new IOException("Invalid DCF body length");
			}
			imgData = new byte[iBodyLength];
			in.read(imgData);
		} catch (IOException e) {
			e.printStackTrace();
			dataO.vmagParseMessage(1);
		}
		return imgData;
	}

	/**
	 * 解析杂志gis .2.0
	 * 
	 * @param data
	 *            .第一次请求数据.
	 * @param pageIndex
	 *            .请求页码.
	 */
	private byte[] parsetGetPartContent(byte[] data, int pageIndex)
			throws IOException {
		byte[] zineResource = null;
		byte[] sizes = new byte[FIRST_REQUEST_HEADER_SIZE];
		System.arraycopy(data, 0, sizes, 0, FIRST_REQUEST_HEADER_SIZE);
		String l = new String(sizes);
		String[] pw = l.split("-");
		// The last piece after the final dash is discarded. For example, "520-200-64-300-"
		// followed by padding yields four lengths.
		lengthArray = new int[pw.length - 1];
		for (int i = 0; i < lengthArray.length; i++) {
			lengthArray[i] = Integer.parseInt(pw[i]);
		}

		// Segments from index 3 on are resources, and each starts with a 12-byte index record.
		// Segment k starts at 128 plus the lengths of segments 0 to k-1; for example, lengths 520,
		// 200 and 64 put segment 3 at 128 + 784 = 912.
		for (int k = 3; k < lengthArray.length; k++) {
			int indexOffset = 0;
			indexOffset += FIRST_REQUEST_HEADER_SIZE;
			for (int j = 0; j < k; j++)
				indexOffset += lengthArray[j];

			checkRange(data, indexOffset, 12);
			byte[] indexs = new byte[12];
			System.arraycopy(data, indexOffset, indexs, 0, 12);
			ByteArrayInputStream in = new ByteArrayInputStream(indexs);

			byte[] buf2 = new byte[2];
			byte[] buf4 = new byte[4];
			in.read(buf2);
			int id = zine.getInt2(buf2);
			in.read(buf2);
			int params = zine.getInt2(buf2);
			in.read(buf4);
			int offset = zine.getInt4(buf4) + 12; // offset+12 相对于Data的偏移量
			in.read(buf4);
			int size = zine.getInt4(buf4);

			// The offset and size are checked against the whole response before copying, so an
			// out-of-range record throws IOException to setPageData.
			checkRange(data, offset, size);
			byte[] resource = new byte[size];
			System.arraycopy(data, offset, resource, 0, size);
			try {
				// Ids 2000–2004 and 1000–1999 are written as img- and text- files for this page.
				// Only a Zine.TYPE_Page resource is returned, so the method returns null when
				// there is none.
				if (id == Zine.TYPE_Page) {
					// 只返回页面资源
					zineResource = resource;
					// The file name joins the adapter's filePath, a prefix, a fixed number and the
					// page index, e.g. page-104-6 for index 6.
					String pageFilePath = pageAdapter.filePath + "page-"
							+ 104 + "-" + pageIndex;
					PageAdapter.writeFile(pageFilePath, resource);
				} else if (id >= 2000 && id <= 2004) {
					String pageFilePath = pageAdapter.filePath + "img-"
							+ 105 + "-" + pageIndex;
					PageAdapter.writeFile(pageFilePath, resource);
				} else if (id >= 1000 && id <= 1999) {

					String pageFilePath = pageAdapter.filePath + "text-"
							+ 106 + "-" + pageIndex;
					PageAdapter.writeFile(pageFilePath, resource);
				}
			} catch (Exception e) {
				// A write failure is reported as code 3, and the loop moves on to the next
				// segment.
				dataO.vmagParseMessage(3);
			}
		}
		return zineResource;
	}

	/**
	 * Decodes a big-endian base-128 number from the first len bytes, keeping the low 7 bits of
	 * each. For 0x81 0x01, the first byte (-127 signed) becomes (127 ^ 0x7f) + 1 = 1, then (1 <<
	 * 7) + 1 = 129.
	 */
	public static int unitvar(byte[] pmlByte, int len) {
		int UNITLEN = 7;
		int MASK = 0x7f;
		int iRet = 0;
		for (int i = 0; i < len; i++) {
			int iTmp = pmlByte[i];
			byte bTmp = ((byte) iTmp);
			// For a negative byte, this arithmetic recovers the low seven bits of its unsigned
			// value; e.g. 0xFF (-1) gives (1 ^ 0x7f) + 1 = 127.
			if (bTmp < 0) {
				iTmp = (Math.abs(iTmp) ^ MASK) + 1;
			}
			iRet = (iRet << UNITLEN) + (iTmp & MASK);
		}
		return iRet;
	}

	/**
	 * Rejects null data, a negative offset or size, and ranges that run past the end. Comparing
	 * offset with data.length - size avoids the int overflow of offset + size.
	 */
	private static void checkRange(byte[] data, int offset, int size)
			throws IOException {
		if (data == null || offset < 0 || size < 0
				|| offset > data.length - size) {
			throw new IOException("Invalid data range");
		}
	}

	/**
	 * Finishes a jump that had to wait for data. Only when the page just reported ready is the
	 * pending pageNumTemp and isTouch is set does it select the page and clear the loading state.
	 */
	public void EndOfPage(boolean pageValue, int currentPageNumber) {
		if (pageValue && currentPageNumber == pageNumTemp && isTouch) {

			setSelection(currentPageNumber);
			isTouch = false;
			dataO.isloading(false);
			isLoading = false;
		}
	}

	void addItemToList(Object[] catalogInfoArray) {
		chapterNameArray = new String[catalogInfoArray.length];
		pageNumberArray = new String[catalogInfoArray.length];

		// The arrays are sized by pageCount, so the index must be parsed before the catalog.
		readAheadArrayForPage = new boolean[pageCount];
		readAheadArrayForCatalog = new boolean[pageCount];
		for (int i = 0; i < catalogInfoArray.length; i++) {
			CatalogInfo catalogInfo = (CatalogInfo) catalogInfoArray[i];
			chapterNameArray[i] = catalogInfo.getChapterName();
			pageNumberArray[i] = catalogInfo.getPageNumber();
			// Read-ahead defaults to true; only a has6102 entry whose flag is "1" turns it off for
			// its pages.
			boolean readAhead = true;
			if (has6102 && catalogInfo.getReadAhead() != null
					&& !catalogInfo.getReadAhead().equals("")
					&& catalogInfo.getReadAhead().equals("1")) {
				readAhead = false;
			}
			// 标注那些页需要根据页码属性预读
			int end = 0;
			// Each entry covers zero-based pages from its own page number - 1 up to the next
			// entry's page number - 2. For entries at pages 1 and 5: start 0, end 4, so indexes 0
			// to 3 take entry 0's flag. The last entry runs to pageCount - 1.
			if (i < catalogInfoArray.length - 1) {
				end = Integer.parseInt(((CatalogInfo) catalogInfoArray[i + 1])
						.getPageNumber()) - 1;
				int start = Integer.parseInt(catalogInfo.getPageNumber()) - 1;
				for (int k = start; k < end; k++) {
					readAheadArrayForPage[k] = readAhead;
					readAheadArrayForCatalog[k] = readAhead;
				}
			} else {
				int start = Integer.parseInt(catalogInfo.getPageNumber()) - 1;
				for (int k = start; k < pageCount; k++) {
					readAheadArrayForPage[k] = readAhead;
					readAheadArrayForCatalog[k] = readAhead;
				}
			}
		}

		// The catalog is shown when the reader started on it or works offline; online with a start
		// page, the arrays are only stored.
		if (firstPageNumber < 0 || !isOnline) {
			if (catalogAdapter == null) {
				catalogAdapter = new PageAdapter1(this, chapterNameArray, zInfo);
			}
			setAdapter(catalogAdapter);
			adapterIndex = 1;
			this.dataO.isloaded(true);
			isInit = false;
			dataO.isloading(false);
		}
	}

	public void cleanData() {
		dataO.isloading(false);
		isLoading = false;
		catalogAdapter = null;
		hasCatalog = false;
		isCatalog = false;
		adapterIndex = -1;
		// Detaches the page adapter's selection listener before the adapter is dropped.
		this.setOnItemSelectedListener(null);
		loadedPages.clear();
		F.log2("cleanData=pa=" + pageAdapter);
		if (pageAdapter != null) {
			pageAdapter.cleanData();
			pageAdapter.clearPageAdapter();
			pageAdapter.notifyDataSetChanged();
			pageAdapter = null;
			System.gc();
		}
		try {
			// Any exception from deleting the temporary continuous-mode file is reported as code 3
			// and ends cleanup there.
			FileEngine.deleteFile(tempVamgFilePath);
		} catch (Exception e) {
			dataO.vmagParseMessage(3);
		}
	}

	/**
	 * Returns the adapter for the current mode, which may be null before that adapter is built.
	 */
	public BaseAdapter getAdapter() {
		return isCatalog() ? catalogAdapter : pageAdapter;
	}

	/**
	 * While netStatus is true, onKeyDown and onTouchEvent ignore page turns. When it becomes false
	 * and the shown page has no content, jumpPage1 requests that page again.
	 */
	public void getClientNetworkStatus(boolean netStatus) {
		this.netStatus = netStatus;
		if (!netStatus) {
			if (pageAdapter != null
					&& !pageAdapter.getSV((PageAdapter.showPage)).isShowPage) {

				jumpPage1(PageAdapter.showPage);
			}
		}
	}

	/**
	 * One-based for display, while getCurrentPageNumber gives the zero-based value; both return 0
	 * without a page adapter.
	 */
	public int getCurPageNum() {
		return pageAdapter != null ? pageAdapter.currentPage + 1 : 0;
	}

	public int getCurrentPageNumber() {
		return pageAdapter != null ? pageAdapter.currentPage : 0;
	}

	/**
	 * Reports 0 until a page adapter exists, even when the index is parsed, so the clamps in
	 * jumpPage1 and jumpPage2 depend on the adapter.
	 */
	public int getPageCount() {
		return pageAdapter != null ? pageCount : 0;
	}

	public StateListDrawable getStateListDrawable(Drawable nomalDrawable,
			Drawable selectDrawable) {
		StateListDrawable mStateDrawable = new StateListDrawable();
		// StateListDrawable uses the first matching state set. So the pressed and focused entries
		// come before the plain enabled one, and EMPTY_STATE_SET is the catch-all at the end.
		mStateDrawable
				.addState(View.PRESSED_ENABLED_STATE_SET, selectDrawable);
		mStateDrawable
				.addState(View.ENABLED_FOCUSED_STATE_SET, selectDrawable);
		mStateDrawable.addState(View.ENABLED_STATE_SET, nomalDrawable);
		mStateDrawable.addState(View.FOCUSED_STATE_SET, selectDrawable);
		mStateDrawable.addState(View.EMPTY_STATE_SET, nomalDrawable);
		return mStateDrawable;
	}

	/**
	 * 解析杂志信息.(1.2).
	 * 
	 * @param data
	 *            .EBE内容
	 * @return ZineInfo
	 */
	public ZineInfo getZineInfo(byte[] data) {
		ZineInfo zineInfo = new ZineInfo();
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			// Each entry is a flags byte and a 2-byte index id. Flags 2 adds a 2-byte length and
			// that many value bytes, flags 1 carries no value, and any other flag ends parsing.
			while (true) {
				byte[] buf2 = new byte[2];
				// buf1 is new on each pass, so at end of data the failed read leaves flags at 0
				// and the method returns the info collected so far.
				byte[] buf1 = new byte[1];

				byte flags = 0;
				byte[] valueBytes = null;
				try {
					in.read(buf1);
					flags = buf1[0];
				} catch (Exception ex) {
					ex.printStackTrace();
					break;
				}
				in.read(buf2);
				int id = zine.getInt2(buf2);
				// The id must be in htIndex; a missing one throws in the switch, and the outer
				// catch reports code 1 and returns null.
				int[] iInfo = (int[]) htIndex.get(new Integer(id));

				if (flags == 2) {
					in.read(buf2);
					int length = zine.getInt2(buf2);
					valueBytes = new byte[length];
					in.read(valueBytes);
					try {
						// Closing a ByteArrayInputStream has no effect, so reading continues with
						// the next entry.
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (flags != 1) {
					return zineInfo;
				}
				// The switch uses the record type, not the id. Cover, music and first-page entries
				// take their values from the index record, while text entries decode valueBytes
				// with Zine.StringCode.
				switch (iInfo[0]) {
				case Zine.iCover:
					zineInfo.iCoverOffset = iInfo[2];
					zineInfo.iCoverSize = iInfo[3];
					break;
				case Zine.iBackgroundMusic:
					zineInfo.iBackgroundMusicId = iInfo[1];
					break;
				case Zine.iFirstPage:
					zineInfo.iFirstPageId = iInfo[1];
					break;
				case Zine.iName:
					zineInfo.iName = new String(valueBytes, Zine.StringCode);
					break;
				case Zine.iSubject:
					zineInfo.iSubject = new String(valueBytes, Zine.StringCode);
					break;
				case Zine.iSort:
					zineInfo.iSort = new String(valueBytes, Zine.StringCode);
					break;
				case Zine.iSize:
					zineInfo.iSize = new String(valueBytes, Zine.StringCode);
					break;
				case Zine.iDesc:
					zineInfo.iDesc = new String(valueBytes, Zine.StringCode);
					break;
				case Zine.iAuthor:
					zineInfo.iAuthor = new String(valueBytes, Zine.StringCode);
					break;
				case Zine.iISDN:
					zineInfo.iISDN = new String(valueBytes, Zine.StringCode);
					break;
				case Zine.iData:
					zineInfo.iDate = Integer.toString(zine.getInt4(valueBytes));
					break;
				case Zine.iChannel:
					zineInfo.iChannel = zine.getInt4(valueBytes);
					break;
				case Zine.iPlatform:
					// Only a value longer than 4 bytes sets the four platform bytes; shorter
					// values leave the defaults.
					if (valueBytes.length > 4) {
						zineInfo.iPlatform = valueBytes[0];
						zineInfo.iScreenSize = valueBytes[1];
						zineInfo.iManufacturing = valueBytes[2];
						zineInfo.iVersion = valueBytes[3];
					}
					break;
				case Zine.iContinuous:
					// The entry's presence alone turns on continuous mode, which case 10001 uses
					// to create the temporary file.
					zineInfo.iContinuous = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataO.vmagParseMessage(1);
			zineInfo = null;
		}
		return zineInfo;
	}

	/**
	 * 初始化版权解析 初始化版权.
	 * 
	 * @param data
	 *            .第一次请求的数据.
	 * @param filePath
	 *            .vmag路径.
	 * @param resType
	 *            .资源类型.
	 * @param pageIndex
	 *            .页码.
	 */
	public void initDrm(byte[] data, String filePath, int resType, int pageIndex) {
		// Strips the DCF wrapper and hands the body, path, type and page to dataO.decrypteContent;
		// a parse failure passes null as the body.
		byte[] imgData = parseDcf(data);
		this.dataO.decrypteContent(imgData, filePath, resType, pageIndex);
	}

	/**
	 * Returns null after reporting code 1 when the asset cannot be opened or decoded.
	 */
	public Bitmap initMap(String path) {
		InputStream is = null;
		Bitmap rotateBM = null;
		try {
			is = cont.getAssets().open(path);
			rotateBM = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			dataO.vmagParseMessage(1);
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rotateBM;
	}

	public boolean isCatalog() {
		return isCatalog;
	}

	public boolean isHasCatalog() {

		return hasCatalog;
	}

	/**
	 * Converts a one-based catalog page number to the zero-based index that jumpPage2 expects.
	 */
	public void jumpPage(int index) {
		jumpPage2(index - 1);
	}

	public void jumpPage1(int pageNumTemp) {
		// A page that has already been delivered is selected at once, without consulting the
		// adapter.
		if (loadedPages.get("page" + pageNumTemp) != null) {// 如果页码已加载，直接跳转
			setSelection(pageNumTemp);
		} else {
			// When both the global and the per-page order checks return 0, only the loading
			// indicator is shown and the target is stored; no data is requested.
			if (Vmag.isContentOrdered == 0
					&& (dataO.isContentOrdered(pageNumTemp + 1) == 0)) {
				dataO.isloading(true);
				this.pageNumTemp = pageNumTemp;
			} else {
				if (pageAdapter != null)
					this.setOnItemSelectedListener(pageAdapter.itemSL);
				// Example: with 12 pages, a request for index 15 becomes 11.
				if (getPageCount() <= pageNumTemp)
					pageNumTemp = getPageCount() - 1; // 若跳转页码超出杂志最大页数则跳转到最后一页
				if (pageAdapter != null) {
					this.pageNumTemp = pageNumTemp;
					// Nothing happens when the target is already the current page.
					if (pageNumTemp != getCurrentPageNumber()) {
						// A page whose view already shows content is selected. Otherwise it is
						// requested, and isTouch tells EndOfPage to select it when the data
						// arrives.
						if (pageAdapter.getSV(pageNumTemp).isShowPage) {
							dataO.isloading(false);
							isLoading = false;
							setSelection(pageNumTemp);
						} else {
							dataO.isloading(true);
							isLoading = true;

							isTouch = true;

							pageAdapter.requestPage1(pageNumTemp);
						}
					}
				}
			}
		}

	}

	/**
	 * Jumps from the catalog: creates the page adapter if needed, leaves catalog mode, and either
	 * shows the target or requests it.
	 */
	public void jumpPage2(int index) {// 列表页面跳转页面
		if (Vmag.isContentOrdered == 0
				&& (dataO.isContentOrdered(index + 1) == 0)) {
			dataO.isloading(true);
			this.pageNumTemp = index;
		} else {
			if (pageAdapter == null) {
				pageAdapter = new PageAdapter(this, index);
			}
			// The selection listener stays off while the adapter is swapped; jumpPage1 and
			// onTouchEvent attach pageAdapter.itemSL again later.
			this.setOnItemSelectedListener(null);
			if (getPageCount() <= index)
				index = getPageCount() - 1;
			if (pageAdapter != null) {
				this.pageNumTemp = index;
				isCatalog = false;
				if (pageAdapter.getSV(index).isShowPage) {
					dataO.isloading(false);
					isLoading = false;

					adapterIndex = 0;
					// showPage is static on PageAdapter, so every adapter instance shares it.
					PageAdapter.showPage = index;
					pageAdapter.currentPage = index;
					setAdapter(pageAdapter);
					setSelection(index);

					// 跳转页往前加一页
					if (index != 0) {
						// Also requests the page before the target, but only when that page's view
						// reports isDataReady.
						if (pageAdapter.getSV(index - 1).isDataReady) {
							pageAdapter.requestPage1(index - 1);
						}
					}
				} else {

					// setAdapter is not called in this branch; isTouch lets EndOfPage select the
					// page once its data arrives.
					dataO.isloading(true);
					isLoading = true;

					isTouch = true;

					// 跳转页进度条设置
					PageAdapter.showPage = index;
					pageAdapter.currentPage = index;

					pageAdapter.requestPage1(index);

					// 跳转页往前加一页
					if (index != 0) {
						if (pageAdapter.getSV(index - 1).isDataReady) {
							pageAdapter.requestPage1(index - 1);
						}
					}
				}
			}

		}
	}

	public void nextPage() {
		pageDown();
	}

	public void notifyRes(byte[] data, int pageNumber, int pageType) {
		// Stores a replacement index record. Online it then asks the page adapter for the page
		// given by pageType; offline it requests the byte range of beginID's record.
		if (setHashtable(data)) {
			if (isOnline) {
				pageAdapter.requestPage1(pageType);
			} else {
				int[] iInfo = (int[]) htIndex.get(new Integer(beginID));
				this.dataO.pageData(iInfo[0], "0,1", iInfo[2], iInfo[3]);
			}
		}
	}

	public void onBackPressed() {
	}

	/**
	 * Only records the swipe direction; returning false reports the fling as not consumed.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (velocityX > 0) {
			isRight_Left = 1;
		} else {
			isRight_Left = 2;
		}
		return false;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		// Outside the catalog, every event is intercepted so onTouchEvent can split it between
		// page turning and scrolling; super is still called, but its result is ignored.
		if (isCatalog()) {
			flag = super.onInterceptTouchEvent(ev);
		} else {
			super.onInterceptTouchEvent(ev);
			flag = true;
		}
		return flag;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (isCatalog) {
			flag = super.onKeyDown(keyCode, event);
		} else {
			if (pageAdapter == null)
				return false;

			// time is stamped on every key press in page mode.
			time = System.currentTimeMillis();
			int pageid = getSelectedItemPosition();
			PageScrollView pageView = (PageScrollView) pageAdapter
					.getItem(pageid);
			setSpacing(0);
			dataO.onFling_Vmag(true);
			// Right and left turn one page through the static showPage, and only while netStatus
			// is false. Right on the last page also reports EndOfMag(true).
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (!netStatus) {
					if (getCurrentPageNumber() + 1 == getPageCount()) {
						dataO.EndOfMag(true);
					}

					if (PageAdapter.showPage < (pageCount - 1)) {
						setSelection(PageAdapter.showPage + 1);

					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (!netStatus) {
					if (PageAdapter.showPage > 0) {
						setSelection(PageAdapter.showPage - 1);

					}
					dataO.EndOfMag(false);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// Up and down scroll the page view by height - 10 pixels, e.g. 790 px on an 800 px
				// screen, keeping 10 px of the previous view in sight.
				dataO.EndOfMag(false);
				pageView.smoothScrollTo(pageView.getScrollX(), pageView
						.getScrollY()
						- height + 10);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Down reports EndOfMag(true) only on the last page when the view's bottom edge
				// equals the content bottom, checked before scrolling.
				if ((PageAdapter.showPage + 1) == getPageCount()
						&& (pageView.getHeight() + pageView.getScrollY()) == pageView.contentLayout
								.getBottom()) {
					dataO.EndOfMag(true);
				}
				pageView.smoothScrollTo(pageView.getScrollX(), pageView
						.getScrollY()
						+ height - 10);
 
			}
		}
		// Always false in page mode, so key events are reported as unhandled.
		return flag;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		if (isCatalog) {
			flag = super.onTouchEvent(event);
		} else {
			// In page mode, nothing is handled until the adapter reports isFileRight.
			if (pageAdapter == null || !pageAdapter.isFileRight) {
				return false;
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// On the last page, isEnd is set at touch-down, so an end swipe reports true to
				// EndOfMag.
				int pageid = getSelectedItemPosition();
				if (pageid == getPageCount() - 1)
					isEnd = true;

				touchDownX = event.getX();
				touchDownY = event.getY();

				// getItem() without an index gives the current page view; its scroll position is
				// kept for this gesture.
				PageScrollView pageView = pageAdapter.getItem();

				if (pageView != null)
					touchDownScrollY = pageView.getScrollY();
				else
					touchDownScrollY = 0;

				PageScrollView pageView1 = (PageScrollView) pageAdapter
						.getItem(pageid);

				if (pageView1 == null)
					return false;

				if (pageid < getPageCount()) {
					pVNext = (PageScrollView) pageAdapter.getItem(pageid + 1);
				} else {
					pVNext = null;
				}

				// A previous view exists only past the first page.
				if (pageid > 0) {
					prevPageView = (PageScrollView) pageAdapter
							.getItem(pageid - 1);
				} else {
					prevPageView = null;
				}
				if (pageView1.isShowPage)
					if (dataO != null) {
						dataO.onFling_Vmag(true);
					}

				moveSizeX = 0f;
				moveSizeY = 0f;

				int left = pageView1.getLeft();

				// A page view not at left 0 is still settling, so both locks start false; a
				// horizontal move can still set isL_R in ACTION_MOVE.
				if (left == 0) {
					isUP_DOWN = true;
					isL_R = true;
				} else {
					isUP_DOWN = false;
					isL_R = false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				int pageid = getSelectedItemPosition();
				PageScrollView pageView = (PageScrollView) pageAdapter
						.getItem(pageid);
				if (pageView == null)
					return false;

				int pageHeigth = (int) (height - t_Height - b_Height - pageView.textView
						.getLineHeight());

				// Moves under 20 px across and under 15 px down count as a tap and change nothing.
				if (Math.abs(touchDownX - event.getX()) < 20
						&& Math.abs(touchDownY - event.getY()) < 15)
					;
				else if (pageid + 1 == pageCount
						&& pageView.contentLayout != null
						&& (pageView.getHeight() + pageView.getScrollY()) == pageView.contentLayout
								.getBottom() && touchDownY - event.getY() > 0) {
					// Reached on the last page when the view is scrolled to the content bottom and
					// the finger moved up; EndOfMag receives the current isEnd.
					if (dataO != null)
						dataO.EndOfMag(isEnd);
					isEnd = true;
				} else if (pageid + 1 == pageCount && isL_R
						& !isUP_DOWN
						& touchDownX - event.getX() > 0f){
					// Reached on the last page for a horizontal gesture in which the finger moved
					// toward smaller x.
					if (dataO != null)
						dataO.EndOfMag(isEnd);
					isEnd = true;
				}else {
					// Any other gesture clears the end report; isEnd stays true only on the last
					// page.
					if (dataO != null)
						dataO.EndOfMag(false);
					if (pageid == pageCount - 1) {
						isEnd = true;
					}
					else
						isEnd = false;
				}

				pVNext = null;
				prevPageView = null;

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// Distances are measured from the touch-down point; they are positive for upward
				// and leftward moves.
				moveSizeY = touchDownY - event.getY();
				moveSizeX = touchDownX - event.getX();
				// Slope test: |dy/dx| below 0.75 makes the gesture horizontal; e.g. dx 40 and dy
				// 20 give 0.5. When dx is 0, the float division gives infinity or NaN, and both
				// fail the test.
				float i = Math.abs(moveSizeY / moveSizeX);
				if (i < 0.75) {

					F.printlog("L-R========" + i);
					isL_R = true;
					isUP_DOWN = false;
					// While a page is loading, horizontal moves are consumed so the gallery cannot
					// turn away from it.
					if (isLoading) {

						return true;
					}

					// A move of more than 20 px toward a next page whose view lacks data requests
					// that page instead of turning. It also sets otherPageNoData, so the gallery
					// is not fed this event.
					if (moveSizeX > 20) {
						if (pVNext != null && !pVNext.isDataReady) {
							pageNumTemp = getCurrentPageNumber() + 1;
							jumpPage1(getCurrentPageNumber() + 1);
							if (dataO != null)
								dataO.isloading(true);
							isLoading = true;
							otherPageNoData = true;
							return true;
						} else {
							otherPageNoData = false;
						}
					} else if (moveSizeX < -20) {
						if (prevPageView != null
								&& !prevPageView.isDataReady) {
							pageNumTemp = getCurrentPageNumber() - 1;
							jumpPage1(getCurrentPageNumber() - 1);
							if (dataO != null)
								dataO.isloading(true);
							isLoading = true;
							otherPageNoData = true;
							return true;
						} else {
							otherPageNoData = false;
						}
					}
				}

			}
			// Once a gesture is locked both ways, 16 px of vertical travel drops the horizontal
			// lock and 8 px of horizontal travel drops the vertical one. The vertical test runs
			// first, so if both thresholds are passed, the gesture becomes vertical.
			if (Math.abs(moveSizeY) > 16 && isUP_DOWN && isL_R) {
				isL_R = false;
			}
			if (Math.abs(moveSizeX) > 8 && isUP_DOWN && isL_R) {
				isUP_DOWN = false;
			}
			// Horizontal gestures go to the gallery with the page adapter's selection listener
			// attached, but only while netStatus is false and no neighbour request is pending.
			if (isL_R && !netStatus && !otherPageNoData && pageAdapter != null) {

				setOnItemSelectedListener(pageAdapter.itemSL);
				super.onTouchEvent(event);
			}
			// Vertical gestures go to the current page view's onTouchE; a gesture with both locks
			// still set goes to both targets.
			if (isUP_DOWN && pageAdapter != null
					&& pageAdapter.getItem() != null) {

				pageAdapter.getItem().onTouchE(event);
			}
			// Page mode always reports the event as handled.
			flag = true;
		}
		return flag;
	}

	public void pageDown() {

		// Requests showPage + 1. On the last page that index equals pageCount, and jumpPage1
		// clamps it back to the last page.
		if (PageAdapter.showPage < pageCount) {
			jumpPage1(PageAdapter.showPage + 1);
		} else {
			dataO.EndOfMag(true);
		}
	}

	public void pageUp() {
		if (PageAdapter.showPage > 0) {
			jumpPage1(PageAdapter.showPage - 1);
		}
	}

	public void prevPage() {
		pageUp();
	}

	public void reStart(int startPage, boolean isOnline) {
		// Resets the parse state that getZineID_offset_size and addItemToList only add to, then
		// repeats the constructor's first request.
		has6102 = false;
		readAheadArrayForPage = null;
		readAheadArrayForCatalog = null;
		// Same one-based to zero-based rule as the constructor; this local shadows the field until
		// it is assigned below.
		int pageN = startPage >= 0 ? startPage - 1 : -1;
		try {
			FileEngine.deleteFile(tempVamgFilePath);
		} catch (Exception e) {
			dataO.vmagParseMessage(3);
		}
		tempVamgFilePath = null;
		cleanData();
		if (pageAdapter != null) {
			pageAdapter.clearPageAdapter();
			pageAdapter.notifyDataSetChanged();
			pageAdapter = null;
			System.gc();
		}
		this.isOnline = isOnline;
		firstRequestData = null;
		firstPageNumber = pageN;
		pageNumTemp = pageN;
		// pageCount must be zero before the new index is parsed, because parsing increments it.
		pageCount = 0;
		this.pageN = pageN;
		dataO.vmagParseMessage(-1);
		WriteLog("reStart发送网络请求=");
		if (isOnline) {
			// Unlike the constructor, this passes Vmag.getPartContentData without a null check;
			// setPageData reports code 3 when it is null.
			setPageData(99, pageN, Vmag.getPartContentData);
		} else {
			this.dataO.pageData(100, "0,1", 0, 520);
		}
		isVmag = true;
		dataO.isloading(true);
	}

	/*
	 * 释放当前vmag内存.
	 */
	public void release() {
		// Bitmaps are recycled only when a page adapter exists. Once bitM is null, setPageData
		// returns at once.
		if (pageAdapter != null) {
			pageAdapter.clearPageAdapter();
			pageAdapter = null;
			if (bitM != null) {
				bitM.recycle();
				bitM = null;
			}
			if (hand != null) {
				hand.recycle();
				hand = null;
			}
			System.gc();
		}
	}

	public void setAutoPlay(int t) {

	}

	public void setCatalogBgColor(int color) {
		catalogBgColor = color;
		// Catalog setters store the value and, when the catalog adapter already exists, tell it to
		// apply the change.
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogBgColor();
		}
	}

	public void setCatalogBgImg(int img) {

	}

	public void setCatalogFreeImage(int img, int w, int h) {
		mCatalotFreeImgId = img;
		mCatalotFreeImgW = w;
		mCatalotFreeImgH = h;
	}

	public void setCatalogItemBgResId(int resId) {
		catalogItemBgResId = resId;
		if (catalogAdapter != null) {
			// The catalog adapter is installed again only in catalog mode, and its inner adapter
			// is notified either way.
			if (isCatalog)
				setAdapter(catalogAdapter);
			catalogAdapter.adapter.notifyDataSetChanged();
		}
	}

	public void setCatalogItemHeight(int height) {
		catalogItemHeight = height;
	}

	public void setCatalogItemLine(int height, int color) {
		hasDivider = true;
		// A three-stop gradient of a single color draws a solid line of that color.
		mDividerDrwable = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, new int[] { color,
						color, color });
		mDividerHeight = height;
	}

	public void setCatalogItemMargin(int px) {
		catalogItemMargin = px;
	}

	public void setCatalogItemText(int size, int color) {
		catalogItemTextSize = size;
		catalogItemTextColor = color;
		if (catalogAdapter != null) {
			if (isCatalog)
				setAdapter(catalogAdapter);
			catalogAdapter.adapter.notifyDataSetChanged();
		}
	}
	public void setCatalogItemTypeface(Typeface typeFace,int style) {
		catalogItemTextType = typeFace;
		catalogItemTextTypeFace = style;
	}

	public void setCatalogSecondTitleText(int size, int color) {
		catalogTitleTextSize2 = size;
		catalogTitleTextColor2 = color;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleText2();
			invalidate();
		}
	}

	public void setCatalogSummaryText(int size, int color) {

	}

	public void setCatalogTitleHeight(int height) {
		catalogTitleHeight = height;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleHeight();
		}
	}

	public void setCatalogTitleHeight2(int height) {
		catalogTitleHeight2 = height;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleHeight2();
		}
	}

	public void setCatalogTitleImg(int image) {
		catalogTitleImg = ImageEngine.getDrawable(cont, image);
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleImg();
		}
	}

	public void setCatalogTitleImg2(int image) {
		catalogTitleImg2 = ImageEngine.getDrawable(cont, image);
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleImg2();
		}
	}

	public void setCatalogTitleText(int size, int color) {
		catalogTitleTextSize = size;
		catalogTitleTextColor = color;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleText();
			invalidate();
		}
	}

	public void setCatalogTitleTypeface(Typeface typeFace, int style) {
		catalogTitleTextType = typeFace;
		catalogTitleTextTypeFace = style;
	}

	public void setCatalogTitleTypeface2(Typeface typeFace, int style) {
		catalogTitleTextType2 = typeFace;
		catalogTitleTextTypeFace2 = style;
	}

	public void setHasDivider(boolean flag) {
		hasDivider = flag;
	}

	public boolean setHashtable(byte[] data) {
		boolean flag = true;
		try {
			// Reads one 12-byte index record (type, id, offset, size) and replaces the htIndex
			// entry with the same id; htIndex must already exist.
			int[] iInfo = new int[4];
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			byte[] buf2 = new byte[2];
			in.read(buf2);
			iInfo[0] = zine.getInt2(buf2);
			in.read(buf2);
			iInfo[1] = zine.getInt2(buf2);
			byte[] buf4 = new byte[4];
			in.read(buf4);
			iInfo[2] = zine.getInt4(buf4);
			in.read(buf4);
			iInfo[3] = zine.getInt4(buf4);
			htIndex.remove(new Integer(iInfo[1]));
			htIndex.put(new Integer(iInfo[1]), iInfo);
			return flag;
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
			dataO.vmagParseMessage(1);
			return flag;
		}
	}

	public void setLoadTextColor(int color) {
		loadTextColor = color;
	}

	/**
	 * 设置杂志PageData
	 * 
	 * @param whatType
	 *            请求类型
	 * @param pageIndex
	 *            页码
	 * @param data
	 *            将Data数据传入框架，或连续翻页
	 */
	public void setPageData(int whatType, int pageIndex, byte[] data) {
		// Dispatches on whatType, and every branch shares one catch that reports code 1. Nothing
		// happens after release has cleared bitM, and null data reports code 3.
		if (bitM == null) {
			return;
		}
		try {
			if (data == null) {
				dataO.vmagParseMessage(3);
				return;
			}
			switch (whatType) {
			case 0: {
				// 前24字节为标识, 其后为DCF内容
				byte[] dcfData = new byte[data.length - 24];
				System.arraycopy(data, 24, dcfData, 0, dcfData.length);
				// The 24 identifier bytes are trimmed and passed as the file path to initDrm, with
				// resource type 104. Data shorter than 24 bytes gives a negative array size and
				// ends in the catch with code 1.
				initDrm(dcfData, new String(data, 0, 24).trim(), 104,
						pageIndex);
				break;
			}
			case 97: {
				// Here pageIndex is one-based; e.g. pageIndex 5 stores resources for index 4.
				int index = pageIndex - 1;
				// The first partial response opens the reader on this page. The adapter is created
				// before parsetGetPartContent, which writes files under the adapter's filePath.
				if (pageAdapter == null) {
					firstPageNumber = index;
					isCatalog = false;
					pageNumTemp = index;
					pageAdapter = new PageAdapter(this, pageNumTemp);
					setOnItemSelectedListener(pageAdapter.itemSL);
					byte[] pageData = parsetGetPartContent(data, index);
					loadedPages.put("page" + index, true);
					if (isOnline && readAheadArrayForPage != null
							&& !readAheadArrayForPage[index]) {
						readAheadArrayForPage[index] = true;
					}
					setAdapter(pageAdapter);
					pageAdapter.setPageData(104, index, pageData);
					adapterIndex = 0;
				} else {
					byte[] pageData = parsetGetPartContent(data, index);
					loadedPages.put("page" + index, true);
					if (isOnline && readAheadArrayForPage != null
							&& !readAheadArrayForPage[index]) {
						readAheadArrayForPage[index] = true;
					}
					// Later responses leave catalog mode only when they carry the page that a jump
					// is waiting for.
					if (pageNumTemp == index) {
						isCatalog = false;
						adapterIndex = 0;
					}
					pageAdapter.setPageData(104, index, pageData);
				}
				break;
			}
			case 100:
				// Type 100 holds the 520-byte header, and its index size decides the next step; a
				// size of 0 (no EXIF tag) reports code 3.
				int Num = getHaderSize(data);
				if (Num != 0) {
					if (isOnline) {
						byte[] HtmlIndex = new byte[Num];
						// Online, the index is copied from right after the header in the first
						// response, at byte 128 + 520.
						System.arraycopy(firstRequestData,
								FIRST_REQUEST_HEADER_SIZE + 520, HtmlIndex, 0,
								Num);
						setPageData(101, pageIndex, HtmlIndex);
					} else {
						dataO.pageData(101, "0,1", 520, Num);
					}
				} else {
					dataO.vmagParseMessage(3);
				}
				break;
			case 101:
				if (isOnline) {
					// Online, after the index is parsed, the info block is copied from segment 2
					// without its 12-byte record and parsed as type 10001. Example: lengths 520,
					// 200 and 64 copy 52 bytes starting at 128 + 720 + 12 = 860.
					htIndex = getZineID_offset_size(data);
					checkRange(firstRequestData, FIRST_REQUEST_HEADER_SIZE
							+ lengthArray[0] + lengthArray[1] + 12,
							lengthArray[2] - 12);
					byte[] HtmlInfo = new byte[lengthArray[2] - 12];
					System.arraycopy(firstRequestData,
							FIRST_REQUEST_HEADER_SIZE + lengthArray[0]
									+ lengthArray[1] + 12, HtmlInfo, 0,
							lengthArray[2] - 12);
					setPageData(10001, pageIndex, HtmlInfo);
				} else {
					// Offline, the first page's record is requested directly when its type is 0;
					// otherwise the range of the beginID record is requested.
					htIndex = getZineID_offset_size(data);
					int iPageID = Integer.parseInt((((String) pageHt
							.get(new Integer(0))).toString()));
					int[] iInfo = (int[]) htIndex.get(new Integer(iPageID));
					if (iInfo[0] == 0) {
						this.dataO.pageData(0, "0,1", iInfo[2], iInfo[3]);
					} else {
						int[] drmInfo = (int[]) htIndex
								.get(new Integer(beginID));
						this.dataO.pageData(drmInfo[0], "0,1", drmInfo[2],
								drmInfo[3]);
					}
				}
				break;
			case 99:
				// Keeps the full response for the later steps; the 520 bytes after the 128-byte
				// prefix go on as type 100.
				firstRequestData = data;// 全局变量
				byte[] sizes = new byte[FIRST_REQUEST_HEADER_SIZE];
				System.arraycopy(firstRequestData, 0, sizes, 0,
						FIRST_REQUEST_HEADER_SIZE);
				String l = new String(sizes);
				String[] pw = l.split("-");
				lengthArray = new int[pw.length - 1];
				for (int i = 0; i < lengthArray.length; i++) {
					lengthArray[i] = Integer.parseInt(pw[i]);
				}
				byte[] zineData = new byte[520];
				System.arraycopy(data, 128, zineData, 0, 520);
				setPageData(100, pageIndex, zineData);
				break;
			case 102:
				// Builds the page adapter for the start page; it is skipped for the catalog (pageN
				// -1).
				if (pageN >= 0) {
					pageAdapter = new PageAdapter(this, pageN);
					setOnItemSelectedListener(pageAdapter.itemSL);
					setAdapter(pageAdapter);
					adapterIndex = 0;
				}
				break;
			case 10001:
				zInfo = getZineInfo(data);
				if (zInfo.iContinuous && isOnline) {
					// Continuous mode reserves a temporary file of vmagSize bytes, and case 104
					// writes each page into it at the page's index offset.
					tempVamgFilePath = FileEngine.getSDPath() + "tempVmag";
					try {
						FileEngine.createFile(tempVamgFilePath, vmagSize);
					} catch (Exception e) {
						dataO
								.vmagParseMessage(3);
					}

				}
				// The catalog text is segment 3 without its 12-byte record.
				if (hasCatalog && isOnline) {
					checkRange(firstRequestData, FIRST_REQUEST_HEADER_SIZE
							+ lengthArray[0] + lengthArray[1]
							+ lengthArray[2] + 12, lengthArray[3] - 12);
					byte[] HtmlInfo = new byte[lengthArray[3] - 12];
					System.arraycopy(firstRequestData,
							FIRST_REQUEST_HEADER_SIZE + lengthArray[0]
									+ lengthArray[1] + lengthArray[2] + 12,
							HtmlInfo, 0, lengthArray[3] - 12);
					parseCatalog(new String(HtmlInfo));
				}
				// When opening on the catalog online, the catalog was already parsed and shown
				// through addItemToList, so the response is dropped. Offline, the catalog block is
				// requested.
				if (hasCatalog && pageN == -1) {
					if (isOnline) {
						firstRequestData = null;
					} else {
						this.dataO.pageData(catalog[0], "0,1", catalog[2],
								catalog[3]);
					}
				} else {
					isCatalog = false;
					// Without a catalog, a start of -1 becomes page 0.
					pageN = pageN == -1 ? 0 : pageN;
					pageNumTemp = pageN;
					if (pageN >= 0) {
						pageAdapter = new PageAdapter(this, pageN);
						if (isOnline) {
							// Resource segments start at index 4 when segment 3 is the catalog,
							// and at 3 otherwise; each is written to a file named for
							// firstPageNumber.
							for (int k = hasCatalog ? 4 : 3; k < lengthArray.length; k++) {
								int indexOffset = 0;
								indexOffset += FIRST_REQUEST_HEADER_SIZE;
								for (int j = 0; j < k; j++)
									indexOffset += lengthArray[j];

								checkRange(firstRequestData, indexOffset, 12);
								byte[] indexs = new byte[12];
								System.arraycopy(firstRequestData, indexOffset,
										indexs, 0, 12);
								ByteArrayInputStream in = new ByteArrayInputStream(
										indexs);

								byte[] buf2 = new byte[2];
								byte[] buf4 = new byte[4];
								in.read(buf2);
								int id = zine.getInt2(buf2);
								in.read(buf2);
								int params = zine.getInt2(buf2);
								in.read(buf4);
								int offset = zine.getInt4(buf4) + 12; // offset+12
								// 相对于Data的偏移量
								in.read(buf4);
								int size = zine.getInt4(buf4);

								checkRange(firstRequestData, offset, size);
								byte[] zineResource = new byte[size];
								System.arraycopy(firstRequestData, offset,
										zineResource, 0, size);
								loadedPages.put("page" + pageIndex, true);
								try {

									if (id == Zine.TYPE_Page) {
										String pageFilePath = pageAdapter.filePath
												+ "page-"
												+ 104
												+ "-"
												+ firstPageNumber;

										PageAdapter.writeFile(pageFilePath,
												zineResource);
									} else if (id >= 2000
											&& id <= 2004) {
										String pageFilePath = pageAdapter.filePath
												+ "img-"
												+ 105
												+ "-"
												+ firstPageNumber;

										PageAdapter.writeFile(pageFilePath,
												zineResource);
									} else if (id >= 1000
											&& id <= 1999) {
										String pageFilePath = pageAdapter.filePath
												+ "text-"
												+ 106
												+ "-"
												+ firstPageNumber;

										PageAdapter.writeFile(pageFilePath,
												zineResource);
									}
								} catch (Exception e) {
									dataO
											.vmagParseMessage(3);
								}
							}
							// The first response is no longer needed once its resources are on
							// disk.
							firstRequestData = null;
						}
						setOnItemSelectedListener(pageAdapter.itemSL);
						setAdapter(pageAdapter);

						adapterIndex = 0;
					}
				}
				break;
			case 104:
				// In continuous online mode, the raw page bytes are also saved into the temporary
				// file at the page's index offset, before the first iInfo[3] bytes are shown.
				if (zInfo.iContinuous) {
					if (isOnline) {
						if (!isCatalog){
							int iPageID = Integer
							.parseInt((((String) pageHt
									.get(new Integer(pageIndex))).toString()));
							int[] iInfo = (int[]) htIndex
							.get(new Integer(iPageID));
							int pageSize = 0;
							// The page length is the gap to the next page's offset, or to vmagSize
							// for the last page; e.g. offsets 1000 and 1600 give 600 bytes.
							if (pageIndex < pageCount - 1) {
								int iPageID2 = Integer
								.parseInt((((String) pageHt
										.get(new Integer(pageIndex + 1)))
										.toString()));
								int[] iInfo2 = (int[]) htIndex
								.get(new Integer(iPageID2));
								pageSize = iInfo2[2] - iInfo[2];
							} else {
								pageSize = vmagSize - iInfo[2];
							}
							try {
								FileEngine.writeDataToFile(
										tempVamgFilePath, data, iInfo[2],
										pageSize);
							} catch (Exception e) {
								dataO
										.vmagParseMessage(3);
							}
							loadedPages.put("page" + pageIndex, true);
							// Copies only the page's own size from the start of data; a shorter
							// buffer throws and reports code 1.
							checkRange(data, 0, iInfo[3]);
							zineData = new byte[iInfo[3]];
							System.arraycopy(data, 0, zineData, 0,
									iInfo[3]);
							pageAdapter.setPageData(whatType, pageIndex, zineData);
						}
					} else {
						if (!isCatalog) {
							pageAdapter.setPageData(whatType, pageIndex, data);
						} else {
							// In catalog mode, a page response instead installs the catalog again
							// at its first row and ends loading.
							setAdapter(catalogAdapter);
							adapterIndex = 1;
							setSelection(0);
							isLoading = false;
							dataO.isloading(false);
						}
					}
				} else {
					if (!isCatalog) {
						pageAdapter.setPageData(whatType, pageIndex, data);
					} else {
						setAdapter(catalogAdapter);
						adapterIndex = 1;
						setSelection(0);
						isLoading = false;
						dataO.isloading(false);
					}
				}	
				break;
			case 105:
				if (!isCatalog) {
					pageAdapter.setPageData(whatType, pageIndex, data);
				} else {
					setAdapter(catalogAdapter);
					adapterIndex = 1;
					setSelection(0);
					isLoading = false;
					dataO.isloading(false);
				}
				break;
			case 106:
				if (!isCatalog) {
					pageAdapter.setPageData(whatType, pageIndex, data);
				} else {
					setAdapter(catalogAdapter);
					adapterIndex = 1;
					setSelection(0);
					isLoading = false;
					dataO.isloading(false);
				}
				break;
			case 6101:
			case 6102:
				// Types 6101 and 6102 carry catalog text. Parsing it also rebuilds the read-ahead
				// arrays and may install the catalog adapter.
				isLoading = false;
				dataO.isloaded(false);
				parseCatalog(new String(data));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataO.vmagParseMessage(1);
		}
	}

	public void setSelection(int position) {
		super.setSelection(position);
	}

	public void setSelection(int position, boolean animate) {
		super.setSelection(position, animate);
	}

	/**
	 * Scales the level by ten into the shared ZineMusic.Volume and returns it; e.g. 5 becomes 50.
	 */
	public int setSound(int volume) {
		ZineMusic.Volume = volume * 10;
		return ZineMusic.Volume;
	}

	/**
	 * 设置杂志属性.
	 * 
	 * @param size
	 *            .文本的字体大小.
	 * @param textColor
	 *            .文本的颜色.
	 * @param backgroundColor
	 *            .文本的背景色.
	 * @param multiple
	 *            .文本的行间距倍数.
	 * @param isBlank
	 *            .是否分页标记.
	 */
	public void setTextView(int size, int textColor, int backgroundColor,
			float multiple, boolean isBlank) {
		// The values are stored even without a page adapter, and they are passed on when one
		// exists.
		Text_Size = size;
		Text_Color = textColor;
		Background_Color = backgroundColor;
		Text_multiple = multiple;
		if (pageAdapter != null) {
			pageAdapter.setTextView(size, textColor, backgroundColor, multiple);
			invalidate();
		}
	}

	/**
	 * 设置杂志标题底标.
	 * 
	 * @param height
	 *            .标题高度.
	 * @param b_height
	 *            .底标高度.
	 */
	public void setTitileHeight(int height, int b_height) {
		// t_Height is static, so this title height applies to every instance.
		t_Height = height;
		b_Height = b_height;
		if (pageAdapter != null) {
			pageAdapter.setViewLayout();
		}
	}

	public void setTitleLocation(int location) {
		titleLocation = location;
		if (catalogAdapter != null) {
			catalogAdapter.setTitleLocation();
		}
	}

	public void setTitleLocation2(int location) {
		titleLocation2 = location;
		if (catalogAdapter != null) {
			catalogAdapter.setTitleLocation2();
		}
	}

	public void setTitleMargin(int margin) {
		titleMargin = margin;
	}

	public void setTitleMargin2(int margin) {
		titleMargin2 = margin;
	}

	public void setTitleText(String text) {
		titleText = text;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleText();
		}
	}

	public void setTitleText2(String text) {
		titleText2 = text;
		if (catalogAdapter != null) {
			catalogAdapter.setCatalogTitleText2();
		}
	}

	public void showCatalog() {
		// Clears the selected page's content before switching to the catalog.
		int pageid = getSelectedItemPosition();
		if (pageAdapter != null) {

			PageScrollView pageView = (PageScrollView) pageAdapter
					.getItem(pageid);
			pageView.clearPage();
		}

		if (hasCatalog) {
			isLoading = false;
			dataO.isloading(false);
			isCatalog = true;
			// If the catalog text has not been parsed yet, it is requested from dataO using the
			// catalog record's type, offset and size. Otherwise the adapter is built or refreshed
			// and installed.
			if (chapterNameArray == null) {
				isLoading = true;
				// 用户定制等待
				dataO.isloading(true);
				this.dataO.pageData(catalog[0], "0,1", catalog[2], catalog[3]);
			} else {
				if (catalogAdapter == null) {
					catalogAdapter = new PageAdapter1(this, chapterNameArray,
							zInfo);
				}
				catalogAdapter.notifyDataSetChanged();
				setAdapter(catalogAdapter);
				adapterIndex = 1;
				setSelection(0);
				isCatalog = true;
				invalidate();
				catalogAdapter.adapter.notifyDataSetChanged();
				// Showing the catalog forces full screen and hides the slider.
				if (!vmag.isFullScreen())
					vmag.changeFullScreen(true);
				vmag.slider.setVisibility(GONE);
			}
		}
	}

	public void start() {
	}

	public void stop() {

	}

	/**
	 * Holds one parsed catalog entry as text. The page number is one-based; readAhead defaults to
	 * "0", and "1" turns read-ahead off when has6102 is set.
	 */
	class CatalogInfo {

	    final Vmag1 vmag;

	    private String chapterName = null;

	    private String pageNumber = null;

	    private String readAhead = "0";

	    /**
	     * @param chapterName
	     *            将目录项的名称
	     * @param pageNumber
	     *            将跳转到的页码
	     */
	    public CatalogInfo(String chapterName,
	                           String pageNumber) {
	        this(chapterName, pageNumber, "0");
	    }

	    /**
	     * @param chapterName
	     *            将目录项的名称
	     * @param pageNumber
	     *            将跳转到的页码
	     */
	    public CatalogInfo(String chapterName,
	                           String pageNumber, String readAhead) {
	        this.vmag = Vmag1.this;
	        this.chapterName = chapterName;
	        this.pageNumber = pageNumber;
	        this.readAhead = readAhead;
	    }

	    /**
	     * @return 目录名称
	     */
	    public String getChapterName() {
	        return chapterName;
	    }

	    /**
	     * @return 最开始跳转到页的文件
	     */
	    public String getPageNumber() {
	        return pageNumber;
	    }

	    public String getReadAhead() {
	        return readAhead;
	    }

	    /**
	     * @param chapterName
	     *            目录名称
	     */
	    public void setChapterName(String chapterName) {
	        this.chapterName = chapterName;
	    }

	    /**
	     * @param pageNumber
	     *            在catalog
	     *            中，点击时候将跳转到的文件名称,文件所在包内的页码，两个属性合成一个文件的完整的路径
	     */
	    public void setPageNumber(String pageNumber) {
	        this.pageNumber = pageNumber;
	    }

	    public void setReadAhead(String readAhead) {
	        this.readAhead = readAhead;
	    }

	}
}
