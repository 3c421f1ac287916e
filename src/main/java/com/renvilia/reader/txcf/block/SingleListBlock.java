/*
 * A BaseBlock that shows one ListView of CorrelationAdapter rows, with an optional "more" row
 * governed by maxItems and minItems. Each constructor finds the list in container after the
 * BaseBlock constructor, builds the adapter over the given items, stores listeners and limits,
 * exposes the adapter through the inherited adapter field and calls setupList. updateListHeight
 * sets the list height to coverHeight per row. onPause and onResume move the selection to the
 * first or last row when the list is not empty.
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
 * 单列表区块，父类是<code>BaseBlock</code>.
 */
public class SingleListBlock extends BaseBlock {

	/** 要用到的监听事件 */
	private AbsListView.OnScrollListener scrollListener = null;
	/**
	 * Click listener for the trailing "more" row, handed to CorrelationAdapter; it is null when
	 * the short constructor is used.
	 */
	View.OnClickListener clickListener = null;
	/** 列表的数据源 */
	private CorrelationAdapter correlationAdapter;

	/** 所属分类 */
	String catalogId;
	/** 列表项封面的高度 */
	private int coverHeight;

	/** 列表的最大项数 */
	int maxItems = 0;
	/** 列表的最小项数 */
	int minItems = 0;
	/** 最终的列表展现容器 */
	ListView listView;

	/**
	 * Passes null listeners and limits 0 and 0, so the adapter never adds a "more" row.
	 */
	public SingleListBlock(Context context, String name, boolean flag, ArrayList arraylist, String catalogId, int index) {
		this(context, name, flag, arraylist, catalogId, null, null, 0, 0,index);
	}

	/**
	 * This constructor and the one taking index below run the same steps; this one is the target
	 * of the pageId/subtitle constructor.
	 */
	public SingleListBlock(Context context, String name, boolean flag, ArrayList arraylist, String catalogId,
			View.OnClickListener onclicklistener, AbsListView.OnScrollListener onscrolllistener,
			int i, int j) {
		super(context, name, flag, catalogId);
		listView = (ListView) container.findViewById(R.id.block_inner_list);
		correlationAdapter = new CorrelationAdapter(this, this.context, arraylist,listView);
		this.catalogId = catalogId;
		scrollListener = onscrolllistener;
		clickListener = onclicklistener;
		maxItems = i;
		minItems = j;
		adapter = correlationAdapter;
		setupList();
	}

	public SingleListBlock(Context context, String name, boolean flag, ArrayList arraylist, String catalogId,
			View.OnClickListener onclicklistener, AbsListView.OnScrollListener onscrolllistener,
			int i, int j,int index) {
		super(context, name, flag, catalogId);
		listView = (ListView) container.findViewById(R.id.block_inner_list);
		correlationAdapter = new CorrelationAdapter(this, this.context, arraylist,listView);
		this.catalogId = catalogId;
		scrollListener = onscrolllistener;
		clickListener = onclicklistener;
		maxItems = i;
		minItems = j;
		adapter = correlationAdapter;
		setupList();
	}

	/**
	 * pageId and subtitle are set after the delegated constructor, so they are still unset while
	 * setupList runs.
	 */
	public SingleListBlock(Context context, String name, boolean flag, ArrayList arraylist, String catalogId,
			View.OnClickListener onclicklistener, AbsListView.OnScrollListener onscrolllistener,
			int i, int j, String pageId, String subtitle) {
		this(context, name, flag, arraylist, catalogId, onclicklistener, onscrolllistener, i, j);
		this.pageId = pageId;
		this.subtitle = subtitle;
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
	}

	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(context, MoreActionView.class);
		intent.putExtra("blockID", subtitle);
		intent.putExtra("blockType", blockId);
		intent.putExtra("blockName", title);
		intent.putExtra("CATALOGID", catalogId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", subtitle);
		context.startActivity(intent);
	}

	public void setupList() {
		// The cover height is cached here because updateListHeight multiplies it by the row count.
		coverHeight = (int) context.getResources().getDimension(R.dimen.ListItem_cover_height_layout);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		// No item click listener is set; rows handle their own clicks through the
		// ContentClickListener that getView attaches.
		listView.setAdapter(correlationAdapter);

	}
	
	public void updateListHeight()
	{
		// listView is null after release, in which case the height is left unchanged.
		if(listView!=null)
		{
			// Height counts the "more" row too, e.g. 4 items plus "more" at 100 px per row gives
			// 500 px.
			listView.getLayoutParams().height = coverHeight * correlationAdapter.getCount();
		}
	}
	
	@Override
	public void onRefresh() {
		correlationAdapter.notifyDataSetChanged();
	}

	@Override
	public void release() {
		// BaseBlock's release runs first; no cover bitmaps are recycled here, unlike
		// CoverNameSynopsisBlock.
		super.release();
		correlationAdapter = null;
		listView = null;
		catalogId = null;
	}

	@Override
	public void onPause() {
		if (listView != null) {
			// setSelection is called only when the list has rows.
			if (listView.getCount() > 0)
				listView.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		if (listView != null) {
			// Selects the last position, which is the "more" row when one exists.
			if (listView.getCount() > 0)
				listView.setSelection(listView.getCount() - 1);
		}
	}

}
