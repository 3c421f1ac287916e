/*
 * A list block built on AbstractListBlock that shows priceItems through PriceListAdapter in a
 * non-scrolling list sized to fit every row. Tapping a row opens PhysicalBookAbstract with the
 * tapped BlockContent's getPrice value as CONTENT_ID_TAG, plus the page and block ids. "More"
 * opens BlockChapterList with every price and with serialItems. The longer constructors chain to
 * the first one, which sets up the list, and then add the page, block and serial data.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.BlockChapterList;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.txcf.model.BlockContent;
import com.renvilia.reader.txcf.model.CatalogItem2;

import java.util.ArrayList;

/**
 * 
 * 实体书价格列表
 */
public class ContentPackageBlock extends AbstractListBlock {

	/**
	 * Holds the same context passed to super. It is used for the adapter and for every intent
	 * started here.
	 */
	private Context localContext;

	public PriceListAdapter adapter;

	/**
	 * Defines both the row count and the list height. The constructor requires it to be non-null.
	 */
	private ArrayList priceItems = null;
	/**
	 * Nothing in this class assigns it, so the priceItems branch in onListItemClick is the one
	 * that runs whenever priceItems is set.
	 */
	private ArrayList contentItems=null;
	/**
	 * Only the constructor that takes serialItems sets this. onMoreClicked needs it to be
	 * non-null.
	 */
	private ArrayList serialItems;
	/**
	 * Null when the block is built by the first constructor, in which case the click extras carry
	 * null.
	 */
	private String pageId;
	private String blockId;

	public ContentPackageBlock(Context context, String titleValue,
			ArrayList items,boolean isSeparator,
			ArrayList priceItems) {
		super(context, titleValue, items,isSeparator);

		this.localContext = context;
		this.priceItems = priceItems;
		adapter = new PriceListAdapter(this, this.localContext,priceItems);

		// The height is written to listView's current LayoutParams, so listView must already have
		// LayoutParams at this point.
		listView.setAdapter(adapter);
		// The list is sized to show every row at once, with no scrolling. Example: 3 items with a
		// 60px row height give a 180px list.
		int height=(int)this.context.getResources().getDimension(R.dimen.ListItem_height_twoLine_layout);
		// An empty priceItems gives a height of 0, so no rows are visible.
		listView.getLayoutParams().height =height*priceItems.size();
		listView.setVerticalScrollBarEnabled(false);
	}

	public ContentPackageBlock(Context context, String titleValue,
			ArrayList items, boolean isSeparator,
			ArrayList priceItems,String pageId, String blockId) {
		this(context, titleValue,items, isSeparator, priceItems);
		this.pageId = pageId;
		this.blockId = blockId;
		// Sets title again after the chained constructor. title is the value that onMoreClicked
		// sends as BOOKNAME_TAG.
		title=titleValue;
	}
	public ContentPackageBlock(Context context, String titleValue,
			ArrayList items, boolean isSeparator,
			ArrayList priceItems, String pageId,String blockId,
			ArrayList serialItems) {
		this(context, titleValue,items, isSeparator, priceItems);
		this.pageId = pageId;
		this.blockId = blockId;
		this.serialItems=serialItems;
		title=titleValue;
	}

	/**
	 * Callback triggered when a list item is clicked
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener
	 */
	@Override
	protected void onListItemClick(AdapterView parent, View view, int position,
			long id) {

		Intent intent = new Intent(localContext, PhysicalBookAbstract.class);

		if (priceItems != null) {
			// The extra is looked up by id. getItemId returns the position, so id equals the row
			// index.
			intent.putExtra("CONTENT_ID_TAG",((BlockContent) priceItems
					.get((int) id)).getPrice());
		} else if (contentItems != null) {
			intent.putExtra("CONTENT_ID_TAG", ((CatalogItem2) contentItems
					.get((int) id)).getContentId());
		}
		// The page and block ids are added whichever branch ran above.
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		localContext.startActivity(intent);
	}

	/**
	 * 点击查看更多
	 */
	@Override
	public void onMoreClicked() {

		// Sends every item's price together with serialItems. Calling this on a block built
		// without serialItems fails when serialItems.size() is called.
		Intent intent = new Intent(localContext, BlockChapterList.class);
		// The prices are collected in row order. For example, two rows give a two-element list1
		// whose entries are those rows' getPrice values.
		ArrayList<String> mPriceList=new ArrayList<String>();
		for(int i=0;i<priceItems.size();i++){
			mPriceList.add(((BlockContent) priceItems.get(i)).getPrice());
		}
		intent.putExtra("BOOKNAME_TAG",title);
		intent.putStringArrayListExtra("list1",mPriceList);
		// putStringArrayListExtra expects String elements, so serialItems must hold Strings for
		// the receiver to read it.
		intent.putStringArrayListExtra("list",serialItems);
		// The count is sent separately from the list, as the size at the moment of the click.
		intent.putExtra("SERIAL_COUNT_TAG", serialItems.size());
		intent.putExtra("BLOCK_ID_TAG", blockId);
		localContext.startActivity(intent);
	}
}
