/*
 * Builds author rows for TextAuthorBlock's list. Each row shows a button with the author name cut
 * to four characters, which opens the author page, and a text with the work name. One "more" row
 * is added after the items when their count is at least TextAuthorBlock.moreLower and below
 * moreUpper. These static limits and the static click listener are shared with every
 * TextAuthorBlock.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * 文字作者列表适配器
 * 
 */
final class TextAuthorAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;

	public TextAuthorAdapter(Context context, ArrayList items,
			ListView listView) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * Example: moreLower 2 and moreUpper 8 give 5 rows for four items and 8 rows for eight items;
	 * with both limits still 0, no "more" row appears.
	 */
	@Override
	public int getCount() {
		// 项数在上下限之间时 增加 更多图标列表项
		return items.size() < TextAuthorBlock.moreUpper
				&& items.size() >= TextAuthorBlock.moreLower ? items.size() + 1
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
	protected void bindView(View view, BlockItemInfo item, int position) {

		final TextAuthorViewHolder holder = (TextAuthorViewHolder) view
				.getTag();

		// 作者名，最多显示4个字
		String authorString = item.title;
		// Titles longer than four characters keep only the first four, so "Alexander" shows as
		// "Alex"; a null title is passed to setText unchanged.
		if (authorString != null && authorString.length() > 4) {
			authorString = authorString.substring(0, 4);
		}
		
		holder.button.setText(authorString);
		// 点击作者按钮进入作者介绍
		holder.button.setOnClickListener(new AuthorClickListener(this,item));

		// 第2个为作品名称
		String titleString = item.name;
		holder.text.setText(titleString);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == items.size() && items.size() >= TextAuthorBlock.moreLower
				&& items.size() < TextAuthorBlock.moreUpper) {
			LinearLayout more = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, (ViewGroup) parent, false);
			// The "more" row gets the same ListItem_height_layout height that TextAuthorBlock
			// multiplies by getCount, so the computed list height covers it.
			more.getLayoutParams().height = (int)context.getResources().getDimension(R.dimen.ListItem_height_layout);
			((TextView) more.findViewById(R.id.more))
					.setText(R.string.more_content);
			more.setOnClickListener(TextAuthorBlock.moreClickListener);
			more.setTag("more");
			return more;

		} else {
			// 获取项内容
			BlockItemInfo item = (BlockItemInfo) items.get(position);

			// item的布局View
			View itemLayout = null;

			TextAuthorViewHolder holder = null;
			if (convertView == null) {
				// 创建ViewHolder 填入信息
				holder = new TextAuthorViewHolder();
				// Inflate 目录项列表布局
				convertView = inflater.inflate(
						R.layout.text_author_block_item, parent, false);

			} else {
				// A recycled "more" row has another layout and a String tag, so a new item row is
				// inflated instead.
				if (convertView.getTag() instanceof String
						&& ((String) convertView.getTag()).equals("more")) {
					convertView = inflater.inflate(
							R.layout.text_author_block_item, parent, false);
					holder = new TextAuthorViewHolder();

				} else {
					holder = (TextAuthorViewHolder) convertView.getTag();
				}

			}
			holder.button = (Button) convertView
					.findViewById(R.id.text_author_anthor_button);
			// A focusable Button inside a row keeps the ListView from delivering item clicks, so
			// focus is turned off here.
			holder.button.setFocusable(false);
			holder.text = (TextView) convertView
					.findViewById(R.id.text_author_book_text);
			convertView.setTag(holder);
			bindView(convertView, item, position);
			convertView.setBackgroundResource(R.drawable.list_item_bg);
			itemLayout = convertView;
			return itemLayout;
		}
	}
}
