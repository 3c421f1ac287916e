package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * <p>The Class ListBlock.</p>
 */
public class ListBlock extends BaseBlock {

	public int kind = 1;
	
	ListView listView;
	private ListBlockAdapter itemAdapter;
	private int itemHeight;
	private ClassicGridAdapter textAdapter;
	String catalogId;
	
	/**
	 * Instantiates a new list block.
	 *
	 * @param context the context
	 * @param title the title
	 * @param enableMore the enable more
	 * @param itemList the item list
	 * @param catalogId the catalog id
	 * @param kind the kind
	 */
	public ListBlock (Context context, String title, boolean enableMore, ArrayList itemList, String catalogId, int kind) {
		super(context, title, enableMore, catalogId);
		itemAdapter = new ListBlockAdapter(this, this.context, itemList);
		textAdapter = new ClassicGridAdapter(this, this.context, itemList);
		this.listAdapter = textAdapter;
		this.kind = kind;
		this.catalogId = catalogId;
		
		setupList();
	}
	
	/**
	 * Instantiates a new list block.
	 *
	 * @param context the context
	 * @param title the title
	 * @param enableMore the enable more
	 * @param itemList the item list
	 * @param catalogId the catalog id
	 * @param kind the kind
	 * @param specialAreaId the special area id
	 */
	public ListBlock (Context context, String title, boolean enableMore, ArrayList itemList, String catalogId, int kind, int specialAreaId) {
		super(context, title, enableMore, catalogId);
		itemAdapter = new ListBlockAdapter(this, this.context, itemList);
		textAdapter = new ClassicGridAdapter(this, this.context, itemList);
		this.listAdapter = textAdapter;
		this.kind = kind;
		this.catalogId = catalogId;
		
		setupList();
	}
	
	/**
	 * Instantiates a new list block.
	 *
	 * @param context the context
	 * @param title the title
	 * @param enableMore the enable more
	 * @param itemList the item list
	 * @param catalogId the catalog id
	 * @param kind the kind
	 * @param pageId the page id
	 * @param blockId the block id
	 */
	public ListBlock (Context context, String title, boolean enableMore, ArrayList itemList, String catalogId, int kind, String pageId, String blockId) {
		this(context, title, enableMore, itemList, catalogId, kind);
		this.pageId = pageId;
		this.subtitle = blockId;
	}
	
	/**
	 * Needs the container inflated by initHeader (run from BaseBlock) before findViewById can find
	 * the inner list.
	 */
	private void setupList() {
		itemHeight = (int)this.context.getResources()
			.getDimension(R.dimen.ListItem_height_layout);
		
		listView = (ListView)this.container.findViewById(R.id.block_inner_list);
		listView.setFocusable(false);
		// The list shows itemAdapter; listAdapter holds textAdapter, so the two adapters share
		// itemList but only itemAdapter backs the visible rows.
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(new ListBlockItemClick(this));
	}
	
	@Override
	protected void initHeader() {
		container = (LinearLayout)inflater.inflate(R.layout.single_list_block, null);
	}

	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(context, MoreActionView.class);
		intent.putExtra("blockID", this.subtitle);
		intent.putExtra("blockType", this.blockId);
		intent.putExtra("blockName", this.title);
		intent.putExtra("mKind", kind);
		intent.putExtra("CATALOGID", this.catalogId);
		intent.putExtra("PAGE_ID_TAG", this.pageId);
		intent.putExtra("BLOCK_ID_TAG", this.subtitle);
		context.startActivity(intent);
	}
	
	/**
	 * Sizes the list to show every row at once; for example 5 items at a 60px item height give
	 * 300px. Only the layout params are changed here, with no layout request.
	 */
	public void updateListHeight() {
		LayoutParams lp = listView.getLayoutParams();
		lp.height = itemHeight * itemAdapter.getCount();
	}

	@Override
	public void release() {
		// Clears the list, adapters and catalog id after the base release; the onPause and
		// onResume null checks depend on listView being cleared here.
		super.release();
		listView = null;
		itemAdapter = null;
		textAdapter = null;
		catalogId = null;
	}

	/**
	 * Moves the selection back to the first row while paused.
	 */
	@Override
	public void onPause() {
		if (this.listView != null) {
			this.listView.setSelection(0);
		}
	}

	/**
	 * Selects the last row on resume; with an empty list the position passed is -1.
	 */
	@Override
	public void onResume() {
		if (this.listView != null) {
			this.listView.setSelection(this.listView.getCount() - 1);
		}
	}
	
}
