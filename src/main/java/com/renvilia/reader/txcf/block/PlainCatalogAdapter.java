/*
 * Builds catalog rows for CatalogListBlock2 without any "more" row, so getCount is simply the item
 * count. Each getView call inflates a new catalog_list_block_item2 row, fills a
 * PlainCatalogViewHolder and binds the item. It then attaches a PlainCatalogItemClickListener
 * holding the row's position, so taps are handled per row rather than through the ListView's item
 * listener.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.Logger;

import java.util.ArrayList;

/**
 * 目录列表数据适配器（不含更多项）
 * 
 */
final class PlainCatalogAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;
	final CatalogListBlock2 owner;

	public PlainCatalogAdapter(CatalogListBlock2 thecatalog, Context context,
			ArrayList items) {
		owner = thecatalog;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* 绑定数据 */
	protected void bindView(View view, BlockItemInfo item) {

		final PlainCatalogViewHolder holder = (PlainCatalogViewHolder) view
				.getTag();
		// 第一个为封面图标
		if (item.iconResId == 0) {
			// The else branch does not restore visibility; since getView inflates a new row on
			// every call, no row arrives here already hidden.
			holder.icon.setVisibility(View.INVISIBLE);
		} else
			holder.icon.setImageResource(item.iconResId);
		// 第二个为目录名
		holder.title.setText(item.title);

		// 第四排为简介
		holder.recommend.setText(item.description);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取项内容
		BlockItemInfo item = (BlockItemInfo) items.get(position);
		Logger.logError("calsdf", "3");

		// item的布局View
		View itemLayout = null;

		// convertView is ignored and replaced by a fresh inflation each time, so a holder is never
		// reused between rows.
		PlainCatalogViewHolder holder = null;

		// 创建ViewHolder 填入信息
		holder = new PlainCatalogViewHolder(this);
		// Inflate 目录项列表布局
		convertView = inflater.inflate(R.layout.catalog_list_block_item2,
				parent, false);
		holder.icon = (ImageView) convertView
				.findViewById(R.id.catalog_list_item_icon);
		holder.title = (TextView) convertView
				.findViewById(R.id.catalog_list_item_name);
		holder.recommend = (TextView) convertView
				.findViewById(R.id.catalog_list_item_recommend);
		convertView.setTag(holder);
		bindView(convertView, item);

		itemLayout = convertView;
		itemLayout.setBackgroundResource(R.drawable.list_item_bg);
		// The listener keeps this position and reads the item from items when it is clicked.
		itemLayout.setOnClickListener(new PlainCatalogItemClickListener(this,position));
		return itemLayout;
	}
}
