/*
 * Builds subject rows for a RankListBlock3, each with a catalog button handled by
 * SubjectButtonClickListener and a title line. A tap on the row itself goes to
 * SubjectItemClickListener. Each getView call inflates a new row and ignores convertView, so no
 * view is reused.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class SubjectAdapter extends BaseAdapter {

	protected ArrayList items;

	protected Context context;

	protected LayoutInflater inflater;

	final RankListBlock3 owner;

	public SubjectAdapter(RankListBlock3 block, Context c, ArrayList items) {
		owner = block;
		context = c;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.items = items;
	}

	protected void bindView(View v, BlockItemInfo i) {

		// Expects the ButtonTextHolder that getView stored in the tag just before the call.
		ButtonTextHolder holder = (ButtonTextHolder) v.getTag();
		String label = i.title;
		if (label == null) {
			label = "";
		} else if (label.length() > 4) {
			// Titles longer than four characters are cut to the first four, so "ABCDEFG" becomes
			// "ABCD"; a null title shows as empty.
			label = label.substring(0, 4);
		}
		holder.button.setText(label);
		holder.button.setOnClickListener(new SubjectButtonClickListener(this, i));

		
		String titleText = i.name;
		titleText = titleText == null ? "" : titleText;
		holder.titleView.setText(titleText);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		return items.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final BlockItemInfo i = (BlockItemInfo) items.get(position);
		ButtonTextHolder holder = new ButtonTextHolder(this);

			View v = inflater.inflate(R.layout.subject_paymonth_block_item, parent,
					false);
			holder.button = (Button)v.findViewById(R.id.catalog_button);
			holder.button.setFocusable(false);
			holder.titleView = (TextView)v.findViewById(R.id.catalog_book_text);
			
			v.setTag(holder);
			bindView(v, i);
			// The position is fixed into the listener and the item is read from items at tap time,
			// so changes to the list afterwards change which entry opens.
			v.setOnClickListener(new SubjectItemClickListener(this, position));
			return v;
	}
}
