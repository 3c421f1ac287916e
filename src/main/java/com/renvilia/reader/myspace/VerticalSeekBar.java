/*
 * A seek bar that is drawn and touched vertically on top of the horizontal AbsSeekBar. onMeasure
 * fixes its size from dimension resources, and onDraw rotates the canvas so progress runs from
 * bottom to top. Touch input turns the Y position into progress, and D-pad keys are remapped to
 * the horizontal keys the base class handles. Touch start and stop are reported to an optional
 * ProgressListener, and each touch update posts progressUpdater.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

public class VerticalSeekBar extends AbsSeekBar {

	// 高度,宽度
	private int barHeight;
	private int barWidth;
	/**
	 * Set in the two-argument constructor, which the one-argument constructor also goes through;
	 * onMeasure needs it for resources.
	 */
	private Context context;
	private BitmapFactory.Options decodeOptions = null;
	private Drawable thumbDrawable;
	ProgressListener progressListener;
	/**
	 * Posted to the view's message queue after each touch-driven progress change.
	 */
	protected Runnable progressUpdater = new VolumeUpdateRunnable(this);

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
		this.context = context;
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		decodeOptions = new BitmapFactory.Options();
	}

	/**
	 * 由于触屏改变音量时的方法,
	 * 
	 * @param event
	 */
	private void updateProgressFromTouch(MotionEvent event) {
		// 得到竖排进度条高度
		int height = getHeight();
		// 当竖排进度条加载完毕之后,进度条的实际高度为
		int tempHeight = height - getPaddingBottom() - getPaddingTop();
		// 移动过程中,触点的高度位置
		int top = (int) event.getY();
		// Scale is 0 below the bottom padding, 1 above the top padding, and otherwise the distance
		// from the bottom divided by the usable height; for example, height 200 with 10 px padding
		// on each side gives a usable 180, and a touch at y 100 gives (200 − 10 − 100) / 180 =
		// 0.5.
		float scale;
		if (top > height - getPaddingBottom()) {
			// 触点在进度条下方
			scale = 0.0f;
		} else if (top < getPaddingTop()) {
			// 触点在进度条上方
			scale = 1.0f;
		} else {
			// 按触点位置计算比例
			scale = (float) (height - getPaddingBottom() - top) / tempHeight;
		}

		// With max 15, a scale of 0.5 gives 7.5, which the int cast below cuts to 7.
		float progress = scale * getMax();

		Logger.logDebug("ListeningBook", "TrackTouchEvent-----The progress is:" + progress);
		setProgress((int) progress);
		post(progressUpdater);
	}

	private void disallowParentIntercept() { // keep parents from intercepting the drag
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}
	

	/**
	 * Called only on ACTION_DOWN.
	 */
	void notifyTrackingStart() {
		if (progressListener != null) {
			progressListener.onStartTouch(this);
		}
	}
	
	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	
	/**
	 * Called on both ACTION_UP and ACTION_CANCEL, so each start is paired with a stop.
	 */
	void notifyTrackingStop() {
		if (progressListener != null) {
			progressListener.onStopTouch(this);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled; up moves toward max through RIGHT and down toward 0
		// through LEFT. A fresh event is built for every key, so meta state and repeat count are
		// not carried over, and key-up events return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			KeyEvent fakeEvent;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				fakeEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_RIGHT);
				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				fakeEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_LEFT);
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				fakeEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_DOWN);
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				fakeEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_UP);
				break;

			default:
				fakeEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						event.getKeyCode());
			}
			return fakeEvent.dispatch(this);
		}
		return false;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas c) {
		// After rotating by −90° and shifting by −barHeight, bar position x lands at screen y =
		// barHeight − x, so x = 0 sits at the bottom and x = barHeight at the top.
		c.rotate(-90);
		c.translate(-barHeight, 0);
		super.onDraw(c);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@SuppressWarnings("unused")
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
			// The measure specs are ignored; the view always takes these fixed resource sizes.
			barWidth = (int)context.getResources().getDimension(R.dimen.vertical_seekbar_width);
			barHeight = (int)context.getResources().getDimension(R.dimen.vertical_seekbar_height);
			setMeasuredDimension(barWidth, barHeight);
	}

	/**
	 * 方法 (非 Javadoc)
	 * 
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 * @see View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 竖排显示, 宽高互换
		super.onSizeChanged(h, w, oldw, oldh);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar consumes nothing, so the touch passes on to other views.
		if (!isEnabled()) {
			Logger.logInfo("ListeningBook", "verticalSeekBarView not enabled");
			return false;
		}
		// Any event reaching this switch is consumed, so the bar keeps receiving the rest of the
		// gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			notifyTrackingStart();
			updateProgressFromTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			updateProgressFromTouch(event);
			disallowParentIntercept();
			break;
		case MotionEvent.ACTION_UP:
			updateProgressFromTouch(event);
			notifyTrackingStop();
			setPressed(false);
			break;
		// A cancel ends tracking without moving the progress.
		case MotionEvent.ACTION_CANCEL:
			notifyTrackingStop();
			setPressed(false);
			break;
		default:
		}
		return true;
	}

	@Override
	public void setThumb(Drawable thumb) {
		// Keeps its own reference to the thumb before handing it to AbsSeekBar.
		thumbDrawable = thumb;
		super.setThumb(thumb);
	}
}
