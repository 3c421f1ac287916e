/*
 * Draws a battery icon on top of the ImageView's own content: an outline, a fill proportional to
 * level and a cap on the right, all with one Paint. onSizeChanged derives the geometry from the
 * view size, while setLevel and setPaintColor only store a value and redraw.
 */
package com.renvilia.reader.txcf.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 电池电量显示控件
 */
public class BatteryView extends ImageView {

	private int height = 0;
	private int width = 0;
	
	private int initialValue = -1;
	private int level = 0;

	private Paint paint = new Paint();
	
	private float inset = 0;
	private float capGap = 0;
	private float innerInset = 1.8f;
	
	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatteryView(Context context) {
		super(context);
	}
	
	public void setPaintColor(int color) {
		paint.setColor(color);
		invalidate();
	}
	
	/**
	 * 设置进度
	 * @param level 电量百分比
	 */
	public void setLevel(int level) {
		this.level = level;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left,top, right, bottom;
		left = inset;
		// Example for a 100 x 30 view: inset 10 and capGap 10 put the outline at x 10 to 80 and y
		// 4 to 26.
		right = width - inset * 2;
		top = height/2f - capGap - 1;
		bottom = height/2f + capGap + 1;
		canvas.drawLine(left, top, right, top, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(right, top, right, bottom, paint);
		// Below 96 the fill is pulled in by innerInset on the left, top and bottom, leaving a gap
		// inside the outline. Level 50 then fills from x 11.8 to 45.9.
		if (level < 96) {
			left += innerInset;
			top += innerInset;
			bottom -= innerInset;
		}
		canvas.drawRect(left, top, left + (right - left)/100f * level, bottom, paint);
		// The cap reaches one inset past the outline and is narrowed by 40% of capGap at the top
		// and bottom.
		canvas.drawRect(right, top + capGap*0.4f, right + inset, bottom - capGap*0.4f, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		height = h;
		width = w;
		inset = width/10f;
		capGap = height/3f;
	}
}
