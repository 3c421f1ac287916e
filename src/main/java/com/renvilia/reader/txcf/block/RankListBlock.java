/*
 * Lists rank catalog names in a single_list_block through a CatalogNameAdapter and sends row taps
 * to RankItemClickListener, which reads listView, otherId, subtitle and pageId from this block.
 * The subtitle argument is kept as catalogId and the title as catalogName; both feed the "more"
 * action that opens RankOtherPage. updateListHeight sizes the list from cellHeight and the item
 * count, and release clears the list, adapter and ids.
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
 * 排行包月列表Block
 */
public class RankListBlock extends BaseBlock
{
	/** 列表视图 */
    ListView listView;
	/** 列表中每项高度 */
	private int cellHeight;
	/**
	 * Also read by RankItemClickListener, which sends it as "CATALOGID" for the default item type.
	 */
	String otherId = null;
	/** 为上下文对象增加一个别名 **/
    private Context blockContext;
	/** 列表数据适配器 */
	private CatalogNameAdapter catalogNameAdapter;
	/** 排行榜id */
	private String catalogId;
	private String catalogName;

	public RankListBlock(Context context, String title, ArrayList sourceItems, boolean hideTitle, String subtitle, String otherId, int isHot)
    {
		super(context, title, hideTitle);
		blockContext = context;
		catalogNameAdapter = new CatalogNameAdapter(this.context, sourceItems);
		this.otherId = otherId;
		// The superclass gets no subtitle here; the argument is only kept as catalogId.
		catalogId = subtitle;
		catalogName = title;
		initList();
	}

	
	private void initList() {
		// Must be read before updateListHeight multiplies it by the row count.
		cellHeight = (int) context.getResources().getDimension(R.dimen.ListItem_height);
		listView = (ListView) container.findViewById(R.id.block_inner_list);
		listView.setFocusable(false);
		listView.setAdapter(catalogNameAdapter);
		listView.setOnItemClickListener(new RankItemClickListener(this));
	}
	
	
	
	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
	}

	@Override
	public void onMoreClicked() {
		// Nothing opens when catalogId is null or empty, which includes after release.
		if (catalogId != null) {
			if (catalogId.length() > 0) {
				Intent moreIntent = new Intent(context, RankOtherPage.class);
				moreIntent.putExtra("catalogID", catalogId);
				moreIntent.putExtra("catalogName", catalogName);
				moreIntent.putExtra("mOtherID", otherId);
				context.startActivity(moreIntent);
			}
		}
	}

	public void updateListHeight() {
		// 6 items give 6 * cellHeight.
		listView.getLayoutParams().height = cellHeight * catalogNameAdapter.getCount();
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		super.release();
		listView = null;
		catalogNameAdapter = null;
		catalogId = null;
		otherId = null;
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
