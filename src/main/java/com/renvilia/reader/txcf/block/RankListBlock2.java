/*
 * A ranking list block that builds two adapters over the same items. The list view shows
 * RankListAdapter, while RankNumberedAdapter is stored in the base class's listAdapter field. kind
 * decides which abstract screen RankItemClickListener2 opens for a row. It is also passed as the
 * tab type when onMoreClicked opens RankMore with the catalog id, rank type, rank time and block
 * name.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.RankMore;

import java.util.ArrayList;

/**
 * 
 * 排行居列表式样
 */
public class RankListBlock2 extends BaseBlock {

	private RankListAdapter rankAdapter;
	private RankNumberedAdapter numberedAdapter;

	private int itemHeight;

	ListView listView;

	private String catalogId;
	private String blockName;
	private String tag = "RankBlock";
	private String tabRankType, tabRankTime;
	int kind;

	public RankListBlock2(Context context, String titleValue,
			boolean isSeparator, ArrayList items, String catalogId,
			String tabRankType, String tabRankTime, int kind,
			String pageId, String blockId, int more) {
		super(context, titleValue, isSeparator, catalogId);
		rankAdapter = new RankListAdapter(this.context, items);
		// Both adapters share the same items list, so both see any change to it.
		numberedAdapter = new RankNumberedAdapter(this, this.context, items);
		listAdapter = numberedAdapter;
		blockName = titleValue;
		this.catalogId = catalogId;
		this.tabRankType = tabRankType;
		this.tabRankTime = tabRankTime;
		this.kind = kind;
		this.pageId = pageId;
		this.subtitle = blockId;
		Logger.logInfo(tag, "kind: " + kind);

		setupList();

	}

	private void setupList() {

		itemHeight = (int) context.getResources().getDimension(
				R.dimen.ListItem_height_layout);

		// container is read here, so it must be set by the time the base constructor returns.
		listView = (ListView) container.findViewById(R.id.block_inner_list);

		listView.setFocusable(false);

		listView.setAdapter(rankAdapter);

		listView.setOnItemClickListener(new RankItemClickListener2(this));
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(
				R.layout.single_list_block, null);
	}

	/**
	 * 点击查看更多
	 * 
	 */
	@Override
	public void onMoreClicked() {

		String tabType = String.valueOf(kind);
		Intent intent = new Intent(context, RankMore.class);
		intent.putExtra("catalogId", catalogId);
		intent.putExtra("tab_type", tabType);
		intent.putExtra("tab_ranktime", tabRankTime);
		intent.putExtra("tab_ranktype", tabRankType);
		intent.putExtra("blockName", blockName);
		context.startActivity(intent);

	}

	public void updateListHeight() {
		// Needs setupList to have set itemHeight and listView. The height is one item height per
		// rank row, so ten rows of 60 pixels give 600.
		listView.getLayoutParams().height = itemHeight * rankAdapter.getCount();

	}

	@Override
	public void release() {
		// updateListHeight must not be called after this, because listView and rankAdapter are
		// cleared below.
		super.release();
		rankAdapter = null;
		numberedAdapter = null;
		listView = null;
		catalogId = null;
		tabRankType = null;
		tabRankTime = null;
	}

	@Override
	public void onPause() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		if (listView != null) {
			// Selects the last rank row; the null check skips this once release has run.
			listView.setSelection(listView.getCount() - 1);
		}
	}

}
