/*
 * Shows each BlockItemInfo's name as one text row whose height is GridBlock2.textHeight.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class AuthorAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;

	public AuthorAdapter(Context context, ArrayList items) {
		this.items = items;
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items must be BlockItemInfo, or the cast fails.
		BlockItemInfo item = (BlockItemInfo) this.items.get(position);

		if (convertView == null) {
			// A recycled row is reused as it is and only gets a new height and text, so the
			// layout's root must be a TextView.
			convertView = (TextView) this.inflater.inflate(R.layout.book_classic_item_author, null);
		}

		((TextView) convertView).setHeight(GridBlock2.textHeight);
		((TextView) convertView).setText(item.name);

		return convertView;
	}

}
