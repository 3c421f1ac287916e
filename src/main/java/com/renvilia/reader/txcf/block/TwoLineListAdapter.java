/*
 * Shows the parallel names and subtitles lists as two-line rows, with a background chosen by the
 * owner's useListBackground flag. One blank extra row is counted when there are at least 20 names
 * and fewer than the owner's maxCount. Rows keep a TwoLineViewHolder as their tag, and a recycled
 * view tagged with the string "more" is replaced by a fresh row rather than cast.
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

final class TwoLineListAdapter extends BaseAdapter {

    final AbstractListBlock owner;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList names;
	/**
	 * Indexed by the same positions as names, so it must be at least as long.
	 */
	private ArrayList subtitles;

	public TwoLineListAdapter(AbstractListBlock outer, Context context,
			ArrayList names, ArrayList subtitles) {
        this.owner = outer;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.names = names;
		this.subtitles = subtitles;
	}

	@Override
	public int getCount() {

		// With maxCount 50 and 20 names the count is 21, and position 20 then takes the blank
		// branch below.
		if (names.size() < owner.maxCount && names.size() >= 20) {
			return names.size() + 1;
		}
		return names.size();
	}

	@Override
	public Object getItem(int i) {
		return names.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TwoLineViewHolder holder;

		if (convertView == null) {
			holder = new TwoLineViewHolder(this);
			convertView = inflater.inflate(R.layout.text_list_item3, parent,
					false);
		} else {
			if (convertView.getTag() instanceof String) {
				if (((String) convertView.getTag()).equals("more")) {
					holder = new TwoLineViewHolder(this);
					convertView = inflater.inflate(R.layout.text_list_item3,
							parent, false);
				} else {
					holder = (TwoLineViewHolder) convertView
							.getTag();
				}
			} else {
				holder = (TwoLineViewHolder) convertView
						.getTag();
			}
		}

		// Looked up on every bind, not only when the view is inflated.
		holder.label = (TextView) convertView
				.findViewById(R.id.text_list_item);
		holder.bookCount = (TextView) convertView
				.findViewById(R.id.text_list_item1);
		convertView.setTag(holder);

		// Positions past the names, such as the extra row, get empty text.
		if (position < names.size()) {
			holder.label.setText((CharSequence) names.get(position));
			holder.bookCount.setText((CharSequence) subtitles.get(position));
		} else {
			holder.label.setText("");
			holder.bookCount.setText("");
		}

		if (owner.useListBackground) {
			convertView.setBackgroundResource(R.drawable.list);
		} else {
			convertView.setBackgroundResource(R.drawable.list_item_bg);
		}
		return convertView;
	}

}
