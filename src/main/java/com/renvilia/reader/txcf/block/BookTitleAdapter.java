/*
 * Adapts a list of BlockItemInfo objects to single TextView cells that show each item's title,
 * reusing recycled cells. ClassicGridBlock's grid reads items back from this adapter when a cell
 * is tapped.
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

public class BookTitleAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;

	public BookTitleAdapter(Context context, ArrayList itemList) {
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
		// Every element must be a BlockItemInfo, or this cast throws a ClassCastException.
		BlockItemInfo item = (BlockItemInfo)items.get(position);
		
		// Only a fresh cell is inflated; a recycled one is treated as the same TextView layout.
		if (view == null) {
			tv = (TextView)inflater.inflate(R.layout.book_classic_item, null);
		} else {
			tv = (TextView)view;
		}
		
		tv.setText(item.title); 
		return tv;
	}

}
