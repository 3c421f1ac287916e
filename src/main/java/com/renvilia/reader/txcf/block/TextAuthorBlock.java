/*
 * Shows authors and their works in one ListView inside the single_list_block container, backed by
 * TextAuthorAdapter. The long constructor stores the "more" row's click listener and limits in
 * static fields that the adapter reads. setupList attaches the adapter, scroll listener and item
 * click listener to the list. updateListHeight sizes the list from the row height and the
 * adapter's count, and onMoreClicked opens MoreActionView.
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

/**
 * 文字作者列表块
 * 
 */
public class TextAuthorBlock extends BaseBlock {
	private AbsListView.OnScrollListener scrollListener = null;
	/**
	 * This initializer runs after the BaseBlock constructor returns, so container must already be
	 * set by then.
	 */
	ListView listView = (ListView) container.findViewById(R.id.block_inner_list);
	/**
	 * Static, so these are shared by every TextAuthorBlock and TextAuthorAdapter, and each call of
	 * the long constructor overwrites them; the short constructor leaves earlier values in place.
	 */
	static View.OnClickListener moreClickListener = null;
	static int moreUpper = 0;
	static int moreLower = 0;
	private TextAuthorAdapter authorAdapter;
	String catalogId;
	private int itemHeight;

	/**
	 * Sets no scroll listener or "more" settings, so the static values from any earlier block
	 * still apply.
	 */
	public TextAuthorBlock(Context context, String blockName,
			ArrayList infoList, String catalogIdString, boolean clickable,
			int blockID) {
		super(context, blockName, clickable, catalogIdString);
		authorAdapter = new TextAuthorAdapter(this.context,
				infoList, listView);
		catalogId = catalogIdString;
		this.adapter = authorAdapter;
		setupList();
	}

	public TextAuthorBlock(Context context, String blockName,
			ArrayList infoList, String catalogIdString, boolean clickable,
			View.OnClickListener listener, AbsListView.OnScrollListener scrollListener,
			int upper, int lower, String id, String blockid) {
		super(context, blockName, clickable, catalogIdString);
		authorAdapter = new TextAuthorAdapter(this.context,
				infoList, listView);
		catalogId = catalogIdString;
		this.scrollListener = scrollListener;
		moreClickListener = listener;
		moreUpper = upper;
		moreLower = lower;
		this.adapter = authorAdapter;
		setupList();
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block,
				null);
	}

	@Override
	public void onMoreClicked() {
		// 点击"更多"按钮
		Intent intent = new Intent(context, MoreActionView.class);
		intent.putExtra("blockID", subtitle);
		intent.putExtra("blockType", blockId); // blockId为自编，用来表示block类型。
		intent.putExtra("blockName", title);
		intent.putExtra("CATALOGID", catalogId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", subtitle);
		context.startActivity(intent);
	}

	/**
	 * Needs setupList to have set itemHeight. For example, four items plus a "more" row at 60
	 * pixels give 300.
	 */
	public void updateListHeight() {
		// 设置高度
		listView.getLayoutParams().height = itemHeight * authorAdapter.getCount();
	}

	public void setupList() {
		itemHeight = (int) context.getResources().getDimension(
				R.dimen.ListItem_height_layout);
		// 取消ListView得到焦点
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(authorAdapter);
		listView.setOnItemClickListener(new TextAuthorItemClickListener(this));
	}

	@Override
	public void onRefresh() {
		authorAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void release() {
		super.release();
		listView = null;
		authorAdapter = null;
	}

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
