/*
 * Adapts a list of BlockItemInfo to rank_block_item rows, each showing a 1-based rank number
 * joined to the title in the label view and the description in the data view.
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

final class RankListAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;

	public RankListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.inflater = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.items = items;
	}

	protected void bindItem(View itemView, BlockItemInfo block, int position) {
		final RankViewHolder holder = ((RankViewHolder) itemView.getTag());
		// Ranks are 1-based and have no space after the dot: position 0 with title "Alpha" shows
		// "1.Alpha".
		int j = position + 1;
		String s = j + ".";
		s = s + block.title;
		holder.rankLabel.setText(s);
		holder.rankData.setText(block.description);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		final BlockItemInfo block = ((BlockItemInfo) items.get(i));
		// Every call inflates a new row and ignores the recycled view, so no state carries over
		// between rows.
		final RankViewHolder holder = new RankViewHolder();
		view = inflater.inflate(R.layout.rank_block_item, viewgroup, false);

		holder.rankLabel = ((TextView) view
				.findViewById(R.id.rank_block_item_label));
		holder.rankData = ((TextView) view
				.findViewById(R.id.rank_block_item_data));

		view.setTag(holder);
		bindItem(view, block, i);
		return view;
	}
}
