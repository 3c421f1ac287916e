/*
 * Adapter behind the TopTitleView page-switch list, where each row shows one BlockItemInfo's
 * pageName. Every getView call rebinds the text and the check mark and attaches a fresh
 * PageSwitchItemClickListener that carries the row position. Items are read by index on each call.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

/**
 * Lists BlockItemInfo pages; the check mark appears only on a mobile network and only for the stored
 * local page.
 */
final class PageSwitchAdapter extends BaseAdapter {

	final TopTitleView titleView;

	Context context;
	/**
	 * Raw list of BlockItemInfo; getView casts each element, so any other type fails.
	 */
	ArrayList items;
	private LayoutInflater inflater;
	/**
	 * Widgets of the row bound last, reassigned on each getView call.
	 */
	private TextView titleText;
	private ImageView checkMark;

	public PageSwitchAdapter(TopTitleView view, Context context,
			ArrayList items) {
		super();
		this.titleView = view;
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View reuseView, ViewGroup parent) {
		View view = reuseView;

		// Inflates only when no recycled row is offered; a reused view keeps its old contents
		// until the lines below overwrite them.
		if (view == null) {
			view = this.inflater.inflate(R.layout.page_switch_child_view, null);
		}

		this.titleText = (TextView) view
				.findViewById(R.id.page_name_textview);
		this.checkMark = (ImageView) view
				.findViewById(R.id.page_switch_imageview);

		this.titleText.setText(((BlockItemInfo) this.items.get(position)).pageName);

		// Compares the stored local page id with this row's pageId, ignoring case.
		if (CM_Utility.isMobileNetwork()) {
			if (ReaderPreferences2.getLocalPageId().equalsIgnoreCase(
					((BlockItemInfo) this.items.get(position)).pageId)) {
				this.checkMark.setVisibility(View.VISIBLE);
			} else {
				this.checkMark.setVisibility(View.GONE);
			}
		} else {
			this.checkMark.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind, so a recycled row reports the position it
		// currently shows.
		view.setOnClickListener(new PageSwitchItemClickListener(
				PageSwitchAdapter.this, position));

		return view;
	}

}
