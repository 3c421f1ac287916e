/*
 * Builds a block holding one catalog list whose rows come from a CatalogAdapter. The constructor
 * looks up the list in the container inflated by initHeader, creates the adapter over the given
 * items, and exposes it as both adapter and listAdapter. setupList then wires in the caller's
 * scroll listener, an item click listener and a long-click listener. Clicks on the more row go to
 * the moreClickListener passed in, so onMoreClicked does nothing here.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.BlockListView;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class CatalogListBlock extends BaseBlock {

	/**
	 * Shared by every CatalogListBlock and read by CatalogAdapter. Both start at 0, so the test
	 * size < maxCount fails and no more row appears until the long constructor assigns them.
	 */
	static int minCount = 0;
	static int maxCount = 0;

	private int itemHeight = 0;
	ListView listView = null;

	private CatalogAdapter catalogAdapter = null;

	private AbsListView.OnScrollListener scrollListener = null;
	/**
	 * Package-visible so that CatalogAdapter can attach it to the more row.
	 */
	View.OnClickListener moreClickListener = null;

	public CatalogListBlock(Context context, String title,
			ArrayList catalogItemList, String blockId, String catalogId,
			boolean sendRequest, String subtitle, int block,
			AbsListView.OnScrollListener scrollListener,
			View.OnClickListener moreClickListener, int blockID) {
		super(context, title, sendRequest, catalogId);

		this.scrollListener = scrollListener;
		this.moreClickListener = moreClickListener;

		// Must run after the super constructor, since container is set in initHeader.
		listView = (BlockListView) container
				.findViewById(R.id.block_inner_list);
		catalogAdapter = new CatalogAdapter(this, this.context, catalogItemList, listView);
		adapter = catalogAdapter;
		listAdapter = catalogAdapter;
		setupList();
	}

	public CatalogListBlock(Context context, String title,
			ArrayList catalogItemList, String blockId, String catalogId,
			boolean sendRequest, String subtitle, int block,
			AbsListView.OnScrollListener scrollListener,
			View.OnClickListener moreClickListener, int blockID,
			String actionHeader, String blockIdTag) {
		this(context, title, catalogItemList, blockId, catalogId, sendRequest,
				subtitle, block, scrollListener, moreClickListener, blockID);
		pageId = actionHeader;
		this.subtitle = blockIdTag;
		// minCount comes from blockID and maxCount from block. These static values replace any set
		// by another instance, and they are assigned only after the delegated constructor has
		// attached the adapter.
		minCount = blockID;
		maxCount = block;
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list, null);
	}

	@Override
	public void onMoreClicked() {
	}
    
	public void setupList() {
		itemHeight = (int) context.getResources().getDimension(
				R.dimen.ListItem_height_layout);

		listView.setFocusable(false);
		listView.setAdapter(catalogAdapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new CatalogItemClickListener(this));
		listView.setOnItemLongClickListener(new CatalogLongClickListener(this));

	}

	@Override
	public void release() {
		super.release();
		listView = null;
		catalogAdapter = null;
		scrollListener = null;
		moreClickListener = null;
	}

	@Override
	public void onPause() {
		if (listView != null)
			listView.setSelection(0);
	}

	@Override
	public void onResume() {
		if (listView != null) {
			// Selects the last row on resume; onPause resets the selection to the first.
			listView.setSelection(listView.getCount() - 1);
		}
	}
}
