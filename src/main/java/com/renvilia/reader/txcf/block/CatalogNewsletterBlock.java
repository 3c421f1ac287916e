/*
 * Shows catalog newsletter items in the single list of a single_list_block layout through a
 * CatalogNewsletterAdapter. The list is neither focusable nor clickable and has no item listener;
 * taps are handled by each row's text views. The "more" action opens RankOtherPage with catalogId,
 * the title and otherId. updateListHeight sizes the list from cellHeight and the row count, and
 * onPause and onResume move the selection to the first or last row.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.RankOtherPage;

import java.util.ArrayList;

/**
 * 栏目列表Block
 */
public class CatalogNewsletterBlock extends BaseBlock
{
	/** 列表视图 */
    private ListView listView;
	/** 列表中每项高度 */
	private int cellHeight;
	/** 列表数据适配器 */
    private CatalogNewsletterAdapter newsletterAdapter;
	
	private String catalogId;
	/** 为上下文对象增加一个别名 **/
    private Context blockContext;
	
	private String otherId;

	public CatalogNewsletterBlock(Context context, String title, ArrayList sourceItems, String catalogId, boolean hideTitle, String otherId, int isHot)
    {
		super(context, title, hideTitle);
		newsletterAdapter = new CatalogNewsletterAdapter(this, this.context, sourceItems);
		this.catalogId = catalogId;
		blockContext = context;
		this.otherId = otherId;
		initList();
	}

	private void initList() {
		// Set before updateListHeight can use it.
		cellHeight = (int) context.getResources().getDimension(R.dimen.CatalogNewsletterListItem_height);
		listView = (ListView) container.findViewById(R.id.block_inner_list);
		listView.setFocusable(false);
		listView.setAdapter(newsletterAdapter);
		listView.setFocusableInTouchMode(false);
		listView.setFocusable(false);
		// No item click listener is set; taps reach the listeners on each row's text views.
		listView.setClickable(false);
	}
	
	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
	}
	
	@Override
	public void onMoreClicked() {
		// Nothing opens when catalogId is null or empty, including after release.
		if (catalogId != null) {
			if (catalogId.length() > 0) {
				Intent moreIntent = new Intent(context, RankOtherPage.class);
				moreIntent.putExtra("catalogID", catalogId);
				moreIntent.putExtra("catalogName", title);
				moreIntent.putExtra("mOtherID", otherId);
				context.startActivity(moreIntent);
			}
		}
	}
	
	public void updateListHeight() {
		// With 5 items this sets the height to 5 * cellHeight pixels.
		listView.getLayoutParams().height = cellHeight * newsletterAdapter.getCount();
	}
	
	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		super.release();
		listView = null;
		newsletterAdapter = null;
		catalogId = null;
	}

	@Override
	public void onPause() {
		// After release listView is null and this and onResume do nothing.
		if (null != listView) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		if (null != listView) {
			listView.setSelection(listView.getCount() - 1);
		}
	}
}
