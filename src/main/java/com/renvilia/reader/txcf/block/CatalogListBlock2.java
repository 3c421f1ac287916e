/*
 * Shows a block with one ListView of catalog items, found by setupList in the container that
 * initHeader inflates. setupList attaches CatalogAdapter2 and the item, long-click and scroll
 * listeners to that list, and reads the row height. PlainCatalogAdapter is built over the same
 * item list and kept as listAdapter. Item taps open a book abstract screen, while onMoreClicked
 * picks a boutique screen or MoreActionView from blockId and typeCode. typeCode, catalogId and
 * catalogKey are set after setupList, which is enough since only click handling reads them.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.BoutiqueMonthDetail_New;
import com.renvilia.reader.myspace.BoutiqueNewsletterMore;
import com.renvilia.reader.myspace.BoutiqueSalesDetail;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.Logger;

import java.util.ArrayList;

/**
 * 目录列表块
 * 
 */
public class CatalogListBlock2 extends BaseBlock {

	/**
	 * Stays null when the short constructor is used, so the list then has no scroll listener.
	 */
	private AbsListView.OnScrollListener scrollListener = null;
	ListView listView = null;
	View.OnClickListener clickListener = null;
	/**
	 * CatalogAdapter2 adds the "more" row, whose clicks go to clickListener, only when the item
	 * count is at least lowerLimit and below upperLimit. The short constructor leaves both limits
	 * at 0, so no count qualifies.
	 */
	int upperLimit = 0;
	int lowerLimit = 0;
	private CatalogAdapter2 catalogAdapter;
	private PlainCatalogAdapter plainAdapter;
	/**
	 * Pixel height of one row. updateListHeight multiplies it by catalogAdapter.getCount(), which
	 * includes any "more" row, so five items plus that row at 60 pixels would give 360.
	 */
	private int itemHeight;
	private String typeCode;
	private String catalogId;
	/**
	 * Compared with "47" by the item click listeners to choose the physical book screen, and
	 * passed on as the "CATALOGID" extra by onMoreClicked.
	 */
	String catalogKey;

	public CatalogListBlock2(Context context, String blockName,
			ArrayList info, String temp, String catalogId, boolean clickable,
			String catalogIdkey, int blockID) {
		this(context, blockName, info, temp, catalogId, clickable, catalogIdkey, 0,
				null, null, 0, blockID);
	}

	public CatalogListBlock2(Context context, String blockName,
			ArrayList info, String temp, String catalogId, boolean clickable,
			String catalogIdkey, int blockID, AbsListView.OnScrollListener scrollListener,
			View.OnClickListener listener, int upperLimit) {
		super(context, blockName, clickable, catalogId);
		// catalogAdapter must exist before setupList runs, because setupList attaches it to the list.
		catalogAdapter = new CatalogAdapter2(this, this.context,
				info);
		this.scrollListener = scrollListener;
		clickListener = listener;
		this.upperLimit = blockID;
		this.lowerLimit = upperLimit;
		this.adapter = catalogAdapter;
		// Both adapters hold the same info list object, so changes to that list reach either
		// adapter.
		plainAdapter = new PlainCatalogAdapter(
				this, this.context, info);
		this.listAdapter = plainAdapter;
		setupList(info);
		this.typeCode = temp;
		this.catalogId = catalogId;
		this.catalogKey = catalogIdkey;
	}

	public CatalogListBlock2(Context context, String blockName,
			ArrayList info, String temp, String catalogId, boolean clickable,
			String metaCatalogId, int upperLimit,
			AbsListView.OnScrollListener scrollListener, View.OnClickListener listener,
			int lowerLimit, int blockID) {
		super(context, blockName, clickable, catalogId);
		catalogAdapter = new CatalogAdapter2(this, this.context,
				info);
		this.scrollListener = scrollListener;
		clickListener = listener;
		this.upperLimit = upperLimit;
		this.lowerLimit = lowerLimit;
		this.adapter = catalogAdapter;
		plainAdapter = new PlainCatalogAdapter(
				this, this.context, info);
		this.listAdapter = plainAdapter;
		setupList(info);
		this.typeCode = temp;
		this.catalogId = catalogId;
		this.catalogKey = metaCatalogId;
	}

	/**
	 * pageId and subtitle are set after the delegated constructor has attached the list; the click
	 * handlers read them only when a tap happens.
	 */
	public CatalogListBlock2(Context context, String blockName,
			ArrayList info, String temp, String catalogId, boolean clickable,
			String catalogIdkey, int blockID, AbsListView.OnScrollListener scrollListener,
			View.OnClickListener listener, int upperLimit, String string,
			String blockId) {
		this(context, blockName, info, temp, catalogId, clickable, catalogIdkey, blockID,
				scrollListener, listener, upperLimit);
		this.pageId = string;
		this.subtitle = blockId;
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block,
				null);
	}

	/**
	 * 初始化列表容器
	 * 
	 * @param info
	 */
	public void setupList(ArrayList info) {
		// Reads the row height that updateListHeight multiplies by the row count.
		itemHeight = (int) context.getResources().getDimension(
				R.dimen.ListItem_height_layout);
		listView = (ListView) container.findViewById(R.id.block_inner_list);
		// 取消ListView得到焦点
		listView.setFocusable(false);
		listView.setAdapter(catalogAdapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new CatalogItemClickListener3(this));
		listView.setOnItemLongClickListener(new CatalogItemLongClickListener(
				this));
	}

	@Override
	public void onMoreClicked() {
		// Block type "11" opens a boutique screen chosen by typeCode and does nothing when
		// typeCode is null. Every other block type opens MoreActionView.
		if (this.blockId.equalsIgnoreCase("11")) {
			if (typeCode != null) {
				Intent intent = null;
				Logger.logError("CatalogListBlock", "mCatalogId:" + catalogId);
				// Integer.parseInt throws NumberFormatException for a non-numeric typeCode, and it
				// is not caught here. Example: "2" opens BoutiqueNewsletterMore, "4" opens
				// BoutiqueMonthDetail_New with CHANGE_TITLE false, and "5" reaches default and
				// opens the same screen without that extra.
				switch (Integer.parseInt(typeCode)) {
				case 1:
				case 2:
					intent = new Intent(context,BoutiqueNewsletterMore.class);
					intent.putExtra("CATALOG_ID_TAG", catalogId);
					intent.putExtra("CONTENT_ID_TAG", subtitle);
					intent.putExtra("TITLE_TAG", title);
					intent.putExtra("PAGE_ID_TAG", pageId);
					intent.putExtra("BLOCK_ID_TAG", subtitle);
					intent.putExtra("CATALOGID", catalogKey);
					context.startActivity(intent);
					break;
				case 3:
				case 4:
					intent = new Intent(context,BoutiqueMonthDetail_New.class);
					intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", title);
					intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", catalogId);
					intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", subtitle);
					intent.putExtra("CHANGE_TITLE", false);
					intent.putExtra("PAGE_ID_TAG", pageId);
					intent.putExtra("BLOCK_ID_TAG", subtitle);
					intent.putExtra("CATALOGID", catalogKey);
					context.startActivity(intent);
					break;
				case 6:
					intent = new Intent(context, BoutiqueSalesDetail.class);
					intent.putExtra("CATALOGID_TAG", catalogId);
					intent.putExtra("BLOCKID_TAG", subtitle);
					intent.putExtra("TITLE_TAG", title);
					intent.putExtra("PAGE_ID_TAG", pageId);
					intent.putExtra("BLOCK_ID_TAG", subtitle);
					intent.putExtra("CATALOGID", catalogKey);
					context.startActivity(intent);
					break;
				default:
					intent = new Intent(context, BoutiqueMonthDetail_New.class);
					intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", title);
					intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", catalogId);
					intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", subtitle);
					intent.putExtra("PAGE_ID_TAG", pageId);
					intent.putExtra("BLOCK_ID_TAG", subtitle);
					intent.putExtra("CATALOGID", catalogKey);
					context.startActivity(intent);
					break;
				}

			}
		} else {
			Intent intent = new Intent(context, MoreActionView.class);
			intent.putExtra("blockID", subtitle);
			intent.putExtra("blockType", blockId); // blockId为自编，用来表示block类型。
			intent.putExtra("blockName", title);
			intent.putExtra("CATALOGID", catalogKey);
			intent.putExtra("PAGE_ID_TAG", pageId);
			intent.putExtra("BLOCK_ID_TAG", subtitle);
			context.startActivity(intent);
		}
	}

	/**
	 * 按列表项数设置列表高度
	 */
	public void updateListHeight() {
		// 设置高度
		listView.getLayoutParams().height = itemHeight * catalogAdapter.getCount();
	}
	
	
	@Override
	public void release() {
		// The base release runs first. Afterwards only onPause and onResume check listView for
		// null, so no other method should run on a released block.
		super.release();
		listView = null;
		catalogAdapter = null;
		plainAdapter = null;
		scrollListener = null;
		clickListener = null;
		typeCode = null;
		catalogId = null;
		catalogKey = null;
	}

	/**
	 * Pausing scrolls back to the first row, and resuming selects the last row, counting any
	 * "more" row.
	 */
	@Override
	public void onPause() {
		if (listView != null)
			listView.setSelection(0);
	}

	@Override
	public void onResume() {
		if (listView != null)
			listView.setSelection(listView.getCount() - 1);
	}
}
