/*
 * A BaseBlock that shows one ListView of cover, name, synopsis, author and rating rows through
 * CoverNameSynopsisAdapter. Every constructor chains into the one taking listeners and limits,
 * which finds the list in container right after the BaseBlock constructor, builds the adapter,
 * exposes it through the inherited adapter field and calls setupList. release walks the holders
 * the adapter collected, recycles their cover bitmaps and then drops its references. onPause and
 * onResume move the selection to the first or last row.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**名、简介、作者、Rating.**/
public class CoverNameSynopsisBlock extends BaseBlock {
	/** 要用到的监听事件 */
	private AbsListView.OnScrollListener scrollListener = null;
	/**
	 * Click listener for the trailing "more" row, handed to the adapter; it is null when the short
	 * constructors are used.
	 */
	View.OnClickListener clickListener = null;
	/** 列表的数据源 */
	private CoverNameSynopsisAdapter synopsisAdapter;
	/** 列表的最大项数 */
	int maxItems = 0;
	/** 列表的最小项数 */
	int minItems = 0;
	/** 所属分类 */
	String catalogId;
	/** 记录封面的高度，列表展开需要用到 */
	private int coverHeight;
	/** 创建过的ViewHolder，释放时回收其中的图片 */
	ArrayList holders;
	/** 列表最终展示的容器*/
	ListView listView;

	/**
	 * Passes null listeners and limits 0 and 0, so the adapter never adds a "more" row.
	 */
	public CoverNameSynopsisBlock(Context context, String name, boolean flag, ArrayList arraylist, String catalogId, int index) {
		this(context, name, flag, arraylist, catalogId, null, null, 0, 0,index);
	}

	public CoverNameSynopsisBlock(Context context, String name, boolean flag, ArrayList arraylist, String catalogId,
			View.OnClickListener onclicklistener, AbsListView.OnScrollListener onscrolllistener,
			int i, int j,int index) {
		super(context, name, flag, catalogId);
		holders = new ArrayList();
		listView = (ListView) container.findViewById(R.id.block_inner_list);
		synopsisAdapter = new CoverNameSynopsisAdapter(this, this.context, arraylist,listView);
		this.catalogId = catalogId;
		scrollListener = onscrolllistener;
		clickListener = onclicklistener;
		maxItems = i;
		minItems = j;
		adapter = synopsisAdapter;
		setupList();
	}

	public CoverNameSynopsisBlock(Context context, String name, boolean flag, ArrayList arraylist, String catalogId,
			View.OnClickListener onclicklistener, AbsListView.OnScrollListener onscrolllistener,
			int i, int j, String pageId, String subtitle) {
		// pageId and subtitle are assigned only after the chained constructor has already run
		// setupList.
		this(context, name, flag, arraylist, catalogId, onclicklistener, onscrolllistener, i, j,0);
		this.pageId = pageId;
		this.subtitle = subtitle;
	}
	
	public CoverNameSynopsisBlock(Context context, String name, boolean flag, ArrayList arraylist, String pageId, String subtitle) {
		// The catalog id is fixed to "0" here, so CoverItemClickListener2 always opens
		// BookAbstract for this block.
		this(context, name, flag, arraylist, "0", null, null, 0, 0,0);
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
		// The subtitle is sent under both blockID and BLOCK_ID_TAG.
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
		listView.setAdapter(synopsisAdapter);
		listView.setOnItemClickListener(new CoverItemClickListener2(this));
	}

	public void updateListHeight()
	{
		// Height is coverHeight times the adapter count, including the "more" row, e.g. 3 items
		// plus "more" at 120 px per row gives 480 px. This needs layout params already set on the
		// list.
		listView.getLayoutParams().height = coverHeight * synopsisAdapter.getCount();
	}
	
	@Override
	public void onRefresh() {
		synopsisAdapter.notifyDataSetChanged();
	}

	@Override
	public void release() {
		if (holders != null) {
			for (int i = 0; i < holders.size(); i++) {
				// Each icon drawable is cast to BitmapDrawable; a drawable of another type throws
				// ClassCastException.
				BitmapDrawable bitmapdrawable = (BitmapDrawable) ((CoverViewHolder) holders.get(i)).icon
						.getDrawable();
				if (bitmapdrawable != null && bitmapdrawable.getBitmap() != null && !bitmapdrawable.getBitmap().isRecycled()) {
					// The isRecycled check keeps a holder listed more than once from being
					// recycled twice; setting a null bitmap stops the view from drawing the
					// recycled one.
					bitmapdrawable.getBitmap().recycle();
					((CoverViewHolder) holders.get(i)).icon.setImageBitmap(null);
				}
			}

			holders.clear();
			holders = null;
		}
		// After this, listView is null; onPause and onResume check for null and do nothing.
		synopsisAdapter = null;
		listView = null;
		catalogId = null;
		super.release();
	}

	@Override
	public void onPause() {
		// The list is reset to its first row while the block is paused.
		if (listView != null)
			listView.setSelection(0);
	}

	@Override
	public void onResume() {
		if (listView != null)
			listView.setSelection(listView.getCount() - 1);
	}
}
