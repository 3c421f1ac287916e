/*
 * Draws one ComposedPage by painting each CharPosition's character inset by PADDING, and
 * highlights the characters from selStart (inclusive) to selEnd (exclusive). Layout comes from a
 * PageComposeText rebuilt from the font size, the line spacing and the PageLayout or view size.
 * Selection is driven from outside in steps: dispatchTouchEvent records the press point,
 * setTouchMode(true) grows a sentence around it and places the ShareToolBar, getTouchRegion and
 * selectTouchRegion pick a handle, and isTouchHandled moves that handle on each move event.
 * showPage and leaving touch mode both clear the selection.
 */
package com.renvilia.reader.txcf.book.localbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.neusoft.reader.compose.CharPosition;
import com.neusoft.reader.compose.ComposedPage;
import com.neusoft.reader.compose.PageComposeText;
import com.neusoft.reader.ui.pageflip.PageLayout;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.ShareToolBar;

import java.util.List;

/**
 * 阅读内容显示: draws the composed page's characters at their positions, in the text color on the
 * background color, and keeps a text selection (touch mode) that can be dragged at either end, with
 * the share tool bar (分享, 笔记) shown by it.
 */
public class LocalBookCntDisplayView extends RelativeLayout {

	/**
	 * Given in density-independent units and multiplied by density everywhere it is used. For
	 * example, density 2 gives a 24 px margin.
	 */
	private static final int PADDING = 12;
	/** Text and background of BackgroundStyleDialog's styles, in its order: 默认, 夜间, 羊皮纸, 护眼绿, 淡蓝 (自定义 has its own). */
	private static final int[][] STYLE_COLORS = { { Color.BLACK, 0xFFF5ECD7 }, { 0xFFB0B0B0, 0xFF202020 },
			{ 0xFF3C2F1E, 0xFFE6D2A8 }, { Color.BLACK, 0xFFCCE8CF }, { 0xFF1E2A38, 0xFFD2E6F5 } };

	private PageComposeText composer;
	private PageLayout pageLayout;
	private ReaderMenuCallback menuCallback;
	private ComposedPage page;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectionPaint = new Paint();
	/**
	 * Also multiplied by density. For example, 20 at density 2 gives 40 px text.
	 */
	private int fontSize = 20;
	private float lineSpacing = 1.25f;
	private int colorOne = Color.BLACK;
	private int colorTwo = 0xFFF5ECD7;
	private boolean drawingEnabled = true;
	private boolean redrawEnabled = true;
	private boolean autoPlaying = false;
	private boolean touchMode = false;
	/**
	 * -1 in both fields means there is no selection. selEnd is exclusive.
	 */
	private int selStart = -1;
	private int selEnd = -1;
	/**
	 * -1 means no handle is being dragged, 0 means the start handle and 1 means the end handle.
	 * The values come from getTouchRegion through selectTouchRegion.
	 */
	private int dragRegion = -1;
	private float downX;
	private float downY;

	public LocalBookCntDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		selectionPaint.setColor(0x6633B5E5);
		ReaderPreferences2.loadPreferences(context);
		// A stored spacing of 0 or less keeps the default of 1.25.
		if (ReaderPreferences2.getLineSpacing() > 0) {
			lineSpacing = ReaderPreferences2.getLineSpacing();
		}
	}

	public void setPageLayout(PageLayout pageLayout) {
		// Set this before resetLayout runs so that the composer is sized from the PageLayout.
		this.pageLayout = pageLayout;
	}

	public void setMenuCallback(ReaderMenuCallback callback) {
		// shareBar must find R.id.share_toolbar among this layout's children when this method is
		// called. The listener checks menuCallback at tap time because release can clear it.
		this.menuCallback = callback;
		// 分享/笔记工具条的动作交给选中文字菜单的回调
		shareBar().setListener(action -> { if (menuCallback != null) menuCallback.onContentSelected(action); });
	}

	private ShareToolBar shareBar() {
		return (ShareToolBar) findViewById(R.id.share_toolbar);
	}

	/** Whether (x, y) in view coordinates is on the shown share tool bar. */
	private boolean onShareBar(float x, float y) {
		View bar = shareBar();
		// getLeft and getTop are in this view's coordinates, so x and y must be in this view's
		// coordinates too.
		return bar != null && bar.isShown() && x >= bar.getLeft() && x < bar.getRight() && y >= bar.getTop() && y < bar.getBottom();
	}

	/** The composer laid out to this view's size and the current font. */
	public PageComposeText getPageConfig() {
		// The composer is created lazily, and again after release has cleared it.
		if (composer == null) {
			resetLayout();
		}
		return composer;
	}

	public void resetLayout() {
		composer = new PageComposeText(getContext());
		float density = getResources().getDisplayMetrics().density;
		composer.setTextSize(fontSize * density);
		// The PageLayout size wins if it is positive, then this view's size. Before layout, both
		// can be 0.
		int width = pageLayout != null && pageLayout.getWidth() > 0 ? pageLayout.getWidth() : getWidth();
		int height = pageLayout != null && pageLayout.getHeight() > 0 ? pageLayout.getHeight() : getHeight();
		// Falls back to the screen size. For example, a 1080x1920 screen at density 3 gives a
		// 1008x1848 text area.
		if (width <= 0 || height <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
			height = getResources().getDisplayMetrics().heightPixels;
		}
		composer.setTextArea(width - 2 * PADDING * density, height - 2 * PADDING * density);
		composer.setBodySpacing(0, lineSpacing);
		paint.setTextSize(fontSize * density);
	}

	public void showPage(ComposedPage page, boolean refresh) {
		this.page = page;
		// A new page drops the selection. The redraw is skipped while drawing is disabled unless
		// refresh forces it.
		selStart = selEnd = -1;
		if (drawingEnabled || refresh) {
			invalidate();
		}
	}

	public void setDrawingEnabled(boolean enabled) {
		drawingEnabled = enabled;
		if (enabled) {
			invalidate();
		}
	}

	public void setRedrawEnabled(boolean enabled) {
		redrawEnabled = enabled;
		if (enabled) {
			invalidate();
		}
	}

	public void setColorOne(int color) {
		colorOne = color;
		// Unlike setStyleIndex, a color change only redraws while redraw is enabled.
		if (redrawEnabled) {
			invalidate();
		}
	}

	public void setColorTwo(int color) {
		colorTwo = color;
		if (redrawEnabled) {
			invalidate();
		}
	}

	/** One of the preset reading styles: text and background colors. */
	public void setStyleIndex(int index) {
		// An out-of-range index is ignored and leaves the colors as they are.
		if (index >= 0 && index < STYLE_COLORS.length) {
			colorOne = STYLE_COLORS[index][0];
			colorTwo = STYLE_COLORS[index][1];
			invalidate();
		}
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int size) {
		fontSize = size;
		// Rebuilds the composer, but the page already shown is not recomposed here.
		resetLayout();
	}

	public void setLineSpacing(float spacing) {
		lineSpacing = spacing;
		// Applies to the existing composer without rebuilding it, and does not redraw.
		if (composer != null) {
			composer.setBodySpacing(0, spacing);
		}
	}

	public void setAutoPlaying(boolean playing) {
		autoPlaying = playing;
	}

	/** Percent of the page animation length between two automatic flips. */
	public int getAutoPlaySpeed() {
		return autoPlaying ? 100 : 0;
	}

	public void resume() {
		ReaderPreferences2.loadPreferences(getContext());
		invalidate();
	}

	public void release() {
		// After release, getPageConfig builds a new composer, and onDraw shows only the background
		// until showPage is called.
		page = null;
		composer = null;
		menuCallback = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is painted first so that an empty page still shows the style color.
		canvas.drawColor(colorTwo);
		if (page == null || page.getText() == null) {
			return;
		}
		String text = page.getText();
		List chars = page.getParagraphs();
		float density = getResources().getDisplayMetrics().density;
		float left = PADDING * density;
		// ascent is negative, so this moves the first baseline below the margin. For example, a 24
		// px margin with ascent -30 gives 54.
		float top = PADDING * density - paint.ascent();
		paint.setColor(colorOne);
		// Without character positions, the whole text is drawn as one line.
		if (chars == null) {
			canvas.drawText(text, left, top, paint);
			return;
		}
		for (int i = 0; i < chars.size(); i++) {
			CharPosition cp = (CharPosition) chars.get(i);
			// Positions outside the text are skipped so that charAt in drawText cannot throw.
			if (cp.index < 0 || cp.index >= text.length()) {
				continue;
			}
			// The highlight is drawn before the glyph so that the character stays on top of it.
			if (cp.index >= selStart && cp.index < selEnd) {
				canvas.drawRect(left + cp.x, top + cp.y + paint.ascent(), left + cp.x + cp.width,
						top + cp.y + paint.descent(), selectionPaint);
			}
			canvas.drawText(text, cp.index, cp.index + 1, left + cp.x, top + cp.y, paint);
		}
	}

	/** Index in the page text of the character under (x, y) in view coordinates (within a character of it, as a finger touches), or -1. */
	private int charAt(float x, float y) {
		if (page == null || page.getParagraphs() == null || onShareBar(x, y)) {
			return -1;
		}
		float density = getResources().getDisplayMetrics().density;
		float left = PADDING * density;
		float top = PADDING * density - paint.ascent();
		List chars = page.getParagraphs();
		for (int i = 0; i < chars.size(); i++) {
			CharPosition cp = (CharPosition) chars.get(i);
			float cx = left + cp.x;
			float cy = top + cp.y;
			// Horizontally, a hit is within one character width of the character's center. For
			// example, width 40 at x 100 accepts 80 to 160. Vertically, it is the line's
			// ascent-to-descent band. The first match in list order wins where neighbours overlap.
			if (Math.abs(x - cx - cp.width / 2) <= Math.max(cp.width, 1) && y >= cy + paint.ascent() && y < cy + paint.descent()) {
				return cp.index;
			}
		}
		return -1;
	}

	public boolean hasSelectableAt(MotionEvent e) {
		return charAt(e.getX(), e.getY()) >= 0;
	}

	public boolean isInSelection(MotionEvent e) {
		int index = charAt(e.getX(), e.getY());
		return index >= 0 && index >= selStart && index < selEnd;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The press point is stored before children handle the event, so a later setTouchMode can
		// use it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Touch mode selects the sentence under the last press; leaving it drops the selection. */
	public void setTouchMode(boolean on) {
		touchMode = on;
		dragRegion = -1;
		if (on && page != null && page.getText() != null) {
			int index = charAt(downX, downY);
			String text = page.getText();
			// A press that misses the text starts the selection at the first character.
			if (index < 0) {
				index = 0;
			}
			selStart = index;
			// Walks back to just after the previous sentence end and forward to the next one,
			// which is then included. For example, in "甲乙。丙丁！" a press on 丙 (index 3) gives
			// selStart 3 and selEnd 6, which selects "丙丁！".
			while (selStart > 0 && "。！？!?\n".indexOf(text.charAt(selStart - 1)) < 0) {
				selStart--;
			}
			selEnd = index;
			while (selEnd < text.length() && "。！？!?\n".indexOf(text.charAt(selEnd)) < 0) {
				selEnd++;
			}
			if (selEnd < text.length()) {
				selEnd++;
			}
			// 工具条显示在选中文字之下，放不下时在其上
			ShareToolBar bar = shareBar();
			float baseline = PADDING * getResources().getDisplayMetrics().density - paint.ascent();
			// Starting at the extremes lets min and max find the selection's box. With no matching
			// character, selBottom stays 0 and the bar goes to the top.
			float selTop = getHeight();
			float selBottom = 0;
			List chars = page.getParagraphs();
			for (int i = 0; chars != null && i < chars.size(); i++) {
				CharPosition cp = (CharPosition) chars.get(i);
				if (cp.index >= selStart && cp.index < selEnd) {
					selTop = Math.min(selTop, baseline + cp.y + paint.ascent());
					selBottom = Math.max(selBottom, baseline + cp.y + paint.descent());
				}
			}
			// The bar is measured first so that its size is known before it is placed.
			bar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			float top = selBottom;
			// The bar goes below the selection, or above it when it would run past the bottom, and
			// never above 0.
			if (top + bar.getMeasuredHeight() > getHeight()) {
				top = Math.max(0, selTop - bar.getMeasuredHeight());
			}
			// The bar is centred on the press and kept inside the view. For example, width 1080,
			// bar 400 and downX 1000 give x 680.
			bar.setPosition(Math.max(0, Math.min(downX - bar.getMeasuredWidth() / 2f, getWidth() - bar.getMeasuredWidth())), top);
			bar.setToolbarVisibility(VISIBLE);
			bar.requestLayout();
		} else {
			// This branch also runs when touch mode is turned on with no page, so that case hides
			// the bar and calls onDismiss too.
			shareBar().setToolbarVisibility(GONE);
			selStart = selEnd = -1;
			if (menuCallback != null) {
				menuCallback.onDismiss();
			}
		}
		invalidate();
	}

	/**
	 * Region of a screen point: 0 the start of the selection, 1 its end, 2 inside it or on its share
	 * tool bar, -1 elsewhere.
	 */
	public int getTouchRegion(int rawX, int rawY) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		// Raw screen coordinates are converted to this view's coordinates. A press on the bar
		// counts as inside the selection.
		if (onShareBar(rawX - location[0], rawY - location[1])) {
			return 2;
		}
		int index = charAt(rawX - location[0], rawY - location[1]);
		if (index < 0 || selStart < 0) {
			return -1;
		}
		// Within one character of the start counts as the start handle. This is checked first, so
		// with a one- or two-character selection the start handle wins.
		if (Math.abs(index - selStart) <= 1) {
			return 0;
		}
		if (Math.abs(index - (selEnd - 1)) <= 1) {
			return 1;
		}
		return (index > selStart && index < selEnd) ? 2 : -1;
	}

	public void selectTouchRegion(int region) {
		dragRegion = region;
	}

	/** While an end of the selection is dragged, the view moves it and takes the event. */
	public boolean isTouchHandled(MotionEvent event) {
		// Only move events while a handle is selected are taken. Region 2 and presses elsewhere
		// fall through to the caller.
		if (!touchMode || dragRegion < 0 || dragRegion > 1 || event.getAction() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		int index = charAt(event.getX(), event.getY());
		if (index < 0) {
			// A move off the text is still consumed, so the drag does not reach other handlers.
			return true;
		}
		// The start cannot pass the end and the end cannot pass the start. selEnd stays exclusive,
		// hence index + 1.
		if (dragRegion == 0 && index < selEnd) {
			selStart = index;
		} else if (dragRegion == 1 && index >= selStart) {
			selEnd = index + 1;
		}
		invalidate();
		return true;
	}

	/** The selected text, or null without a selection. */
	public String getSelectedContent() {
		if (page == null || page.getText() == null || selStart < 0 || selEnd <= selStart) {
			return null;
		}
		// The end is clamped so that a selEnd past the text length cannot throw.
		return page.getText().substring(selStart, Math.min(selEnd, page.getText().length()));
	}
}
