/*
 * Builds a catalogue page: a single-item adapter whose only view is a prebuilt RelativeLayout
 * wrapping a vertical LinearLayout, with a fixed title bar on top and a ListView of chapter names
 * below it, backed by CatalogAdapter. The ListView's first header is a second title bar. All
 * colours, fonts, sizes, images and placements are read from fields of the shared Vmag1 instance
 * when the views are built. The public setters later re-read those same fields and apply them to
 * the existing views, so a caller changes the Vmag1 field first and then calls the matching
 * setter.
 */
package com.solnorix.mag;

import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.ireader.utils.ImageEngine;
import com.solnorix.mag.ui.ZineInfo;

public class PageAdapter1 extends BaseAdapter {
	private Vmag1 vmag = null;
	String[] chapterNameArray = null;

	ListView listView = null;
	CatalogAdapter adapter = null;
	TextView textView = null;
	TextView textViewFirst = null;
	TextView textViewSecond = null;
	ZineInfo zInfo = null;
	RelativeLayout layout = null;
	LinearLayout inLY = null;

	public PageAdapter1(Vmag1 vmag, String[] chapterNameArray, ZineInfo zInfo) {
		this.vmag = vmag;
		this.chapterNameArray = chapterNameArray;
		this.zInfo = zInfo;
		
		// getView returns this one layout for every request, so the whole view tree is built once
		// here and reused instead of being inflated per row.
		layout = new RelativeLayout(vmag.cont);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		inLY = new LinearLayout(vmag.cont);
		inLY.setOrientation(LinearLayout.VERTICAL);
		
		// The first title goes into inLY before the list is added, so it stays fixed above the
		// ListView and does not scroll with the chapters.
		drawFirstHeaderView();

		listView = new ListView(vmag.cont);
		adapter = new CatalogAdapter(vmag, chapterNameArray);
		
		// This must run after listView is created, because it calls listView.addHeaderView. It
		// must also run before setAdapter, since older ListView versions reject headers added
		// after an adapter is set.
		drawSecondHeaderView();
		
		listView.setAdapter(adapter);
		
		// With hasDivider false the divider is removed. With hasDivider true but no drawable, the
		// ListView keeps its default divider.
		if (!vmag.hasDivider) {
			listView.setDivider(null);
		} else {
			if (vmag.mDividerDrwable != null) {
				listView.setDivider(vmag.mDividerDrwable);
				listView.setDividerHeight(vmag.mDividerHeight);
			}
		}
		
		listView.setOnItemClickListener(vmag.itemListener);
		// A transparent cache colour hint lets the background colour or image show while the list
		// scrolls, instead of a solid fill.
		listView.setCacheColorHint(0);
		listView.setBackgroundColor(vmag.catalogBgColor);
		// When a background image is present, it replaces the colour set just above.
		if (vmag.catalogBgImg != null) {
			listView.setBackgroundDrawable(vmag.catalogBgImg);
		}
		inLY.addView(listView, params);
		layout.addView(inLY, params);
		listView.setFadingEdgeLength(0);
		
	}
	
	private void drawFirstHeaderView() {
		
		textViewFirst = new TextView(vmag.cont);
		textViewFirst.setFadingEdgeLength(0);
		textViewFirst.setText(vmag.titleText);
		textViewFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vmag.catalogTitleTextSize);
		textViewFirst.setTypeface(vmag.catalogTitleTextType, vmag.catalogTitleTextTypeFace);
		
		textViewFirst.setTextColor(vmag.catalogTitleTextColor);
		// The fixed height of 30 is superseded at the end of this method by
		// Vmag1.catalogTitleHeight, which is the height that takes effect.
		textViewFirst.setHeight(30);
		textViewFirst.setSingleLine(true);
		
		textViewFirst.setEllipsize(TruncateAt.END);
		textViewFirst.setPadding(vmag.titleMargin, 0, vmag.titleMargin, 0 );
		
		// A titleLocation of 0 aligns left, 1 centres and 2 aligns right, each vertically centred.
		// Any other value leaves the TextView's default gravity.
		switch (vmag.titleLocation) {
		case 0:
			textViewFirst.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		case 1:
			textViewFirst.setGravity(Gravity.CENTER);
			break;
		case 2:
			textViewFirst.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
		}
		
		int displayWidth = vmag.cont.getWindowManager().getDefaultDisplay().getWidth();
		
		if (vmag.catalogTitleImg != null) {
			// The title image is scaled to the full display width by the static title height, so
			// it covers the whole bar.
			Drawable dr = ImageEngine.zoomDrawable(vmag.catalogTitleImg, displayWidth, Vmag1.catalogTitleHeight);
			textViewFirst.setBackgroundDrawable(dr);
		}
		
		textViewFirst.setHeight(Vmag1.catalogTitleHeight);
		
		inLY.addView(textViewFirst);
		
	}

	/**
	 * The second title is wrapped in a RelativeLayout and added as a list header, so it scrolls
	 * with the chapters and takes list position 0. Positions passed to the item click listener
	 * therefore include this header.
	 */
	private void drawSecondHeaderView() {
		RelativeLayout rl = new RelativeLayout(vmag.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		textViewSecond = new TextView(vmag.cont);
		textViewSecond.setFadingEdgeLength(0);
		textViewSecond.setText(vmag.titleText2);
		textViewSecond.setHeight(50);
		textViewSecond.setSingleLine(true);
		
		textViewSecond.setEllipsize(TruncateAt.END);
		
		textViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vmag.catalogTitleTextSize);
		textViewSecond.setTypeface(vmag.catalogTitleTextType2, vmag.catalogTitleTextTypeFace2);
		
		textViewSecond.setTextColor(vmag.catalogItemTextColor);
		textViewSecond.setPadding(vmag.titleMargin2, 0, vmag.titleMargin2, 0 );
		
		switch (vmag.titleLocation2) {
		case 0:
			textViewSecond.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		case 1:
			textViewSecond.setGravity(Gravity.CENTER);
			break;
		case 2:
			textViewSecond.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
		}
		
		int displayWidth = vmag.cont.getWindowManager().getDefaultDisplay().getWidth();
		
		if (vmag.catalogTitleImg2 != null) {
			Drawable dr = ImageEngine.zoomDrawable(vmag.catalogTitleImg2, displayWidth, Vmag1.catalogTitleHeight2);
			textViewSecond.setBackgroundDrawable(dr);
		}
		
		textViewSecond.setHeight(Vmag1.catalogTitleHeight2);
		
		rl.addView(textViewSecond, params);

		listView.addHeaderView(rl);
	}
	
	/**
	 * Adds a header in the first title's style to the list, using textView rather than
	 * textViewFirst. Each call adds another header, and none of the setters below touch this view.
	 */
	public void addHeaderView() {
		RelativeLayout rl = new RelativeLayout(vmag.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textView = new TextView(vmag.cont);
		textView.setFadingEdgeLength(0);
		textView.setText(vmag.titleText);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vmag.catalogTitleTextSize);
		textView.setTextColor(vmag.catalogTitleTextColor);
		textView.setHeight(30);
		textView.setSingleLine(true);
		
		textView.setEllipsize(TruncateAt.END);
		
		textView.setPadding(vmag.titleMargin, 0, vmag.titleMargin, 0 );
		
		switch (vmag.titleLocation) {
		case 0:
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		case 1:
			textView.setGravity(Gravity.CENTER);
			break;
		case 2:
			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
		}
		
		int displayWidth = vmag.cont.getWindowManager().getDefaultDisplay().getWidth();
		Drawable dr = ImageEngine.zoomDrawable(vmag.catalogTitleImg, displayWidth, Vmag1.catalogTitleHeight);
		textView.setBackgroundDrawable(dr);
		textView.setHeight(Vmag1.catalogTitleHeight);
		
		rl.addView(textView, params);

		listView.addHeaderView(rl);
	}

	@Override
	public int getCount() {
		// The adapter holds exactly one entry, the whole catalogue layout, whatever the chapter
		// count.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position and convertView are ignored, and the same layout instance comes back every
		// time.
		return layout;
	}
	public void setCatalogBgColor() {
		listView.setBackgroundColor(vmag.catalogBgColor);
	}

	public void setCatalogBgImg() {
		listView.setBackgroundDrawable(vmag.catalogBgImg);
	}

	/**
	 * Only the height changes here; call setCatalogTitleImg afterwards to rescale the background
	 * to the new height.
	 */
	public void setCatalogTitleHeight() {
		if (textViewFirst != null)
			textViewFirst.setHeight(Vmag1.catalogTitleHeight);
	}
	
	public void setCatalogTitleHeight2() {
		if (textViewSecond != null)
			textViewSecond.setHeight(Vmag1.catalogTitleHeight2);
	}

	public void setCatalogTitleImg() {
		if (textViewFirst != null) {
			int displayWidth = vmag.cont.getWindowManager().getDefaultDisplay().getWidth();
			// The image is rescaled using the current display width and the current static height,
			// so the height field must be set before this call.
			Drawable dr = ImageEngine.zoomDrawable(vmag.catalogTitleImg, displayWidth, Vmag1.catalogTitleHeight);
			textViewFirst.setBackgroundDrawable(dr);
			textViewFirst.invalidate();
		}
		
		// notifyDataSetChanged goes to the chapter adapter, not to this one, which makes the
		// ListView re-request its rows.
		adapter.notifyDataSetChanged();
	}
	
	public void setCatalogTitleImg2() {
		if (textViewSecond != null) {
			int displayWidth = vmag.cont.getWindowManager().getDefaultDisplay().getWidth();
			Drawable dr = ImageEngine.zoomDrawable(vmag.catalogTitleImg2, displayWidth, Vmag1.catalogTitleHeight2);
			textViewSecond.setBackgroundDrawable(dr);
			textViewSecond.invalidate();
		}
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Re-applies text, typeface, size and colour from the Vmag1 fields, so those fields must hold
	 * their new values before the call.
	 */
	public void setCatalogTitleText() {
		if (textViewFirst != null) {
			
			textViewFirst.setText(vmag.titleText);
			textViewFirst.setTypeface(vmag.catalogTitleTextType, vmag.catalogTitleTextTypeFace);
			textViewFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vmag.catalogTitleTextSize);
			textViewFirst.setTextColor(vmag.catalogTitleTextColor);
			textViewFirst.invalidate();
		}
		adapter.notifyDataSetChanged();

	}
	
	public void setCatalogTitleText2() {
		if (textViewSecond != null) {
			
			textViewSecond.setText(vmag.titleText2);
			textViewSecond.setTypeface(vmag.catalogTitleTextType2, vmag.catalogTitleTextTypeFace2);
			textViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vmag.catalogTitleTextSize2);
			textViewSecond.setTextColor(vmag.catalogTitleTextColor2);
			textViewSecond.invalidate();
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Uses the same 0/1/2 mapping as at build time; a value outside that range leaves the current
	 * gravity unchanged.
	 */
	public void setTitleLocation() {
		if (textViewFirst != null)
			switch (vmag.titleLocation) {
			case 0:
				textViewFirst.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				break;
			case 1:
				textViewFirst.setGravity(Gravity.CENTER);
				break;
			case 2:
				textViewFirst.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				break;
			}

	}

	public void setTitleLocation2() {
		if (textViewSecond != null)
			switch (vmag.titleLocation2) {
			case 0:
				textViewSecond.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				break;
			case 1:
				textViewSecond.setGravity(Gravity.CENTER);
				break;
			case 2:
				textViewSecond.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				break;
			}

	}

}
