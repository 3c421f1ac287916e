/*
 * Adapts a list of BookAbstractItem objects to single TextView cells that show each item's
 * content, reusing a recycled cell when one is passed in. Positions also serve as item IDs.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.bookabstract.BookAbstractItem;

import java.util.ArrayList;

public class BookRecommendAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;

	public BookRecommendAdapter(Context context, ArrayList itemList) {
		items = itemList;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView tv;
		// Every element must be a BookAbstractItem, or this cast throws.
		BookAbstractItem item = (BookAbstractItem) items.get(position);
		
		// A non-null view is a cell this adapter inflated earlier, so it is cast back to a
		// TextView instead of being inflated again.
		if (view == null) {
			tv = (TextView)inflater.inflate(R.layout.book_classic_item, null);
		} else {
			tv = (TextView)view;
		}
		
		tv.setText(item.content); 
		return tv;
	}

}
