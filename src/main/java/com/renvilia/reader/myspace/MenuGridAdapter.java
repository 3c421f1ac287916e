/*
 * The items are the cell views themselves, and getView returns them as they are. convertView is
 * never reused, so a position always yields the same view object, and the row id is the position.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Grid adapter of MenuPopupView: each cell is one of the menu item views the popup built.
 */
class MenuGridAdapter extends BaseAdapter {
	final Context context;
	final ArrayList items;

	MenuGridAdapter(Context context, ArrayList items) {
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast means every element of items must be a View; any other element fails here with
		// a ClassCastException.
		return (View) items.get(position);
	}
}
