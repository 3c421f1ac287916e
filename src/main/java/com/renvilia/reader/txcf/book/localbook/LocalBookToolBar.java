/*
 * Tool bar of the local reader, built entirely in code: a title line, a percent seek bar, an
 * "offset/length" line and two rows of buttons. Each button carries its MenuItem2 as its view tag.
 * A click goes through ToolBarItemClickListener, and a seek-bar release through
 * PositionSeekListener. Both reach dispatchItem or dispatchPosition, which forward to the listener
 * set with setActionListener, if there is one. updatePageInfo is the way back, called by the
 * reader after every page shown.
 */
package com.renvilia.reader.txcf.book.localbook;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.neusoft.reader.compose.ComposedPage;
import com.renvilia.reader.myspace.R;

/**
 * 阅读工具栏: the page position (a seek bar and the chapter's name and page), and a row of
 * buttons for the reader's actions. hide() shows the bar when hidden and hides it when shown.
 */
public class LocalBookToolBar extends LinearLayout {

	/**
	 * Null until setActionListener is called and again after release; the dispatch methods do
	 * nothing while it is null.
	 */
	private TopToolBarListener listener;
	private TextView titleText;
	private TextView infoText;
	private SeekBar positionBar;
	private Button autoPlayButton;
	private Button bookmarkButton;
	private int screenWidth;
	private int screenHeight;
	private int fontSize;
	private int brightness;

	public LocalBookToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xE0303030);
		initViews(context);
	}

	private void initViews(Context context) {
		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.CENTER);
		addView(titleText);
		positionBar = new SeekBar(context);
		// A maximum of 100 makes the progress a percent, which LocalReaderToolBarListener scales
		// by the text length.
		positionBar.setMax(100);
		positionBar.setOnSeekBarChangeListener(new PositionSeekListener(this));
		addView(positionBar);
		infoText = new TextView(context);
		infoText.setTextColor(Color.LTGRAY);
		infoText.setGravity(Gravity.CENTER);
		addView(infoText);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		addButton(row, context.getString(R.string.abstract_contentlist), MenuItem2.CHAPTER_LIST);
		addButton(row, "◀", MenuItem2.PRE_CHAPTER);
		addButton(row, "▶", MenuItem2.NEXT_CHAPTER);
		addButton(row, "A+", MenuItem2.FONT_INCREASE);
		addButton(row, "A-", MenuItem2.FONT_DECREASE);
		addView(row);
		LinearLayout row2 = new LinearLayout(context);
		row2.setOrientation(HORIZONTAL);
		addButton(row2, "☀+", MenuItem2.LIGHT_UP);
		addButton(row2, "☀-", MenuItem2.LIGHT_DOWN);
		addButton(row2, "■", MenuItem2.BACKGROUND_COLOR);
		autoPlayButton = addButton(row2, "▷", MenuItem2.AUTO_PLAY);
		bookmarkButton = addButton(row2, context.getString(R.string.bookmark), MenuItem2.BOOK_MARK);
		addButton(row2, "≡", MenuItem2.MENU);
		addView(row2);
	}

	private Button addButton(LinearLayout row, String label, MenuItem2 item) {
		Button button = new Button(getContext());
		button.setText(label);
		// The tag is how ToolBarItemClickListener knows which action a click stands for.
		button.setTag(item);
		button.setOnClickListener(new ToolBarItemClickListener(this));
		// Width 0 with weight 1 splits the row evenly between its buttons.
		row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	final void dispatchItem(MenuItem2 item) {
		if (listener != null) {
			listener.onMenuItemClick(item);
		}
	}

	final void dispatchPosition(int pos) {
		if (listener != null) {
			listener.onPositionChanged(pos);
		}
	}

	public void setActionListener(TopToolBarListener listener) {
		this.listener = listener;
	}

	/** Shows the bar when it is hidden, hides it when it is shown. */
	public void hide() {
		setVisibility(getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
	}

	/** The chapter's name and the page's place in it. */
	public void updatePageInfo(ComposedPage page, boolean online) {
		if (page == null) {
			return;
		}
		titleText.setText(page.getStartText());
		// The local provider stamps the text length as the end offset and the page's start offset
		// as its index. A page at 5000 in a 20000-character book shows 25 on the bar and
		// "5000/20000" below it.
		int total = page.getEndOffset();
		int at = page.getPageIndex();
		// A zero length would divide by zero, so the bar is left where it was for an empty book.
		if (total > 0) {
			positionBar.setProgress(Math.min(100, Math.max(0, at * 100 / total)));
		}
		infoText.setText(at + "/" + total);
		bookmarkButton.setEnabled(online);
	}

	public void setAutoPlayState(boolean playing) {
		autoPlayButton.setText(playing ? "❚❚" : "▷");
	}

	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public void setOnlineEnabled(boolean enabled) {
		bookmarkButton.setEnabled(enabled);
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public void setFontSize(int size) {
		this.fontSize = size;
	}

	public void refresh() {
		invalidate();
	}

	public void release() {
		// Dropping the listener makes clicks that arrive after the reader is destroyed do nothing.
		listener = null;
	}

	/** The bar's area in its parent. */
	public Rect getBounds() {
		// The coordinates are relative to the parent view, not to the screen.
		return new Rect(getLeft(), getTop(), getRight(), getBottom());
	}
}
