/*
 * Builds pay-month rows for a RankListBlock3, each with a catalog button and a book text line
 * taken from a BlockItemInfo. getView reuses a recycled view when it gets one, finds its child
 * views again and stores the holder in the tag. It then calls bindView, which reads the holder
 * back from that tag.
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

final class PayMonthAdapter extends BaseAdapter {

	protected ArrayList items;

	protected Context context;

	protected LayoutInflater inflater;

	final RankListBlock3 owner;

	public PayMonthAdapter(RankListBlock3 block, Context c, ArrayList items) {
		owner = block;
		context = c;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.items = items;
	}

	/**
	 * Needs the view's tag to be a PayMonthViewHolder with both fields set, which getView arranges
	 * just before the call.
	 */
	protected void bindView(View v, BlockItemInfo i) {

		PayMonthViewHolder holder = (PayMonthViewHolder) v.getTag();
		String label = i.title;
		if (label == null) {
			label = "";
		} else if (label.length() > 4) {
			label = label.substring(0, 4);
		}
		holder.catalogButton.setText(label);
		// A new listener is attached on every bind, so a recycled button always acts on the item
		// it currently shows.
		holder.catalogButton.setOnClickListener(new PayMonthClickListener(this, i));

		
		// The book text comes from the name field; null shows as empty.
		String bookText = i.name;
		bookText = bookText == null ? "" : bookText;
		holder.bookText.setText(bookText);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		

		View v = convertView;
		PayMonthViewHolder holder = null;
		if (convertView == null) {
			holder = new PayMonthViewHolder(this);

			v = inflater.inflate(R.layout.subject_paymonth_block_item, parent,
					false);
		} else {

			holder = (PayMonthViewHolder) v.getTag();
		}
		final BlockItemInfo i = (BlockItemInfo) items.get(position);

		// Child views are looked up on every call, recycled rows included, so the holder is
		// current before binding.
		holder.catalogButton = (Button)v.findViewById(R.id.catalog_button);
		holder.catalogButton.setFocusable(false);
		holder.bookText = (TextView)v.findViewById(R.id.catalog_book_text);
		
		v.setTag(holder);
		bindView(v, i);

		return v;
	}
}
