/*
 * Shows a list of BlockItemInfo as single TextView rows holding each item's name, each row
 * GridBlock.textHeight tall.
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

public class AuthorListAdapter extends BaseAdapter {
	private ArrayList items = null;
	private LayoutInflater inflater = null;

	public AuthorListAdapter(Context context, ArrayList items) {
		super();
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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

	/**
	 * Reuses convertView as a TextView when one is given, and otherwise inflates
	 * book_classic_item_author with no parent. Height and text are set on every call, so a
	 * recycled view never keeps old values. Items must be BlockItemInfo or the cast throws.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlockItemInfo info = (BlockItemInfo) items.get(position);
		TextView view;
		if (convertView == null) {
			view = (TextView) inflater.inflate(R.layout.book_classic_item_author, null);
		} else {
			view = (TextView) convertView;
		}
		view.setHeight(GridBlock.textHeight);
		view.setText(info.name);
		return view;
	}
}
