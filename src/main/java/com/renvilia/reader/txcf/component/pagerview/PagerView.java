/*
 * Holds parallel lists of page names and page views, shows one page in a content frame under a
 * PageNavigationBar, and switches pages on flings reported by PagerFlingListener. showPage pauses
 * the page being left, swaps the frame's child, relabels the bar and resumes the page shown, so a
 * page's onResume runs every time it comes into view.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvilia.reader.txcf.mainscreen.MainScreenPage;

import java.util.ArrayList;

/**
 * Pages side by side: one page shows at a time, a fling to the left or right shows the next or
 * the previous one, and the navigation bar names the neighbours. A page is requested when it is
 * first shown.
 */
public class PagerView extends LinearLayout
{
	private final Activity activity;
	private final String channelId;
	private final PageNavigationBar navigationBar;
	private final FrameLayout content;
	private final GestureDetector gestureDetector;
	private ArrayList names = new ArrayList();
	private ArrayList pages = new ArrayList();
	private int position;

	public PagerView(Activity activity, int position, String channelId)
	{
		super(activity);
		this.activity = activity;
		this.position = position;
		this.channelId = channelId;
		setOrientation(VERTICAL);
		// 8 dp in pixels, for example 16 at density 2, truncated to int.
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		navigationBar = new PageNavigationBar(activity, this, padding);
		addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		content = new FrameLayout(activity);
		addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		gestureDetector = new GestureDetector(activity, new PagerFlingListener(this));
	}

	/** names[i] is the title of pages[i]; each page is a View and a MainScreenPage. */
	public void setPages(ArrayList names, ArrayList pages)
	{
		this.names = names;
		this.pages = pages;
		navigationBar.setItems(names);
		// An out-of-range starting position falls back to the first page; with an empty list,
		// showPage then returns at once.
		if (position < 0 || position >= pages.size())
		{
			position = 0;
		}
		showPage(position, -1);
	}

	public Object getCurrentPage()
	{
		return pages.isEmpty() ? null : pages.get(position);
	}

	final void showPage(int index, int previous)
	{
		// An out-of-range index is ignored, so a fling past either end does nothing.
		if (index < 0 || index >= pages.size())
		{
			return;
		}
		if (previous >= 0 && previous < pages.size())
		{
			((MainScreenPage) pages.get(previous)).onPause();
		}
		position = index;
		content.removeAllViews();
		content.addView((View) pages.get(index), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Each neighbour is passed with a flag telling whether it exists: at index 0 the left flag
		// is false.
		navigationBar.setLabels(index - 1, index > 0, index + 1, index < pages.size() - 1);
		((MainScreenPage) pages.get(index)).onResume();
	}

	final void showNext()
	{
		showPage(position + 1, position);
	}

	final void showPrevious()
	{
		showPage(position - 1, position);
	}

	public void pause()
	{
		Object page = getCurrentPage();
		if (page != null)
		{
			((MainScreenPage) page).onPause();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The detector sees every event before the children and its result is ignored, so a fling
		// is noticed even over a list that consumes touches, and the event still reaches that
		// list.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
