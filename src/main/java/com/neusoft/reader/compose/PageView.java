/*
 * Draws one composed page: each character of the content string at a precomputed CharPosition and
 * each ImageInfo image scaled into its own rectangle, or, when a live cachedBitmap is set, only
 * that bitmap. setContent hands in the string and the two lists, and onDraw sets the text area of
 * the PageComposeText on the first draw and then paints text before images. The Paint comes from
 * that PageComposeText, so size and colour changes made here or there affect layout and drawing
 * alike. clearContent empties the lists in place and recycles the cached and drawing-cache
 * bitmaps.
 */
package com.neusoft.reader.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.neusoft.reader.markup.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面显示的view类
 */
public class PageView extends View {

	/**
	 * 文本布局类
	 */
	protected PageComposeText layoutInfo;

	/**
	 * 上下文对象
	 */
	protected Context context;

	/**
	 * 方法的日志标志
	 */
	protected final String TAG = "PageView";

	/**
	 * 文本组件
	 */
	protected TextView textView;

	/**
	 * 内容
	 */
	protected String content;

	/**
	 * 字符的坐标
	 */
	protected List charPositions;
	/**
	 * 图片信息
	 */
	protected List imageInfos;
	/**
	 * Bitmap对象
	 */
	protected List bitmaps;
	/**
	 * 文本画笔
	 */
	protected Paint paint;
	/**
	 * 字体度量
	 */
	protected Paint.FontMetrics fontMetrics;
	/**
	 * 字体底端高度
	 */
	protected float descent;
	/**
	 * 是否需要重新布局
	 */
	private boolean needsLayout = true;
	/**
	 * 缓存区域的Bitmap对象
	 */
	protected Bitmap cachedBitmap;
	/**
	 * 绘制缓存图所用的矩阵
	 */
	private Matrix matrix;

	/**
	 * @param context
	 *            上下文
	 */
	public PageView(Context context) {
		super(context);
		this.context = context;
		// Every constructor ends here, so layoutInfo, textView, paint and matrix exist before any
		// setter or draw runs.
		initViews();
	}

	/**
	 * @param context
	 *            上下文
	 * @param attrs
	 *            对象关键字
	 */
	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * @param context
	 *            上下文
	 * @param attrs
	 *            对象关键字
	 * @param defStyle
	 *            样式
	 */
	public PageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * 用于绘制文本
	 * 
	 * @param canvas
	 *            画笔对象
	 */
	private void drawText(Canvas canvas) {
		// Draws the i-th character of content at the i-th position, so content must hold at least
		// as many characters as charPositions has entries; characters matching
		// TextPatterns.ignorableChar are drawn as spaces.
		if ((charPositions == null) || (charPositions.size() <= 0))
			return;

		int i = 0;
		// Metrics are read again on every draw so a size change on the shared paint also moves the
		// baseline; each glyph's baseline sits descent pixels above its position's y.
		this.fontMetrics = paint.getFontMetrics();
		this.descent = this.fontMetrics.descent;
		String markupString = content.replaceAll(TextPatterns.ignorableChar, " ");
		for (CharPosition charPosition : (List<CharPosition>) charPositions) {
			// 根据字符位置坐标绘制字符
			canvas.drawText(String.valueOf(markupString.charAt(i++)), charPosition.x, charPosition.y
					- descent, paint);
		}
	}

	/**
	 * 用于绘制图片
	 * 
	 * @param canvas
	 *            画笔对象
	 */

	private void drawImages(Canvas canvas) {
		if ((imageInfos == null) || (imageInfos.size() <= 0))
			return;

		int j = imageInfos.size();
		String imagePath = null;
		Bitmap bitmap = null;
		Rect srcRect = null;
		Rect dstRect = null;
		// Bitmaps are decoded on the first draw after the list was dropped, one per ImageInfo in
		// the same order, so index k of bitmaps matches index k of imageInfos; a failed decode
		// stays as a null entry.
		if (bitmaps == null) {
			bitmaps = new ArrayList();
			for (int i = 0; i < j; i++) {
				Bitmap decoded = BitmapFactory.decodeFile(((ImageInfo) imageInfos.get(i)).getPath());
				bitmaps.add(decoded);
			}
		}

		for (int k = 0; k < j; k++) {
			imagePath = ((ImageInfo) imageInfos.get(k)).getPath();
			int left = (int) ((ImageInfo) imageInfos.get(k)).getPaddingX();
			int top = (int) ((ImageInfo) imageInfos.get(k)).getPaddingY();
			int width = ((ImageInfo) imageInfos.get(k)).getWidth();
			int height = ((ImageInfo) imageInfos.get(k)).getHeight();
			bitmap = (Bitmap) bitmaps.get(k);

			// Null entries are skipped. The whole source bitmap is scaled into a rectangle at the
			// padding offset with the stored size, e.g. padding (10, 20) and size 100x50 give the
			// destination (10, 20, 110, 70).
			if (bitmap != null) {
				srcRect = new Rect();
				srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
				dstRect = new Rect();
				dstRect.set(left, top, width + left, height + top);
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			}
		}
	}

	/**
	 * 初始化相关的变量
	 */
	private void initViews() {
		this.layoutInfo = new PageComposeText(this.context);
		this.textView = new TextView(this.context);
		// 获取基本画笔
		this.paint = layoutInfo.getPaint2();
		this.fontMetrics = paint.getFontMetrics();
		this.descent = fontMetrics.descent;
		this.matrix = new Matrix();
	}

	/**
	 * 获取文本长度
	 * 
	 * @return
	 */
	public int getTextLength() {
		return content == null ? 0 : content.length();
	}

	/**
	 * 设置文本大小
	 * 
	 * @param size
	 *            设置的大小
	 */
	public void setTextSize(float size) {
		// TextView.setTextSize takes scaled-pixel units; getTextSize reads back the pixel size for
		// the current display, and only that pixel value reaches the layout.
		textView.setTextSize(size);
		float textSize = this.textView.getTextSize();
		this.layoutInfo.setTextSize(textSize);
	}

	/**
	 * 重新设置文本填充值
	 * 
	 * @param head
	 *            第一个填充值
	 * @param tail
	 *            第二个填充值
	 */
	public void setPadding(float head, float tail) {
		this.layoutInfo.setHeadTailSpacing(head, tail);
	}

	/**
	 * 设置文本颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setTextColor(int color) {
		this.paint.setColor(color);
		invalidate();
	}

	/**
	 * 初始化PageViewde对象
	 * 
	 * @param str
	 *            内容
	 * @param arrCharPos
	 *            字符的坐标
	 * @param arrImgInfo
	 *            图片信息
	 * @param init
	 *            是否保留原有内容只释放图片
	 */
	public void setContent(String str, List arrCharPos, List arrImgInfo, boolean init) {

		// With init set, the existing lists stay until replaced below and only the decoded bitmaps
		// list is dropped, so the next draw decodes the images again from imageInfos.
		if (init) {
			onContentSet(false);
			if ((bitmaps != null) && (bitmaps.size() > 0)) {
				for (Bitmap bitmap : (List<Bitmap>) bitmaps) {
					if ((bitmap != null) && (!bitmap.isRecycled())) {
						boolean recycled = bitmap.isRecycled();
					}
				}
				bitmaps.clear();
				bitmaps = null;
			}
		} else {
			// If the caller passes the list objects the view already holds, the fields are nulled
			// first so clearContent does not empty the lists about to be installed.
			if (charPositions == arrCharPos) {
				charPositions = null;
			}
			if (imageInfos == arrImgInfo) {
				imageInfos = null;
			}
			clearContent();
		}
		this.content = str;
		this.charPositions = arrCharPos;
		this.imageInfos = arrImgInfo;
		invalidate();
	}

	/**
	 * 当内容被设置好时
	 * 
	 * @param contentSet
	 */
	public void onContentSet(boolean contentSet) {
	}

	/**
	 * 获取布局信息
	 * 
	 * @return 包含的布局信息类
	 */

	public PageComposeText getLayoutInfo() {
		return layoutInfo;
	}

	/**
	 * 更新区域的大小
	 */
	public void updateLayoutSize() {
		// Uses the view's current size, which is 0 x 0 before the view has been laid out.
		layoutInfo.setTextArea(getWidth(), getHeight());
	}

	/**
	 * 获取文本的大小
	 * 
	 * @return 文本大小
	 */
	public float getTextSize() {
		return paint.getTextSize();
	}

	/**
	 * 获取行的总高度
	 * 
	 * @return 行的总高度
	 */
	public float getLineTotalHeight() {
		return layoutInfo.getLineTotalHeight();
	}

	/**
	 * 获取字体高度
	 * 
	 * @return 字体高度
	 */
	public float getFontHeight() {
		return layoutInfo.getFontHeight();
	}

	/**
	 * 获取额外间距
	 * 
	 * @return 额外间距
	 */
	public float getExtraSpacing() {
		return layoutInfo.getExtraSpacing();
	}

	/**
	 * 获取字符坐标
	 * 
	 * @return 字符坐标
	 */
	public List getCharPositions() {
		// Returns the view's own list object; clearContent calls clear on it, so a caller still
		// holding it sees it emptied.
		return charPositions;
	}

	/**
	 * 清除内容
	 */
	public void clearContent() {
		// 置空并清理内存
		if (charPositions != null) {
			charPositions.clear();
			charPositions = null;
		}

		if (imageInfos != null) {
			imageInfos.clear();
			imageInfos = null;
		}

		if ((bitmaps != null) && (bitmaps.size() > 0)) {
			for (Bitmap bitmap : (List<Bitmap>) bitmaps)
				if ((bitmap != null) && (!bitmap.isRecycled())) {
					boolean recycled = bitmap.isRecycled();
				}
		}

		if ((cachedBitmap != null) && (!cachedBitmap.isRecycled())) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}

		// getDrawingCache can return null when no drawing cache exists; a non-null one is recycled
		// here.
		Bitmap drawingCache = getDrawingCache();
		if ((drawingCache != null) && (!((Bitmap) drawingCache).isRecycled()))
			((Bitmap) drawingCache).recycle();
		bitmaps = null;
		content = null;
	}

	/**
	 * 获取内容
	 * 
	 * @return 内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 绘制对象
	 * 
	 * @param canvas
	 *            画笔对象
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// The matrix stays identity, so the cached bitmap is drawn unscaled at the view's top-left
		// corner.
		if ((cachedBitmap != null) && (!cachedBitmap.isRecycled())) {
			canvas.drawBitmap(cachedBitmap, this.matrix, null);
		} else {

			// The text area is set on the first draw and again on every draw while either
			// dimension is 0; after that a size change reaches the layout only through
			// updateLayoutSize.
			if (needsLayout || (getWidth() == 0) || (getHeight() == 0)) {
				layoutInfo.setTextArea(getWidth(), getHeight());
				this.needsLayout = false;
			}
			drawText(canvas);
			drawImages(canvas);
		}
	}
}
