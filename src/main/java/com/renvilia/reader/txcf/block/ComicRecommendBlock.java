/*
 * Shows comic recommendations as a list inside a scroll view, with an alert line above it.
 * setupList sizes the list to hold every item and caps the scroll view at four rows. It then
 * attaches listeners so a tap opens the book and a drag is consumed by the list's touch listener
 * instead of scrolling the list.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class ComicRecommendBlock extends BaseBlock {
	ListView listView;
	private ComicRecommendAdapter recommendAdapter;
	private int itemHeight;
	private TextView alertText;
	private ScrollView scrollView;
	private String alertMessage = "";
	/**
	 * Above this many items the scroll view stops growing and scrolls instead.
	 */
	private int maxVisibleItems = 4;
	/**
	 * These page and block IDs are sent with every tap on a comic item; release sets them to null.
	 */
	String comicPageId = "-22";
	String comicBlockId = "-1";

	public ComicRecommendBlock(Context context, String title, boolean enableMore, ArrayList itemList,String text){
		// Without a catalog ID, the block uses "0".
		this(context, title,enableMore, itemList,text,"0");
	}
	
	public ComicRecommendBlock(Context context, String title,
			boolean enableMore, ArrayList itemList, String text,String catalogId) {
		super(context, title, enableMore,catalogId);
		recommendAdapter = new ComicRecommendAdapter(this.context, itemList);
		alertMessage = text;
		setupList();
	}

	private void setupList() {
		itemHeight = (int) this.context.getResources().getDimension(
				R.dimen.block_inner_list_recommend_item_height);

		alertText = (TextView) this.container.findViewById(R.id.alert_text_recommend);
		alertText.setText(alertMessage);
		
		listView = (ListView) this.container
				.findViewById(R.id.block_inner_list_recommend);

		listView.setAdapter(recommendAdapter);
		listView.setDivider(null);
		listView.setDividerHeight((int)this.context.getResources().getDimension(
				R.dimen.block_inner_list_recommend_marginTop));
		LayoutParams lp = listView.getLayoutParams();
		// The list is made tall enough for all rows, so it never scrolls by itself. For example, 6
		// items give 6 item heights.
		lp.height = itemHeight * recommendAdapter.getCount();
		
		scrollView = (ScrollView)this.container.findViewById(R.id.comic_recommend_present_scrollview);
		
		// With 6 items the scroll view is 4 item heights tall and scrolls the rest. With 3 items
		// it is 3 item heights plus the bottom margin.
		if (recommendAdapter.getCount() > maxVisibleItems) {
			LayoutParams svlp = scrollView.getLayoutParams();
			svlp.height = (int)this.context.getResources().getDimension(
					R.dimen.block_inner_list_recommend_item_height) * maxVisibleItems;
		} else {
			LayoutParams svlp = scrollView.getLayoutParams();
			svlp.height = (int)this.context.getResources().getDimension(
					R.dimen.block_inner_list_recommend_item_height) * recommendAdapter.getCount() +
					(int)this.context.getResources().getDimension(
							R.dimen.block_inner_list_recommend_marginDown);
		}
		
		listView.setOnItemClickListener(new ComicRecommendItemClick(this));
		listView.setOnTouchListener(new ComicRecommendTouchListener(this));
	}

	@Override
	protected void initHeader() {
		
		this.container = (LinearLayout)inflater.inflate(R.layout.comic_recommend_block, null);
	}

	@Override
	public void onMoreClicked() {
		// 暂无更多
	}

	@Override
	public void release() {
		super.release();
		listView =null;
		recommendAdapter = null;
		comicPageId = null;
		comicBlockId = null;
	}
}
