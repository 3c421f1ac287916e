/*
 * Binds BlockItemInfo items to numbered rank_block_item rows for a RankListBlock2. It caches the
 * label and data views in a BookTextViewHolder and attaches to each row a
 * BookAbstractClickListener built from this adapter and the row index.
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

final class RankNumberedAdapter extends BaseAdapter {

	final RankListBlock2 listBlock;

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;

	public RankNumberedAdapter(RankListBlock2 listBlock,
			Context context, ArrayList items) {

		this.listBlock = listBlock;
		this.context = context;
		this.inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.items = items;
	}

	protected void bindItem(View view, BlockItemInfo block, int i) {
		BookTextViewHolder holder = (BookTextViewHolder) view.getTag();
		// String concatenation runs left to right, so i + 1 is added as numbers first: i = 2 with
		// title "Beta" gives "3.Beta".
		String s = i + 1 + ".";
		s = s + block.title;
		holder.labelView.setText(s);
		holder.dataView.setText(block.description);
	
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
		final BlockItemInfo block = (BlockItemInfo) items.get(i);
		final BookTextViewHolder holder = new BookTextViewHolder(this);
		// A new row is inflated on every call and the recycled view is ignored, so each row gets
		// its own holder and click listener.
		final View layout = inflater.inflate(
				R.layout.rank_block_item, viewgroup, false);
		holder.labelView = ((TextView) layout.findViewById(R.id.rank_block_item_label));
		holder.dataView = ((TextView) layout.findViewById(
				R.id.rank_block_item_data));
		layout.setTag(holder);
		bindItem(layout, block, i);
		layout.setBackgroundResource(R.drawable.list_item_bg);
		layout.setOnClickListener(new BookAbstractClickListener(this,
				i));
		return layout;
	}

}
