/*
 * Builds a single-list block for monthly boutique items: the list comes from the single_list_block
 * container, is filled by a BoutiqueMonthAdapter and answers taps through a
 * BoutiqueMonthItemClickListener. The adapter reads minItems, maxItems and moreClickListener from
 * this block, so they decide whether a trailing "more" row appears. The shorter constructors
 * delegate to the ten-argument one; the page-id variant then overwrites subtitle with the block id
 * after catalogId has kept the original subtitle. updateListHeight sizes the list from cellHeight
 * and the adapter's row count.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * 原月精品block
 */
public class BoutiqueMonthBlock extends BaseBlock {

	/** 列表数据适配器 */
	private BoutiqueMonthAdapter monthAdapter;
	private AbsListView.OnScrollListener scrollListener = null ;
	View.OnClickListener moreClickListener = null;
	int maxItems = 0;
	int minItems = 0;
	/** 列表视图 */
	ListView listView = (ListView) container.findViewById(R.id.block_inner_list);
	String catalogId;
	/** 列表中每项高度 */
	private int cellHeight;

	public BoutiqueMonthBlock(Context context, String title, boolean hideTitle, ArrayList sourceItems, String subtitle, int isHot) {
		// Passes null listeners and 0 for both limits, so size < 0 never holds and no "more" row
		// is counted.
		this(context, title, hideTitle, sourceItems, subtitle, null, null, 0, 0, isHot);
	}

	/**
	 * moreClickListener is attached to the adapter's "more" row, not to the block header.
	 */
	public BoutiqueMonthBlock(Context context, String title, boolean hideTitle, ArrayList sourceItems, String subtitle, View.OnClickListener moreClickListener, AbsListView.OnScrollListener scrollListener, int maxItems, int minItems, int isHot) {
		super(context, title, hideTitle, subtitle);
		// Built before the limits are assigned; the list only queries the adapter after setupList
		// attaches it below, by which time they are set.
		monthAdapter = new BoutiqueMonthAdapter(this, this.context, sourceItems, listView);
		this.catalogId = subtitle;
		this.scrollListener = scrollListener;
		this.moreClickListener = moreClickListener;
		this.maxItems = maxItems;
		this.minItems = minItems;
		adapter = monthAdapter;
		setupList();
	}
	
	public BoutiqueMonthBlock(Context context, String title, boolean hideTitle, ArrayList sourceItems, String subtitle, View.OnClickListener moreClickListener, AbsListView.OnScrollListener scrollListener, int maxItems, int minItems, String pageId, String bolckId) {
		// isHot is fixed to 0 here.
		this(context, title, hideTitle, sourceItems, subtitle, moreClickListener, scrollListener, maxItems, minItems, 0) ;
		this.pageId = pageId ;
		// catalogId still holds the subtitle argument, while subtitle now holds bolckId, which
		// onMoreClicked and the item listener send as the block id.
		this.subtitle = bolckId ;
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
	}

	@Override
	public void onMoreClicked() {
		// subtitle is sent both as "blockID" and "BLOCK_ID_TAG", and the base block's blockId as
		// "blockType".
		Intent moreIntent = new Intent(context, MoreActionView.class);
		moreIntent.putExtra("blockID", subtitle);
		moreIntent.putExtra("blockType", blockId);
		moreIntent.putExtra("blockName", title);
		moreIntent.putExtra("CATALOGID", catalogId);
		moreIntent.putExtra("PAGE_ID_TAG", pageId);
		moreIntent.putExtra("BLOCK_ID_TAG", subtitle);
		context.startActivity(moreIntent);

	}

	public void setupList() {
		// Set here, before any updateListHeight call multiplies it.
		cellHeight = (int) context.getResources().getDimension(R.dimen.ListItem_cover_height_layout);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		/** 为列表组件设置适配器 */
		listView.setAdapter(monthAdapter);
		listView.setOnItemClickListener(new BoutiqueMonthItemClickListener(this));
	}

	/**
	 * 调整列表高度
	 */
	public void updateListHeight() {
		if (null != listView) {
			// The count includes the "more" row when it is shown, so 5 items with limits 3 and 10
			// give 6 * cellHeight.
			listView.getLayoutParams().height = cellHeight * monthAdapter.getCount();
		}
	}

	@Override
	public void onRefresh() {
		monthAdapter.notifyDataSetChanged();
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		super.release();
		monthAdapter = null;
		listView = null;
		catalogId = null;
	}

	@Override
	public void onPause() {
		// Scrolls back to the first row on pause; onResume jumps to the last. Both skip an empty
		// list and a released one.
		if (null != listView && listView.getCount() > 0) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		if (null != listView && listView.getCount() > 0) {
			listView.setSelection(listView.getCount() - 1);
		}
	}

}
