/*
 * Shows a block of shopping items in a ListView whose adapter may add a trailing "more" row. The
 * constructors wrap the shared items list in a ShoppingBlockAdapter, and setupList attaches it
 * together with a listener that opens item details. adjustHeight sets the list height from the row
 * count, so call it after the data changes. On pause the selection moves to the first row, and on
 * resume to the last.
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
 * Block 列表
 * 
 *
 */
public class ListBlock3 extends BaseBlock {
	private int rowHeight;
	private AbsListView.OnScrollListener scrollListener = null;
	View.OnClickListener clickListener = null;
	int maxCount = 0;
	int minCount = 0;
	/**
	 * Field initializers run after the BaseBlock constructor returns, so container must already be
	 * inflated by then for this lookup to find the inner list.
	 */
	ListView listView = (ListView) container.findViewById(R.id.block_inner_list);
	private ShoppingBlockAdapter shoppingAdapter;
	String catalogId;

	/**
	 * This form passes no more-row listener, no scroll listener and zero for both counts, so the
	 * adapter never adds a more row.
	 */
	public ListBlock3(Context c, String title, boolean end,
			ArrayList items, String catalogId, int nFlag) {
		this(c, title, end, items, catalogId, null, null, 0, 0, nFlag);
	}

	public ListBlock3(Context c, String title, boolean end, ArrayList items,
			String catalogId, View.OnClickListener clickListener,
			AbsListView.OnScrollListener scrollListener, int maxCount,
			int minCount) {
		super(c, title, end, catalogId);
		shoppingAdapter = new ShoppingBlockAdapter(this, context, items,listView);
		this.catalogId = catalogId;
		this.scrollListener = scrollListener;
		this.clickListener = clickListener;
		this.maxCount = maxCount;
		this.minCount = minCount;
		adapter = shoppingAdapter;
		setupList();
	}

	
	
	public ListBlock3(Context c, String title, boolean end, ArrayList items,
			String catalogId, View.OnClickListener clickListener,
			AbsListView.OnScrollListener scrollListener, int maxCount,
			int minCount,int nFlag) {
		super(c, title, end, catalogId);
		shoppingAdapter = new ShoppingBlockAdapter(this, context, items,listView);
		this.catalogId = catalogId;
		this.scrollListener = scrollListener;
		this.clickListener = clickListener;
		this.maxCount = maxCount;
		this.minCount = minCount;
		adapter = shoppingAdapter;
		setupList();
	}

	
	/**
	 * The given blockId is stored in subtitle, which onMoreClicked and the item click listener
	 * send as the block id extra.
	 */
	public ListBlock3(Context c, String title, boolean end, ArrayList items,
			String catalogId, View.OnClickListener clickListener,
			AbsListView.OnScrollListener scrollListener, int maxCount,
			int minCount, String pageId, String blockId) {
		this(c, title, end, items, catalogId, clickListener, scrollListener,
				maxCount, minCount);
		this.pageId = pageId;
		this.subtitle = blockId;
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block,
				null);
	}

	@Override
	public void onMoreClicked() {
		// subtitle goes out as both blockID and BLOCK_ID_TAG, while the inherited blockId goes out
		// as blockType.
		Intent i = new Intent(this.context, MoreActionView.class);
		i.putExtra("blockID", subtitle);
		i.putExtra("blockType", this.blockId);
		i.putExtra("blockName", this.title);
		i.putExtra("CATALOGID", this.catalogId);
		i.putExtra("PAGE_ID_TAG", this.pageId);
		i.putExtra("BLOCK_ID_TAG", subtitle);
		context.startActivity(i);
	}

	public void setupList() {
		// The row height in pixels comes from the cover-height dimension, and adjustHeight
		// multiplies it by the row count.
		rowHeight = (int) context.getResources().getDimension(R.dimen.ListItem_cover_height_layout);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(shoppingAdapter);
		listView.setOnItemClickListener(new ListBlockItemClickListener2(this));
	}

	public void adjustHeight() {
		if (listView != null) {
			// The more row is counted too: with 3 items, minCount 0, maxCount 5 and a 100-pixel
			// row, getCount is 4 and the height becomes 400.
			listView.getLayoutParams().height = rowHeight*shoppingAdapter.getCount();
		}
	}

	@Override
	public void onRefresh() {
		// Rebinds the rows from the shared items list; the height is not recomputed here.
		shoppingAdapter.notifyDataSetChanged();
	}

	@Override
	public void release() {
		super.release();
		shoppingAdapter = null;
		listView = null;
		catalogId = null;
	}

	@Override
	public void onPause() {
		// The count check means an empty list gets no selection call.
		if (listView != null && listView.getCount() > 0) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		if (listView != null && listView.getCount() > 0) {
			listView.setSelection(listView.getCount() - 1);
		}
	}
}
