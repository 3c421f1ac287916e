/*
 * Draws one line of text a character at a time, advancing each character by the text size plus a
 * letter spacing, so every character takes the same cell width. onDraw sets the paint color and
 * size and estimates the line width from the character count. It then places the start point by
 * gravity and padding and draws. Only the padding and spacing setters call invalidate, so changes
 * to text, size, color or gravity appear on the next redraw.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class SpacingTextView extends View {
	private CharSequence text = "";
	private float textSize = 16.0f;
	private int textColor = Color.BLACK;
	private int paddingLeft, paddingRight, paddingTop, paddingBottom;
	private int gravity;
	private TextPaint paint;
	private Context context;
	private int letterSpacing;

	public CharSequence getText() {
		return text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);
		CharSequence s = getText();
		int length = s.length();
		float textSize = getTextSize();

		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		Rect bounds = new Rect();
		paint.getTextBounds(s.toString(), 0, length, bounds);
		int textHeight = bounds.height();
		int textWidth = 0;

		for (int i = 0; i < length; i++) {
			Rect rect = new Rect();
			paint.getTextBounds(s.toString(), i, i + 1, rect);
		}
		// The width comes from a fixed cell of textSize per character, not from glyph widths: 5
		// characters at size 16 with spacing 4 give 5*16 + 4*4 = 96.
		textWidth += (int) (length * textSize + (length - 1) * letterSpacing);

		int x = paddingLeft;
		// y is a baseline, placed one text size below the top padding.
		int y = (int) (paddingTop + textSize);
		int rx = paddingRight;
		int by = paddingBottom;
		int centerX = x;
		int centerY;
		measure(0, 0);
		// gravity is matched by exact value, so combined flags such as LEFT|TOP, and the default
		// 0, match no case and keep the left/top start.
		switch (gravity) {
		case Gravity.LEFT:
			break;
		case Gravity.RIGHT:
			x = getWidth() - rx - textWidth;
			break;
		case Gravity.TOP:
			y = (int) (paddingTop + textSize);
			break;
		case Gravity.BOTTOM:
			y = (int) (getHeight() - by - textSize / 10);
			break;
		case Gravity.CENTER:
			// CENTER averages the LEFT and RIGHT starts: width 200, padding 10 on each side and
			// textWidth 96 give (200-10-96+10)/2 = 52; y averages the BOTTOM and TOP baselines the
			// same way.
			centerX = getWidth() - rx - textWidth + centerX;
			x = centerX / 2;
			centerY = getHeight() - by - (int) textSize / 10 + (int) (paddingTop + textSize);
			y = centerY / 2;
			break;
		}

		for (int i = 0; i < length; i++) {
			if (i == 0) {
				canvas.drawText(s, i, i + 1, x, y, paint);
			} else {
				canvas.drawText(s, i, i + 1, x, y, paint);
			}
			// The compound assignment truncates to int, and the step matches the per-character
			// cell used for textWidth.
			x += textSize + letterSpacing;
		}
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		invalidate();
	}

	public void setText(CharSequence text) {
		this.text = text;
	}

	public float getTextSize() {
		return textSize;
	}

	public SpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	}

	public SpacingTextView(Context context) {
		super(context);
		this.context = context;
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public TextPaint getPaint() {
		return paint;
	}

	public void setLetterSpacing(int letterSpacing) {
		this.letterSpacing = letterSpacing;
		invalidate();
	}

	/**
	 * Alias of setLetterSpacing, so it also invalidates.
	 */
	public void setCharSpacing(int letterSpacing) {
		setLetterSpacing(letterSpacing);
	}

	public CharSequence getSpacedText() {
		return getText();
	}
}
