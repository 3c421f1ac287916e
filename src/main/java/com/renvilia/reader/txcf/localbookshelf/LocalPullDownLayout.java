/*
 * Stacks a header above a child AdapterView and hides it with a negative top margin equal to its
 * height. Vertical drags that start with the list at its top, or while the header is partly shown,
 * are intercepted, and each move shifts the margin by the drag delta, held within -headerHeight to
 * 0. On release, the header snaps fully open or closed at the half-height mark. pullListener's
 * onFinished is called from setHeaderTopMargin when the header's top is not 0.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;

public class LocalPullDownLayout extends LinearLayout {
	private String TAG = "LocalPullDownLayout";
	// 2 while the header is partly shown, 3 when fully shown, 4 when it reached the top
	private int touchState;
	// 1 while pulling down, 0 while pulling up, 4 after release
	private int pullState;
	private int headerHeight;
	private LinearLayout headerView;
	private int lastY;
	private static final int MASK = 10;
	private AdapterView listView;
	private LoadingCallback pullListener;
	public LocalPullDownLayout(Context context) {
		super(context);
	}
	
	/**
	 * Inflation from XML uses this constructor, so the header is built and hidden here.
	 */
	public LocalPullDownLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}
	
	private void setHeaderMargin(int topMargin) {
		// Builds fresh params with the measured header height each time, because the header was
		// inflated without a parent.
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
	}
	
	private void initHeader(Context context) {
		Logger.logInfo(TAG, "addHeaderView");
		LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.local_pull_down_button, null);
		// Measuring with UNSPECIFIED gives the header's natural height before any layout pass, so
		// it can be hidden by exactly that amount.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		layout.measure(w, h);
		headerHeight = layout.getMeasuredHeight();
		headerView = layout;
		setHeaderMargin(-headerHeight);
		addView(headerView, 0);
	}
	
	private boolean shouldIntercept(int delx) {
		// A move under MASK pixels while a header edge sits at 0 is left to the children, as is
		// any move when no list was found.
		if (((headerView.getBottom() == 0 || headerView.getTop() == 0) && Math.abs(delx) < MASK) || listView == null) {
			return false;
		}
		if (delx > 0) {
			// 正拉
			View vv = listView.getChildAt(0);
			if (vv == null) return false;
			if (listView.getFirstVisiblePosition() == 0 && vv.getTop() == 0) {
				pullState = 1;
				return true;
			}else {
				int top = vv.getTop();
				int pad = listView.getPaddingTop();
				// A first child within 8 pixels of the list's top padding still counts as scrolled
				// to the top.
				if (listView.getFirstVisiblePosition() == 0 && Math.abs(top - pad) <= 8) {
					pullState = 1;
					return true;
				}
			}
		}else if (delx < 0) {
			// 倒拉
			View vv = listView.getChildAt(listView.getChildCount() - 1);
			if (vv == null) return false;
			int lastTopMargin = getHeaderTopMargin();
			// An upward drag is taken only while the header is at least partly shown, with its
			// margin above -headerHeight and at most 0.
			if (lastTopMargin > 0 || lastTopMargin <= -headerHeight) return false;
			pullState = 0;
			return true;
		}
		return false;
	}
	
	private void findListView() {
		int count = getChildCount();
		// Every child is checked.
		for (int i = 0; i < count; i++) {
			View vv = getChildAt(i);
			if (vv instanceof AdapterView) {
				// The loop does not stop at a match, so the last AdapterView child is the one
				// kept.
				listView = (AdapterView)vv;
			}
		}
	}
	
	private void updatePullState(int delY) {
		int top = applyScroll(delY);
		// touchState becomes 3 once the header is fully open, or 2 while it is between hidden and
		// open.
		if (top >= 0 && touchState != 3) {
			touchState = 3;
		}else if (top < 0 && top > -headerHeight) {
			touchState = 2;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findListView();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {		
		int y = (int)ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that is not intercepted falls through to the break, so the children keep the
			// event.
			if (shouldIntercept(y - lastY)) {
				return true;
			}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Raw screen Y is used because the header moving shifts this view's own coordinates.
		int y = (int)event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int delY = y - lastY;
			if (pullState == 0) {
				updatePullState(delY);
			}else if (pullState == 1) {
				updatePullState(delY);
			}
			// lastY moves with each event, so each delta covers only the latest step of the drag.
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settleHeader();
			pullState = 4;
			break;
		}
		return super.onTouchEvent(event);
	}
	
	private int getHeaderTopMargin() {
		LayoutParams pp = (LayoutParams)headerView.getLayoutParams();
		return pp.topMargin;
	}
	
	private void setHeaderTopMargin(int topMargin) {
		// For example, with headerHeight 60, a margin of -80 is held at -60, and a margin of 5
		// becomes 0 and sets touchState to 4.
		if (topMargin <= -headerHeight) {
			topMargin = -headerHeight;
		}else if (topMargin >= 0) {
			topMargin = 0;
			touchState = 4;
		}
		if (headerView.getTop() != 0 && pullListener != null) {
			pullListener.onFinished();
		}
		LayoutParams pp = (LayoutParams)headerView.getLayoutParams();
		pp.topMargin = topMargin;
		headerView.setLayoutParams(pp);
		invalidate();
	}
	
	/**
	 * Returns the margin after the move. The params object read here is the same one
	 * setHeaderTopMargin updates. During a pull-up, downward steps are ignored. During a
	 * pull-down, upward steps are ignored only once the header is fully hidden.
	 */
	private int applyScroll(int delY) {
		LayoutParams ll = (LayoutParams)headerView.getLayoutParams();
		int tt = ll.topMargin + delY;
		if (delY > 0 && pullState == 0 && Math.abs(ll.topMargin) <= headerHeight) {
			return ll.topMargin;
		}
		if (delY < 0 && pullState == 1 && Math.abs(ll.topMargin) >= headerHeight) {
			return ll.topMargin;
		}
		setHeaderTopMargin(tt);
		return ll.topMargin;
	}
	
	private void settleHeader() {
		int top = getHeaderTopMargin();
		if (pullState == 1 || pullState == 0) {
			// With headerHeight 60, a margin of -20 or -30 opens to 0 and -40 closes to -60. A
			// margin of exactly 0 is left as it is.
			if (top >= -headerHeight / 2 && top < 0) {
				setHeaderTopMargin(0);
			}else if (top < -headerHeight / 2) {
				setHeaderTopMargin(-headerHeight);
			}
		}
	}
	
	public void collapseHeader() {
		setHeaderTopMargin(-headerHeight);
	}
	
	public void setPullListener(LoadingCallback pullListener) {
		this.pullListener = pullListener;
	}
	
	public boolean isHeaderVisible() {
		// Reads the header's laid-out top, not its margin, and is true only while the header is
		// between fully hidden and a top of 0.
		return headerView.getTop() != -headerHeight && headerView.getTop() != 0;
	}
}
