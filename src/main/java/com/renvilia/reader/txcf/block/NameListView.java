/*
 * Shows a block's items as a numbered list in the single_list_block layout, with RankItemAdapter
 * building the rows and ItemClickListener handling taps. The constructor wires up the list once;
 * onMoreClicked opens PaperMoreActionView with the block's title and IDs, and onPause and onResume
 * move the list to its first or last row.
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

public class NameListView extends BaseBlock {
	private RankItemAdapter rankAdapter;
	private String catalogId;

	private int             itemHeight;
	private AbsListView.OnScrollListener scrollListener = null;

	View.OnClickListener moreClickListener = null;

	/**
	 * Bounds read by RankItemAdapter: the footer row shows only when the item count is at least
	 * minCount and below maxCount.
	 */
	int     maxCount    = 0;
	int     minCount    = 0;
	/**
	 * Runs after the superclass constructor and before this constructor's body, so container must
	 * already hold the inflated block layout by then.
	 */
	ListView listView   = (ListView)container.findViewById(R.id.block_inner_list);

	public NameListView(Context context, String title, boolean needShowMore, ArrayList itemList, String catalogId,
	        android.view.View.OnClickListener moreClickListener, AbsListView.OnScrollListener scrollListener, int maxCount, int minCount, int unused) {

		super(context, title, needShowMore, catalogId);

		// The adapter reads maxCount and minCount from this block on every getCount call.
		// setupList attaches it to the list only after both are set.
		rankAdapter = new RankItemAdapter(this, this.context, itemList, this.listView);
		this.catalogId = catalogId;
		this.scrollListener = scrollListener;
		this.moreClickListener = moreClickListener;
		this.maxCount = maxCount;
		this.minCount = minCount;

		adapter = rankAdapter;

		setupList();
	}

	public NameListView(Context context, String title, boolean needShowMore, ArrayList itemList, String catalogId,
	        android.view.View.OnClickListener moreClickListener, AbsListView.OnScrollListener scrollListener, int maxCount, int minCount, String pageID,
	        String blockID) {
		this(context, title, needShowMore, itemList, catalogId, moreClickListener, scrollListener, maxCount, minCount,
		        0);
		// pageId and subtitle are set after the delegated constructor returns, so they are still
		// unset while setupList runs. subtitle carries the block ID sent as "blockID" and
		// "BLOCK_ID_TAG".
		this.pageId = pageID;
		this.subtitle = blockID;

	}

	@Override
	protected void initHeader() {
		// Replaces the container with the single_list_block layout, which holds block_inner_list.
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
	}

	@Override
	public void onMoreClicked() {
		// blockType comes from the inherited blockId field, and CATALOGID from this class's own
		// catalogId, which release clears.
		Intent intent = new Intent(context, PaperMoreActionView.class);
		intent.putExtra("blockID", subtitle);
		intent.putExtra("blockType", blockId);
		intent.putExtra("blockName", title);
		intent.putExtra("CATALOGID", catalogId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", subtitle);

		context.startActivity(intent);
	}

	public void setupList() {
		this.itemHeight = ((int) this.context.getResources().getDimension(R.dimen.ListItem_height_layout));
		this.listView.setFocusable(false);
		this.listView.setOnScrollListener(scrollListener);
		this.listView.setAdapter(this.rankAdapter);
		this.listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void onRefresh() {
		// Only makes the list read the shared item list again; nothing is reloaded here.
		this.rankAdapter.notifyDataSetChanged();
	}

	@Override
	public void release() {
		// onPause and onResume still work after release because they check listView for null.
		super.release();
		this.rankAdapter = null;
		this.listView = null;
		this.catalogId = null;
	}

	@Override
	public void onPause() {
		if (this.listView != null) {
			// Pause goes back to the top and resume jumps to the last row; getCount includes the
			// footer when it is shown, so that row is the footer.
			this.listView.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		if (this.listView != null)
			this.listView.setSelection(this.listView.getCount() - 1);
	}
}
