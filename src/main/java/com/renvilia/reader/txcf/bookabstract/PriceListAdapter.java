/*
 * Adapts a list of CpPrice seller entries for the price list, one row per entry: seller name, a
 * summary line with price and discount, and a buy button. Every button shares the page's
 * buyClickListener and carries its row position as its tag. BuyButtonClickListener uses that
 * position to look up the seller in the page's priceItems.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.CpPrice;

import java.text.DecimalFormat;
import java.util.ArrayList;

final class PriceListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	final PriceListBlock page;

	public PriceListAdapter(PriceListBlock page, Context context,
			ArrayList items) {
		super();
		this.page = page;
		this.context = context;
		inflater = (LayoutInflater) (this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.items = items;
	}

	/**
	 * Raw list whose elements are cast to CpPrice. PriceListBlock passes its own priceItems here,
	 * so row positions match that list.
	 */
	private ArrayList items;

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

	// 单个元素的ListViewAdapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		AbstractViewHolder viewHolder = null;
		// A recycled row is reused, but its views are looked up again and a new holder replaces
		// its tag on every call.
		if (convertView == null) {
			view = inflater.inflate(
					R.layout.list_one_icon_text3, null);
		} else {
			view = convertView;
			viewHolder = (AbstractViewHolder) view.getTag();
		}
		viewHolder = new AbstractViewHolder(this);
		viewHolder.titleView = (TextView) view.findViewById(R.id.price_text);
		viewHolder.summaryView = (TextView) view
				.findViewById(R.id.discount_text);
		viewHolder.actionButton = (Button) view
				.findViewById(R.id.purchase_button);
		view.setTag(viewHolder);
		String cpName = null, bookPrice = null, discontent = null;
		try {

			cpName = ((CpPrice) items.get(position)).getCpName();
			bookPrice = ((CpPrice) items.get(position)).getBookPrice();
			discontent = ((CpPrice) items.get(position)).getCpDiscount();

			// Blank prices show 0.00; otherwise the parse result is divided by 100, e.g. 3000
			// becomes 30.00.
			double paperprice = 0.00;
			if (bookPrice == null || bookPrice.trim().length() == 0) {
				paperprice = 0.00;
			} else {
				paperprice = PriceFormatter.parse(bookPrice,
						0.00) / 100;
			}

			DecimalFormat myformat = new DecimalFormat("##0.00");

			viewHolder.titleView.setText(cpName);

			// The summary is five spaces, the price, the cost postfix, fix2, the discount string
			// and fix3; a null discount prints as null.
			viewHolder.summaryView.setText("     "
					+ myformat.format(paperprice)
					+ context.getString(R.string.bookabstract_cost_postfix1)
					+ context.getString(R.string.bookabstract_purchase_fix2)
					+ discontent
					+ context
							.getString(R.string.bookabstract_purchase_fix3));

			viewHolder.actionButton.setText(context
					.getString(R.string.bookabstract_once_purchase));
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.actionButton
				.setOnClickListener(page.buyClickListener);
		// The tag must be the position within priceItems, because BuyButtonClickListener casts it
		// back to Integer to index that list.
		viewHolder.actionButton.setTag(position);
		viewHolder.actionButton
				.setTextColor(android.graphics.Color.BLACK);
		// A new TouchConsumer is attached on every getView call.
		view.setOnTouchListener(new TouchConsumer(this));
		return view;
	}
}
