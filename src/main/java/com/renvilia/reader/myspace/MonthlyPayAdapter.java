/*
 * Supplies subscription rows to the list. getView inflates or reuses a row, looks its views up
 * into the holder, attaches an unsubscribe listener bound to that position, and then bindItem
 * fills the text and chooses between the unsubscribe button and the prepay note. items is the same
 * list object MonthlyPayView fills, so its changes appear after notifyDataSetChanged or
 * setAdapter.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

public class MonthlyPayAdapter extends BaseAdapter {
	final MonthlyPayView owner;
	protected Context context;
	protected ArrayList items;
	protected LayoutInflater inflater;

	public MonthlyPayAdapter(MonthlyPayView view, Context context,
			ArrayList items) {
		super();
		owner = view;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * Reads the holder from the row's tag, so getView must set the tag before calling this. A null
	 * name or describe leaves whatever text the recycled row already showed.
	 */
	protected void bindItem(View v, BlockItemInfo block) {
		ItemViewHolder3 holder = (ItemViewHolder3) v.getTag();
		if (block != null) {
			if (block.name != null) {
				holder.nameView.setText(block.name);
			}
			if (block.describe != null) {
				holder.describeView.setText(block.describe);
			}
		}
		// Rows with a prepay description hide the button and show the note with a leading comma.
		// Every other row shows the button and hides the note.
		if (block != null && block.prepayDescription != null) {
			holder.unsubscribeButton.setVisibility(View.GONE);
			holder.prepayView.setVisibility(View.VISIBLE);
			holder.prepayView.setText(","+block.prepayDescription);
			return;
		}
		holder.unsubscribeButton.setVisibility(View.VISIBLE);
		holder.prepayView.setVisibility(View.GONE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder3 holder;
		if (convertView == null) {
			holder = new ItemViewHolder3(this);
			convertView = this.inflater.inflate(
					R.layout.bookstore_monthly_pay_item, parent, false);
		} else {
			holder = (ItemViewHolder3) convertView.getTag();
		}
		BlockItemInfo blockInfo = (BlockItemInfo) items.get(position);
		holder.block = blockInfo;
		holder.container = (View) convertView.findViewById(R.id.LinearLayout01);
		holder.nameView = (TextView) holder.container
				.findViewById(R.id.monthly_pay_item_catalogName);
		holder.describeView = (TextView) holder.container
				.findViewById(R.id.monthly_pay_item_describ);
		holder.unsubscribeButton = (Button) convertView
				.findViewById(R.id.monthly_pay_item_unsubscrib_button);
		holder.prepayView = (TextView)convertView.findViewById(R.id.monthly_pay_item_prepay_description);
		// A new listener on each call captures the current position, so a recycled row acts on the
		// item it now shows.
		holder.unsubscribeButton
				.setOnClickListener(new UnsubscribeClickListener(this, position));

		convertView.setTag(holder);
		bindItem(convertView, blockInfo);

		// Keeping the row and its button unfocusable lets the ListView's item click still fire on
		// rows that contain a button.
		convertView.setFocusable(false);
		holder.unsubscribeButton.setFocusable(false);
		return convertView;
	}
}
