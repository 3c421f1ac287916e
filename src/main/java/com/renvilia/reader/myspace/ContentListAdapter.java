/*
 * Turns a list of BlockItemInfo entries into rows that show each title. While the list holds fewer
 * entries than the activity's totalCount, it adds one extra "more" row at the end. Each title row
 * gets an ItemViewHolder2 as its tag, so bindText can fill it, and an OpenAbstractClickListener
 * for its position.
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

final class ContentListAdapter extends BaseAdapter {

	final MagzineIntroduce activity;
	protected Context context;
	protected ArrayList items;
	protected LayoutInflater inflater;

	public ContentListAdapter( MagzineIntroduce activity,Context context, ArrayList objects) {
		super();
		this.activity=activity;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = objects;
	}

	@Override
	public int getCount() {
		// With 20 items and a totalCount of 50 this gives 21 rows, the last being the more row;
		// with 50 of 50 it gives 50.
		if( items.size() < activity.totalCount)
				return items.size() + 1;
		else
			return items.size();
	}

	@Override
	public Object getItem(int position) {
		// At position items.size(), the more row, no item backs it and get throws
		// IndexOutOfBoundsException.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// The more row sits one past the last item, and returning early here keeps items.get from
		// going out of range.
		if (position == items.size() && items.size() < activity.totalCount) {
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.bookmark_item_more, parent, false);
			((TextView) ll.findViewById(R.id.more))
					.setText(R.string.more_content);
			ll.setTag("more");
			return ll;
		}

		BlockItemInfo bookmark = (BlockItemInfo) items.get(position);
		ItemViewHolder2 holder = new ItemViewHolder2(this);
		// convertView is ignored, so every call inflates a new row.
		view = inflater.inflate(R.layout.text_list_item2, parent, false);
		holder.textView = (TextView) view
				.findViewById(R.id.text_list_item);
		view.setTag(holder);
		bindText(view, bookmark);
		view.setFocusable(false);
		view.setOnClickListener(new OpenAbstractClickListener(this, position));
		return view;
	}

	protected void bindText(View convertView, BlockItemInfo bookmark) {
		// The holder must already be set as the view's tag, as getView does just before this call.
		ItemViewHolder2 holder = (ItemViewHolder2) convertView.getTag();
		holder.textView.setText(bookmark.title);
	}
}
