/*
 * Shows a block's BlockItemInfo list through BlockItemAdapter2 in the single_list_block layout,
 * and opens MoreActionView for this block from its "more" action. The constructors share one item
 * list between block and adapter, store the limits that decide the "more" row, and finish with
 * setupList, which wires the list view. updateHeight sizes the list to show every item, using
 * separate heights for image rows and text-only rows. release recycles the bitmaps of collected
 * holders and then clears the adapter and list references.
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

public class SingleListBlock2 extends BaseBlock {
	/**
	 * ListView scroll listen
	 */
	private AbsListView.OnScrollListener scrollListener = null;

	/**
	 * OnClick listener
	 */
	View.OnClickListener clickListener = null;

	/**
	 * maxCount
	 */
	int maxCount = 0;

	/**
	 * minCount
	 */
	int minCount = 0;

	/**
	 * catalog id
	 */
	private String catalogId;

	// holders of the shown items, kept to recycle their images
	ArrayList holders = new ArrayList();

	/**
	 * Also stored in the base class's adapter field by the constructors.
	 */
	private BlockItemAdapter2 itemAdapter;

	/**
	 * Block height
	 */
	private int blockHeight;
	
	/**
	 * Item height
	 */
	private int listItemHeight;
	
	/**
	 * ListView in block
	 */
	ListView listView = (ListView) container.findViewById(R.id.block_inner_list);
	
	/**
	 * These counts are reset at the start of each call of updateHeight.
	 */
	private int textItemCount = 0;
	
	private int imageItemCount = 0;
	
	/**
	 * The same list the adapter shows; updateHeight counts row kinds from it.
	 */
	private ArrayList items;
	

	public SingleListBlock2(Context context, String title, boolean drawIcon, ArrayList items, String contentId,
			int blockWidth) {
		// With maxCount 0 the adapter never adds the "more" row, because size < 0 is always false.
		this(context, title, drawIcon, items, contentId, null, null, 0, 0, blockWidth);
	}

	public SingleListBlock2(Context context, String title, boolean drawIcon, ArrayList items, String contentId,
			View.OnClickListener clickListener, AbsListView.OnScrollListener listener, int maxLen, int minLen) {
		super(context, title, drawIcon, contentId);

		// listView comes from a field initializer that runs right after super returns, so it is
		// found in the container the base constructor left.
		itemAdapter = new BlockItemAdapter2(this, this.context, items, listView);
		catalogId = contentId;
		this.items = items;
		this.scrollListener = listener;
		this.clickListener = clickListener;
		this.maxCount = maxLen;
		this.minCount = minLen;
		this.adapter = itemAdapter;
		// Must run after itemAdapter exists, since setupList attaches it to the list.
		setupList();
	}

	public SingleListBlock2(Context context, String title, boolean drawIcon, ArrayList items, String contentId,
			View.OnClickListener clickListener, AbsListView.OnScrollListener listener, int maxLen, int minLen,
			int blockWidth) {
		super(context, title, drawIcon, contentId);

		itemAdapter = new BlockItemAdapter2(this, this.context, items, listView);
		catalogId = contentId;
		// Stores items so updateHeight can read them.
		this.items = items;
		this.scrollListener = listener;
		this.clickListener = clickListener;
		this.maxCount = maxLen;
		this.minCount = minLen;
		this.adapter = itemAdapter;

		setupList();
	}

	/**
     * Constructor
     * @param Context context
     * @param String title
     * @param boolean drawIcon, boolean
     * @param List<BlockItemInfo> items
     * @param String contentId, String
     * @param onClickListener, View.onClickListener
     * @param listener, AbsListView.OnScrollListener
     * @param maxLen, int
     * @param minLen, int
     * @param String blockId, String
     * @param String pageId, String
     */
    public SingleListBlock2(Context context, String title, boolean drawIcon, ArrayList items, 
            String contentId, View.OnClickListener clickListener, AbsListView.OnScrollListener listener, int maxLen, 
            int minLen, String blockId, String pageId) {
        // The blockId argument goes to pageId and the pageId argument to subtitle; onMoreClicked
        // then sends subtitle as both blockID and BLOCK_ID_TAG.
        this(context, title, drawIcon, items, contentId, clickListener, listener, maxLen, minLen);
        this.pageId = blockId;
        this.subtitle = pageId;
    }

	@Override
	protected void initHeader() {
		// Inflated without a parent; the base class is expected to attach container.
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block, null); // Inflates
	}

	/**
	 * MoreActionView
	 */
	@Override
	public void onMoreClicked() {

		// Passes this block's ids, title and catalog id to MoreActionView as extras.
		Intent intent = new Intent(context, MoreActionView.class);
		intent.putExtra("blockID", subtitle);
		intent.putExtra("blockType", blockId);
		intent.putExtra("blockName", title);
		intent.putExtra("CATALOGID", catalogId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", subtitle);
		context.startActivity(intent);

	}

	/**
	 * Build block list
	 */
	public void setupList() {
		// Heights are read once here and reused by every updateHeight call.
		blockHeight = (int) context.getResources().getDimension(R.dimen.magazine_reading_block_height_layout);
		listItemHeight = (int) context.getResources().getDimension(R.dimen.ListItem_height_layout);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(itemAdapter);
		// Item taps open the reader for the tapped item.
		listView.setOnItemClickListener(new BlockItemClickListener2(this));

	}

	/**
	 * Update catalog height
	 */
	public void updateHeight() {
		// Reset first so repeated calls do not add to earlier counts.
		imageItemCount = 0;
		textItemCount = 0;
		
		for(int i=0;i<items.size();i++)
		{
			// Same test as BlockItemAdapter2.bindView: bigLogo or subtitle means an image row.
			if(((BlockItemInfo)items.get(i)).bigLogo != null || ((BlockItemInfo)items.get(i)).subtitle != null)
			{
				imageItemCount++;
			}
			else
			{
				textItemCount++;
			}
		}
		
		if (listView != null) {
			// Example: blockHeight 100, listItemHeight 50, 3 image and 2 text items give 102 * 3 +
			// 52 * 2 = 410; the "more" row is not counted.
			listView.getLayoutParams().height = (blockHeight + 2) * imageItemCount + (listItemHeight+2) * textItemCount;
		}
	}

	@Override
	public void onRefresh() {
		// Rebinds all rows from the current item list.
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * Release memory
	 */
	@Override
	public void release() {
		if (holders != null) {
			for (int i = 0; i < holders.size(); i++) {
				// The isRecycled check matters because a holder can be listed more than once.
				BitmapDrawable bd = (BitmapDrawable) ((BlockItemHolder2) holders.get(i)).icon.getDrawable();
				if (bd != null) {
					if (bd.getBitmap() != null) {
						if (!bd.getBitmap().isRecycled()) {
							bd.getBitmap().recycle();
							((BlockItemHolder2) holders.get(i)).icon.setImageBitmap(null);
						}
					}
				}
			}
			// Setting holders to null makes a second release skip the loop.
			holders.clear();
			holders = null;
		}

		itemAdapter = null;
		listView = null;
		catalogId = null;
		// Base cleanup runs after this block's own references are dropped.
		super.release();
	}

	@Override
	public void onPause() {
		// Pause jumps to the first row and resume to the last, only when the list has rows.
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
