/*
 * Feeds a list view one text row per BlockItemInfo, showing its contentName. While fewer items are
 * loaded than authorIntroduce.totalRecords, it adds a trailing "more" row. getCount and getView
 * apply the same test, so that extra row always sits at position items.size(). Every call inflates
 * a new row instead of reusing convertView, and each data row gets a BookAbstractClickListener
 * built with its position.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

final class AuthorIntroduceAdapter extends BaseAdapter {

	final AuthorIntroduce authorIntroduce;
	protected LayoutInflater inflater;
	protected Context context;
	protected ArrayList items;

	public AuthorIntroduceAdapter(AuthorIntroduce page, Context context,
			ArrayList items) {
		this.authorIntroduce = page;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	protected void bindItem(View v, BlockItemInfo item) {
		// Relies on getView having set a TextHolder as the tag just before this call, so any view
		// tagged otherwise would fail the cast.
		TextHolder holder = (TextHolder) v.getTag();
		holder.label.setText(item.contentName);

	}



	public int getCount() {
		// Example: 20 items loaded out of 35 gives 21 rows, the last being the more row, while 35
		// out of 35 gives exactly 35.
		if (items.size() < authorIntroduce.totalRecords)
			return items.size() + 1;
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The more row is tagged with the string "more" so it can be told apart from data rows,
		// whose tag is a TextHolder.
		if (items.size() == position
				&& items.size() < authorIntroduce.totalRecords) {
			LinearLayout item = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, parent, false);
			((TextView) item.findViewById(R.id.more))
					.setText(R.string.more_content);
			item.setTag("more");
			view = item;
		} else {
			BlockItemInfo item = (BlockItemInfo) items.get(position);
			TextHolder holder = new TextHolder(this);

			view = inflater.inflate(R.layout.text_list_item2, parent,
					false);
			holder.label = (TextView) view
					.findViewById(R.id.text_list_item);
			view.setTag(holder);
			bindItem(view, item);
			view.setFocusable(false);

			view.setOnClickListener(new BookAbstractClickListener(this,
					position));
		}
		return view;
	}

}
