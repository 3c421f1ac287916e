package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * 书香传世块中作者列表数据
 * 
 */
public class BookClassicAuthorAdapter extends BaseAdapter {

	/**
	 * Supplies the inflater used in getView.
	 */
	final GridBlockMoreView owner;

	public BookClassicAuthorAdapter(GridBlockMoreView gridBlockMoreView,Context context,
			ArrayList items) {
		owner = gridBlockMoreView;
		this.items = items;
	}

	private ArrayList items;

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items must be BlockItemInfo. A recycled view is reused directly as a TextView, so the
		// book_classic_item_author root must be a TextView.
		BlockItemInfo item = (BlockItemInfo) items.get(position);

		// hold view
		TextView textView = null;

		// 如果视图没被创建过
		if (convertView == null) {
			// 设置并装入textView
			textView = (TextView) owner.inflater.inflate(
					R.layout.book_classic_item_author, null);
		} else
			textView = (TextView) convertView;
		
		// 设置名字内容
		String text = item.name;
		textView.setText(text);
		return textView;
	}
}
