/*
 * Builds CatalogListBlock2's rows from BlockItemInfo items, each with an icon, a title and a
 * description. It adds one "more" row after the last item when the item count is at least the
 * block's lowerLimit and below its upperLimit. getCount and getView test that same condition, so
 * the extra position always gets the "more" row, and clicks on that row go to the block's
 * clickListener.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * 列表数据适配器
 * 
 */
final class CatalogAdapter2 extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;
	final CatalogListBlock2 owner;

	public CatalogAdapter2(CatalogListBlock2 thecatalog, Context context,
			ArrayList items) {
		owner = thecatalog;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * Example: lowerLimit 3 and upperLimit 10 give 6 rows for five items, 10 rows for ten items
	 * and 2 rows for two items.
	 */
	@Override
	public int getCount() {
		// 项数在上下限之间时 增加 更多图标列表项
		return items.size() < owner.upperLimit && items.size() >= owner.lowerLimit ? items
				.size() + 1
				: items.size();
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

		final CatalogViewHolder holder = (CatalogViewHolder) view.getTag();
		// 第一个为封面图标
		if (item.iconResId == 0) {
			// An iconResId of 0 means no icon for the item.
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			// Visibility is set explicitly because a recycled row may have been hidden for an
			// earlier item whose iconResId was 0.
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(item.iconResId);
		}
		// 第二个为目录名
		holder.title.setText(item.title);

		// 第四排为简介
		holder.recommend.setText(item.description);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == items.size() && items.size() >= owner.lowerLimit
				&& items.size() < owner.upperLimit) {
			LinearLayout more = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, (ViewGroup) parent, false);
			((TextView) more.findViewById(R.id.more))
					.setText(R.string.more_content);
			more.setOnClickListener(owner.clickListener);
			// The String tag lets getView recognise this view when it comes back as convertView.
			more.setTag("more");
			return more;

		} else {
			// 获取项内容
			BlockItemInfo item = (BlockItemInfo) items.get(position);

			// item的布局View
			View itemLayout = null;

			// 第一次加载
			CatalogViewHolder holder = null;
			if (convertView == null) {
				// 创建ViewHolder 填入信息
				holder = new CatalogViewHolder(this);
				// Inflate 目录项列表布局
				convertView = inflater.inflate(R.layout.catalog_list_block_item,
						parent, false);

			} else {
				// A recycled "more" row uses another layout and has no holder, so a new item row
				// is inflated instead.
				if (convertView.getTag() instanceof String
						&& ((String) convertView.getTag()).equals("more")) {

					holder = new CatalogViewHolder(this);
					convertView = inflater.inflate(
							R.layout.catalog_list_block_item, parent, false);

				} else {
					holder = (CatalogViewHolder) convertView.getTag();
				}

			}

			// Child views are looked up on every call, whether the row is recycled or not, and the
			// holder is then stored as the tag that bindView reads.
			holder.icon = (ImageView) convertView
					.findViewById(R.id.catalog_list_item_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.catalog_list_item_name);
			holder.recommend = (TextView) convertView
					.findViewById(R.id.catalog_list_item_recommend);
			convertView.setTag(holder);
			bindView(convertView, item);

			itemLayout = convertView;
			return itemLayout;
		}
	}
}
