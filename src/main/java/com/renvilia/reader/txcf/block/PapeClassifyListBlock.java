/*
 * Builds a single list block whose rows come from BlockItemAdapter3 and may end in a 'more' row;
 * item taps open PapeClassifyView through ListBlockItemClickListener. onMoreClicked opens
 * PaperMoreActionView with the block's ids, and release recycles the row bitmaps gathered in
 * holders before dropping references.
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

/**
 * listblock 子栏目
 *
 */
public class PapeClassifyListBlock extends BaseBlock{
	private BlockItemAdapter3 itemAdapter;
	
	ListView listView;
	
	String catalogId;
	
	private int itemHeight;
	
	private AbsListView.OnScrollListener scrollListener = null;
	
	View.OnClickListener clickListener = null;
	
	/**
	 * maxCount and minCount bound the item counts for which BlockItemAdapter3 adds its 'more' row.
	 */
	int maxCount = 0;
	
	int minCount = 0;
	 
	
	/**
	 * Raw list of BlockItemHolder3 entries appended by the adapter on every bind and walked by
	 * release().
	 */
	ArrayList holders = new ArrayList();
	 
	/**
	 * @param context
	 * @param blockId
	 * @param showBookCover
	 * @param items
	 * @param catalogId
	 * @param clickListener
	 * @param scrollListener
	 * @param maxCount
	 * @param minCount
	 * @param style
	 * @param blockName
	 */
	public PapeClassifyListBlock(Context context, String blockId, boolean showBookCover, ArrayList items, String catalogId, View.OnClickListener clickListener, AbsListView.OnScrollListener scrollListener, int maxCount, int minCount, int style, String blockName) {
		super(context, blockId, showBookCover, catalogId);   
		// container must already exist once the super constructor returns, since the list is found
		// inside it.
		listView = (ListView)container.findViewById(R.id.block_inner_list);          
		itemAdapter = new BlockItemAdapter3(this, this.context, items, listView);
		this.catalogId = catalogId;
		
		this.scrollListener = scrollListener;
		
		this.clickListener = clickListener;
		
		this.maxCount = maxCount;
		
		this.minCount = minCount;
		adapter = itemAdapter;
		// setupList runs last, so the adapter is attached only after maxCount and minCount, which
		// its getCount reads, are set.
		setupList();
	}

	/**
	 * @param context
	 * @param blockId
	 * @param showBookCover
	 * @param items
	 * @param catalogId
	 * @param clickListener
	 * @param scrollListener
	 * @param maxCount
	 * @param minCount
	 * @param pageId
	 * @param subtitle
	 * @param blockName
	 */
	public PapeClassifyListBlock(
			Context context, 
			String blockId, 
			boolean showBookCover, 
			ArrayList items, 
			String catalogId, 
			View.OnClickListener clickListener, 
			AbsListView.OnScrollListener scrollListener, 
			int maxCount, 
			int minCount,
			String pageId,
			String subtitle,
			String blockName) {

		// Delegates with style 0; pageId and subtitle are set afterwards but before any click can
		// read them.
		this(context, blockId, showBookCover, items, catalogId, clickListener, scrollListener, maxCount, minCount, 0, blockName);
		this.pageId = pageId;
		this.subtitle = subtitle;
	}

	/**
	 * 初始化
	 */
	@Override
	protected void initHeader() {
		container = (LinearLayout)inflater.inflate(R.layout.single_list_block, null);
	}

	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(context, PaperMoreActionView.class);
		// subtitle is sent both as blockID and as BLOCK_ID_TAG, while blockId travels as
		// blockType.
		intent.putExtra("blockID", subtitle); 
		intent.putExtra("blockType", blockId); 
		intent.putExtra("blockName", title); 
		intent.putExtra("CATALOGID", catalogId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", subtitle);
		context.startActivity(intent);
	}
 
	public void setupList() {
		itemHeight = (int)context.getResources().getDimension(R.dimen.ListItem_height);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(new ListBlockItemClickListener(this));
		
	}

	@Override
	public void onRefresh() {
		itemAdapter.notifyDataSetChanged();
	}

	@Override
	public void release() {
		if (holders != null) {
			for (int i = 0; i < holders.size(); i++) {
				BitmapDrawable drawable =(BitmapDrawable)((BlockItemHolder3)holders.get(i)).imageView.getDrawable();
				// The same holder can be listed several times, so the isRecycled test keeps a
				// bitmap from being recycled twice.
				if (drawable != null && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
					drawable.getBitmap().recycle();
					((BlockItemHolder3)holders.get(i)).imageView.setImageBitmap(null);
				}
			}
			holders.clear();
			// Nulling holders makes a second release() skip this loop.
			holders = null;
		}
		
		// release memory
		itemAdapter = null;
		// listView is null from here on, which the checks in onPause and onResume guard against.
		listView = null;
		catalogId = null;
		super.release();
	}

	/**
	 * listview滚到最上面
	 */
	@Override
	public void onPause() {
		if(listView != null){
			listView.setSelection(0);
		}
	}
	
	/**
	 * listview滚到下面
	 */
	@Override
	public void onResume() {
		if(listView != null){
			// getCount() - 1 is the last row, which is the 'more' row when the adapter added one.
			listView.setSelection(listView.getCount()-1);
		}
	}


}
