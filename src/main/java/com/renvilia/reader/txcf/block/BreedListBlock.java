/*
 * Builds a block that lists breed entries in one inner list. Each constructor creates a classic
 * adapter and a text adapter over the same items list and exposes the text adapter as listAdapter.
 * initList then attaches the classic adapter and a BreedItemClickListener to the list found in the
 * container that initHeader inflated. onMoreClicked forwards the block's identifiers to
 * MoreActionView, and updateListHeight lets the list grow to fit every row.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.BlockListView;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class BreedListBlock extends BaseBlock{
	private BreedTextAdapter textAdapter = null;
	private BreedClassicAdapter classicAdapter = null;

	ListView listView = null;
	private int itemHeight = 0;
	
	private String catalogId = null;
	
	public BreedListBlock(Context context, String title, boolean sendRequest,ArrayList items, String catalogId) {
		super(context,title, sendRequest, catalogId);		
		
		classicAdapter = new BreedClassicAdapter(this, this.context,items);
		textAdapter = new BreedTextAdapter(this, this.context,items);
		// listAdapter is the inherited field; it holds the text adapter, while the list view
		// itself is given classicAdapter.
		listAdapter = textAdapter;
		// Needs container, which initHeader fills with the single_list_block layout.
		initList();
		this.catalogId = catalogId;
	}
	
	public BreedListBlock(Context context, String title, boolean sendRequest,ArrayList items, String catalogId,int block) {
		super(context,title, sendRequest, catalogId);		
		
		classicAdapter = new BreedClassicAdapter(this, this.context,items);
		textAdapter = new BreedTextAdapter(this, this.context,items);
		listAdapter = textAdapter;
		initList();
		this.catalogId = catalogId;
	}
	
	public BreedListBlock(Context context, String title, boolean sendRequest, ArrayList catalogItemList, String catalogId, String actionHeader, String blockIdTag)
	{
		// pageId and subtitle are assigned only after the delegated constructor has run; the click
		// listeners read them when a tap happens, so they still see these values.
		this(context,title, sendRequest, catalogItemList, catalogId);	
		this.pageId = actionHeader;
		this.subtitle = blockIdTag;
	}

	
	private void initList()
	{	
		// getDimension returns pixels, and the cast drops any fraction.
		itemHeight = (int)context.getResources().getDimension(R.dimen.ListItem_height_layout);
		listView = (BlockListView) container.findViewById(R.id.block_inner_list);
		listView.setFocusable(false);
		listView.setAdapter(classicAdapter);
		listView.setOnItemClickListener(new BreedItemClickListener(this));

	}
	
	@Override
	public void onMoreClicked(){
		Intent intent = new Intent(context, MoreActionView.class);
        // subtitle is sent twice, under blockID and under BLOCK_ID_TAG, and the inherited blockId
        // is sent as blockType.
        intent.putExtra("blockID" , subtitle);
        intent.putExtra("blockType" , blockId);
        intent.putExtra("blockName", title);
        intent.putExtra("CATALOGID", catalogId);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", subtitle);
        context.startActivity(intent);
	}
	
	@Override
    protected void initHeader()
    {
        container = (LinearLayout)inflater.inflate(R.layout.single_list_block, null);
    }
	
	
	/**
	 * With a 60 px row height and 5 items, the list is set to 300 px. The height follows
	 * classicAdapter's count at the moment of the call.
	 */
	public void updateListHeight()
	{
		// list is sized to show every row without scrolling
		listView.getLayoutParams().height = itemHeight * classicAdapter.getCount();
		
	}

	

	@Override
	public void release(){
		super.release();
		// After release, onPause and onResume find listView null and do nothing.
		listView = null;
 		classicAdapter = null;
 		textAdapter = null;
 		catalogId = null;
	}
	
	@Override
    public void onPause(){
		if(listView != null)
			listView.setSelection(0);
	}
	
	@Override
	public void onResume(){
		if(listView != null){
			// Selects the last row on resume, while onPause returns the selection to the first.
			listView.setSelection(listView.getCount()-1);				
		}
	}

}
