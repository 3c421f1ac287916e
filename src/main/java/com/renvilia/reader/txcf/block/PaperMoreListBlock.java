/*
 * Builds a single list block for the 'more' pages, with a ProductItemAdapter over the given items;
 * item taps open MnAbstract through PaperMoreItemClickListener. onMoreClicked starts
 * PaperMoreActionView, adjustHeight sizes the list to fit every row, and release frees row bitmaps
 * and drops references.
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
public class PaperMoreListBlock extends BaseBlock{
	private ProductItemAdapter productAdapter;
	
	ListView listView;
	
	private String catalogId;
	
	private int itemHeight;
	
	private AbsListView.OnScrollListener scrollListener = null;
	
	View.OnClickListener clickListener = null;
	
	int maxCount = 0;
	
	int minCount = 0;
	
	/**
	 * Raw list of ProductItemHolder entries, not filled by this class, that release() walks to
	 * recycle icon bitmaps.
	 */
	ArrayList holders = new ArrayList();
	
	/**
	 * @param context
	 * @param blockId
	 * @param showBookCover
	 * @param items
	 * @param columnId
	 * @param style
	 */
	public PaperMoreListBlock(Context context, String blockId, boolean showBookCover, ArrayList items, String columnId, int style) {
		// Delegates with no click or scroll listener and 0 for both maxCount and minCount.
		this(context, blockId, showBookCover, items, columnId, null, null, 0, 0, style);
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
	 * @param style
	 */
	public PaperMoreListBlock(Context context, String blockId, boolean showBookCover, ArrayList items, String catalogId, View.OnClickListener clickListener, AbsListView.OnScrollListener scrollListener, int maxCount, int minCount, int style) {
		super(context, blockId, showBookCover, catalogId);   
		// container must already exist once the super constructor returns, since the list is found
		// inside it.
		listView = (ListView)container.findViewById(R.id.block_inner_list);    
		productAdapter = new ProductItemAdapter(this, this.context, items, listView);
		this.catalogId = catalogId;
		
		this.scrollListener = scrollListener;
		
		this.clickListener = clickListener;
		
		this.maxCount = maxCount;
		
		this.minCount = minCount;
		adapter = productAdapter;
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
	 */
	public PaperMoreListBlock(Context context, String blockId, boolean showBookCover, ArrayList items, String catalogId, View.OnClickListener clickListener, AbsListView.OnScrollListener scrollListener, int maxCount, int minCount, String pageId, String subtitle) {
		this(context, blockId, showBookCover, items, catalogId, clickListener, scrollListener, maxCount, minCount, 0);
		// onMoreClicked reads pageId and subtitle at click time, so setting them after setup is
		// enough for it.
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
		// subtitle goes out both as blockID and as BLOCK_ID_TAG, while blockId travels as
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
		itemHeight = (int)context.getResources().getDimension(R.dimen.ListItem_cover_height_layout);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(productAdapter);
		listView.setOnItemClickListener(new PaperMoreItemClickListener(this));
 
	}

	public void adjustHeight() {
		// Height is one itemHeight per adapter row, e.g. 100 px times 6 rows gives 600 px; it
		// relies on setupList having set itemHeight.
		listView.getLayoutParams().height = itemHeight * productAdapter.getCount();
	}

	@Override
	public void onRefresh() {
		productAdapter.notifyDataSetChanged();
	}

	@Override
	public void release() {
		if (holders != null) {
			for (int i = 0; i < holders.size(); i++) {
				BitmapDrawable drawable =(BitmapDrawable)((ProductItemHolder)holders.get(i)).iconView.getDrawable();
				// A holder listed more than once shares its bitmap, so the isRecycled test keeps
				// it from being recycled twice.
				if (drawable != null && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
					drawable.getBitmap().recycle();
					((ProductItemHolder)holders.get(i)).iconView.setImageBitmap(null);
				}
			}
			holders.clear();
			// Nulling holders makes a second release() skip this loop.
			holders = null;
		}
		// release memory
		productAdapter = null;
		// listView is null from here on, which the null checks in onPause and onResume guard
		// against.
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
			// getCount() - 1 selects the last row the adapter reports.
			listView.setSelection(listView.getCount()-1);
		}
	}
	
}
