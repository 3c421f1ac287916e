/*
 * Horizontal strip of page dots, optionally preceded by one or two white single-line title
 * TextViews, that marks the current page of a list of BlockItemInfo items. One of createDots,
 * setupSingleTitle or setupDoubleTitle builds the children. selectPage then marks one dot selected
 * and rewrites the titles from items. previousPage and nextPage only move currentPage, with
 * wrap-around, and redraw nothing, so selectPage must follow them to update the dots.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于分页的视图
 * 多个分页标识
 *
 */
public class PageIndicatorView extends LinearLayout {

	/**
	 * Number of dots; previousPage and nextPage wrap within 0 to pageCount-1.
	 */
	private int pageCount = 0;
	/**
	 * BlockItemInfo entries: one per page in single-title mode, two per page in double-title mode.
	 */
	public List items;
	/**
	 * Changed only by setCurrentPage, previousPage and nextPage; updateSelection does not set it.
	 */
	private int currentPage = 0;
	private Context context;
	/**
	 * Dot ImageViews in page order; index i is drawn selected when page i is chosen.
	 */
	public ArrayList pageDots = null;
	/**
	 * Scratch reference reused inside updateSelection's loop.
	 */
	private ImageView pageDot = null;

	/**
	 * Non-null after either setup method; updateSelection uses it to decide whether titles are
	 * rewritten.
	 */
	private TextView titleText = null;
	/**
	 * Non-null only after setupDoubleTitle, which switches updateSelection to two items per page.
	 */
	private TextView subtitleText = null;

	public PageIndicatorView(Context context) {
		super(context);
		setContext(context);
	}
	
	private void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Width of the default display in pixels, used to size the single title.
	 */
	private int getDisplayWidth() {
		
		final WindowManager windowManager = (WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE);
		final Display defaultDisplay = windowManager.getDefaultDisplay();
		return defaultDisplay.getWidth();
	}
	
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Adds pageCount square dots, each sized by one dimension resource and padded on all four
	 * sides; with no title, updateSelection changes only the dot images.
	 */
	public void createDots(int pageCount) {
		this.pageCount = pageCount;
		pageDots = new ArrayList();
		for(int i=0; i<this.pageCount; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(
					(int)context.getResources().getDimension(R.dimen.advertsing_pagecotorl_imageview_value),
					(int)context.getResources().getDimension(R.dimen.advertsing_pagecotorl_imageview_value)
				)
			);
			imageView.setPadding(
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_left),
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_top),
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_right),
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_bottom)
			);
			pageDots.add(imageView);
			super.addView(imageView);
		}
	}
	
	/**
	 * The title is added first so it sits left of the dots; items needs at least one entry,
	 * because the first title is read at once.
	 */
	public void setupSingleTitle(List items, int pageCount) {
		this.pageCount = pageCount;
		pageDots = new ArrayList();
		this.items = items;
		titleText = new TextView(context);
		super.addView(titleText);
		
		for(int i=0; i<this.pageCount; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(
					(int)context.getResources().getDimension(R.dimen.advertsing_pagecotorl_imageview_value),
					(int)context.getResources().getDimension(R.dimen.advertsing_pagecotorl_imageview_value)
				)
			);
			imageView.setPadding(
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_left),
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_top),
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_right),
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_bottom)
			);
			pageDots.add(imageView);
			super.addView(imageView);
		} 
		

		// Width left for the title: display width minus (2n-1) half-dots minus twice the shadow
		// offset. Example: 480 px display, 3 dots of 20 px, 4 px offset gives 480 - 5*10 - 8 =
		// 422. The half-dot uses integer division, so a 21 px dot counts as 10.
		int titleWidth = 
			getDisplayWidth()
			 -((this.pageCount*2-1)*((int)context.getResources()
					 .getDimension(R.dimen.advertsing_pagecotorl_imageview_value)/2))
			 -(int)context.getResources().getDimension(R.dimen.ListItem3_Text_shadow_x)*2;
		
		LayoutParams layoutParams;
		layoutParams = new LayoutParams(titleWidth, LayoutParams.WRAP_CONTENT);	
		layoutParams.leftMargin = (int)context.getResources().getDimension(R.dimen.ListItem3_Text_shadow_x);
		
		titleText.setLayoutParams(layoutParams);
		titleText.setText(((BlockItemInfo)items.get(0)).title);
		titleText.setSingleLine(true);
		titleText.setMaxLines(1);
		// Long titles are cut with an ellipsis at the end.
		titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		titleText.setTextColor(context.getResources().getColor(R.color.white));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				(int)context.getResources().getDimension(R.dimen.Unite_TextSize_Big));
		
		super.setGravity(Gravity.CENTER_VERTICAL);

	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Two titles sit side by side before the dots and share one LayoutParams object; items needs
	 * at least two entries, since both are read at once.
	 */
	public void setupDoubleTitle(List items, int pageCount) {
		this.pageCount = pageCount;
		pageDots = new ArrayList();
		this.items = items;
		titleText = new TextView(context);
		subtitleText = new TextView(context);
		super.addView(titleText);
		super.addView(subtitleText);
		
		for(int i=0; i<this.pageCount; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(
					(int)context.getResources().getDimension(R.dimen.advertsing_pagecotorl_imageview_value),
					(int)context.getResources().getDimension(R.dimen.advertsing_pagecotorl_imageview_value)
				)
			);
			imageView.setPadding(
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_left),
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_top),
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_right),
					(int)context.getResources().getDimension(R.dimen.advertsing_navigation_bottom)
			);
			pageDots.add(imageView);
			super.addView(imageView);
		} 
		
		final WindowManager windowManager = (WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE);
		final Display defaultDisplay = windowManager.getDefaultDisplay();
		float otherRight = context.getResources().getDimension(R.dimen.advertsing_image_other_right_padding);
		float fristRight = context.getResources().getDimension(R.dimen.advertsing_image_frist_right_padding);
		// Each title gets half the display width after the paddings; example: 480 px display, 20
		// px other-right and 10 px first-right padding gives (480-20-20)/2 = 220 px.
		float imageWidth = (defaultDisplay.getWidth()-otherRight-fristRight*2)/2;
		
		LayoutParams layoutParams;
		layoutParams = new LayoutParams((int)imageWidth, LayoutParams.WRAP_CONTENT);	
		float frist = context.getResources().getDimension(R.dimen.advertsing_image_frist_left_padding);
		layoutParams.leftMargin = (int)frist;
		int pagecontrol_leftpadding = (int)context.getResources().getDimension(R.dimen.pagecontrol_leftpadding);
		int pagecontrol_righpadding = (int)context.getResources().getDimension(R.dimen.pagecontrol_rightpadding);
		titleText.setLayoutParams(layoutParams);
		titleText.setText(((BlockItemInfo)items.get(0)).title);
		titleText.setSingleLine(true);
		titleText.setMaxLines(1);
		titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		titleText.setTextColor(context.getResources().getColor(R.color.white));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				(int)context.getResources().getDimension(R.dimen.Unite_TextSize_Big));
		// Vertical padding reuses this view's current top and bottom position values.
		titleText.setPadding(pagecontrol_leftpadding, getTop(), pagecontrol_righpadding, getBottom());
		
		subtitleText.setLayoutParams(layoutParams);
		subtitleText.setText(((BlockItemInfo)items.get(1)).title);
		subtitleText.setSingleLine(true);
		subtitleText.setMaxLines(1);
		subtitleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		subtitleText.setTextColor(context.getResources().getColor(R.color.white));
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.Unite_TextSize_Big));
		subtitleText.setPadding(pagecontrol_leftpadding, getTop(), pagecontrol_righpadding, getBottom());
		
		super.setGravity(Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * Wraps from the first page to the last; with pageCount 0, currentPage becomes -1.
	 */
	public void previousPage() {
		if(this.getCurrentPage() == 0)
			this.setCurrentPage(this.getPageCount() - 1);
		else
			this.setCurrentPage(this.getCurrentPage() - 1);
	}
	
	/**
	 * Updates only the dots and titles; currentPage is left as it was.
	 */
	public void selectPage(int pageNumber) {
		updateSelection(pageNumber);
	}
	
	/**
	 * Wraps from the last page back to 0; only currentPage changes.
	 */
	public void nextPage() {
		if(this.getCurrentPage() == this.getPageCount() - 1) 
			this.setCurrentPage(0);
		else
			this.setCurrentPage(this.getCurrentPage() + 1);
	}

	public void updateSelection(int pageNumber) {

		// With 0 or 1 page nothing is updated, and dots never set here show no image at all.
		if(this.pageCount > 1) {
			for(int i=0; i<pageDots.size(); i++) {
				pageDot = (ImageView)pageDots.get(i);
				// update icon
				if(pageNumber == i) {
					pageDot.setImageResource(R.drawable.page_selected);
				} else {
					pageDot.setImageResource(R.drawable.page_unselected);
				}
				// Titles are rewritten only after a setup method has created titleText; after
				// createDots alone only the dots change.
				if(titleText != null) {
					// update title
					if(subtitleText == null) {
						// Single mode: the page index is the item index, so pageNumber must be
						// below items.size().
						titleText.setText(((BlockItemInfo)items.get(pageNumber)).title);
					} else {
						// Double mode shows items 2p and 2p+1. With 5 items on page 2, the title
						// is item 4; item 5 does not exist, so the catch blanks the subtitle.
						titleText.setText(((BlockItemInfo)items.get(pageNumber*2)).title);
						try{
							subtitleText.setText(((BlockItemInfo)items.get(pageNumber*2+1)).title);
						}catch(Exception e) {
							subtitleText.setText("");
						}
					}
				}
				invalidate();
			}
		}
		
	}
	
}
