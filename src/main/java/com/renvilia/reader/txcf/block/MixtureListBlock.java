/*
 * A list block that shows mixed text and picture items through MixtureListAdapter inside the
 * single_list_block layout. Construction wires the inner ListView to the adapter and to a
 * MixtureItemClickListener, which opens the reader for a row. The caller's click listener serves
 * the trailing more row, and onMoreClicked opens PaperMoreActionView. The adapter reads maxCount,
 * minCount and clickListener from this block. It adds each bound row holder to holders, which
 * release() uses to recycle cover bitmaps.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * 
 * 文图混编的block
 */
public class MixtureListBlock extends BaseBlock {
	private AbsListView.OnScrollListener scrollListener = null;
	View.OnClickListener clickListener = null;
	int maxCount = 0;
	int minCount = 0;
	private int startIndex = 0;
	private int endIndex = 0;
	// 所有显示在前台的MixtureViewHolder
	ArrayList holders = new ArrayList();
	ListView listView;
	private MixtureListAdapter mixtureAdapter;
	private int coverHeight;
	private int itemHeight;
	private String catalogId;
	private ArrayList items;
	String changeTitle;

	public MixtureListBlock(Context context, String titleValue,
			boolean isSeparator, ArrayList items, String catalogId,
			View.OnClickListener clickListener,
			AbsListView.OnScrollListener scrollListener, int maxCount,
			int minCount, int orientation, String changeTitle) {
		super(context, titleValue, isSeparator, catalogId);

		// container is read right after the base constructor, so it must already be inflated by
		// then. The adapter is created before the counts are stored, which works because it reads
		// them from this block only when asked for rows.
		listView = (ListView) container.findViewById(R.id.block_inner_list);

		this.mixtureAdapter = new MixtureListAdapter(this, this.context, items, listView);
		this.catalogId = catalogId;
		this.items = items;
		this.scrollListener = scrollListener;
		this.clickListener = clickListener;
		this.maxCount = maxCount;
		this.minCount = minCount;
		this.adapter = this.mixtureAdapter;
		this.changeTitle = changeTitle;
		setupList();
	}

	/**
	 * 
	 * @param pageId
	 *            title page id
	 * @param blockId
	 *            title block id
	 */
	public MixtureListBlock(Context context, String titleValue,
			boolean isSeparator, ArrayList items, String catalogId,
			View.OnClickListener clickListener,
			AbsListView.OnScrollListener scrollListener, int maxCount,
			int minCount, String pageId, String blockId, String changeTitle) {
		this(context, titleValue, isSeparator, items, catalogId, clickListener,
				scrollListener, maxCount, minCount, 0, changeTitle);
		// These are set after the delegated constructor has already run setupList; the click
		// listener reads pageId and subtitle at tap time, so it still sees these values.
		this.pageId = pageId;
		this.subtitle = blockId;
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
		Intent intent = new Intent(context, PaperMoreActionView.class);
		intent.putExtra("blockID", subtitle);
		intent.putExtra("blockType", blockId);
		intent.putExtra("blockName", title);
		intent.putExtra("CATALOGID", catalogId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", subtitle);
		intent.putExtra("CHANGE_TITLE", changeTitle);
		context.startActivity(intent);

	}

	/**
	 * Sets up the inner list view: sizes, listeners and adapter.
	 */
	public void setupList() {
		coverHeight = (int) context.getResources().getDimension(
				R.dimen.ListItem_cover_height_layout);
		itemHeight = (int) context.getResources().getDimension(
				R.dimen.ListItem_height_layout);
		listView.setFocusable(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(mixtureAdapter);

		listView.setOnItemClickListener(new MixtureItemClickListener(this));
	}

	@Override
	public void onRefresh() {
		mixtureAdapter.notifyDataSetChanged();
	}

	@Override
	public void release() {
		// 资源回收
		if (holders != null) {
			for (int i = 0; i < holders.size(); i++) {
				// Assumes each holder's icon holds a BitmapDrawable or nothing. A bitmap that is
				// already recycled, for example through a holder listed twice, is skipped.
				BitmapDrawable bd = (BitmapDrawable) ((MixtureViewHolder) holders
						.get(i)).icon.getDrawable();
				if (null != bd) {
					if (null != bd.getBitmap()) {
						if (!bd.getBitmap().isRecycled()) {
							bd.getBitmap().recycle();
							((MixtureViewHolder) holders.get(i)).icon
									.setImageBitmap(null);
						}
					}
				}
			}
			holders.clear();
			// Nulling the list makes a second release() skip the loop.
			holders = null;
		}

		// onRefresh must not run after release, because it uses the adapter cleared here.
		mixtureAdapter = null;
		listView = null;
		catalogId = null;
		super.release();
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
			// Selects the last row, which is the more row when one is shown: four rows give
			// selection 3.
			listView.setSelection(listView.getCount() - 1);
		}
	}
}
