/*
 * Feeds LogisticsEntry items to a ListView, one row per entry. goodsText shows the entry's time
 * stamp and priceText shows its status description. Rows are recycled through a
 * LogisticsItemHolder kept in each view's tag, and the owning block supplies the context used for
 * the error colour.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.txcf.model.LogisticsEntry;

import java.util.ArrayList;

final class LogisticsListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	
	final LogisticsListBlock block;

	/**
	 * Elements must be LogisticsEntry objects, because getView casts each one.
	 */
	private ArrayList goods;
	
	public LogisticsListAdapter(LogisticsListBlock block,Context context,ArrayList logistics) {
		this.block = block;  
		this.context = context;
		this.inflater = (LayoutInflater) this.context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.goods = logistics;
		Logger.logInfo("LogisticsList", "ListWithOneIconTextBlockAdapter");
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int index) {
		return goods.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an entry's id changes whenever earlier entries are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		LogisticsItemHolder itemHolder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is built once and stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.confirm_delivery_listview_item,
			null);
			itemHolder = new LogisticsItemHolder(this);

			itemHolder.goodsText = (TextView) convertView
			.findViewById(R.id.comfirm_delivery_listview_item_good);
			itemHolder.priceText = (TextView) convertView
			.findViewById(R.id.comfirm_delivery_listview_item_price);
			
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (LogisticsItemHolder) convertView.getTag();
		}
		// Any NullPointerException while the row is being filled, for example from a null entry or
		// a missing view, is caught and ignored, and the row is returned as it stands.
		try{
			String time = ((LogisticsEntry) goods.get(pos)).getTimeStamp();
			itemHolder.goodsText.setText(time);
			Logger.logInfo("LogisticsList", "getView time=="+time);
			String statut = ((LogisticsEntry) goods.get(pos)).getStatusDesc();
			// A missing status shows the order_logistics_error text in the gray colour instead.
			if(statut==null){
				itemHolder.priceText.setText(R.string.order_logistics_error);
				itemHolder.priceText.setTextColor(block.context.getResources().getColor(R.color.gray));
			}else{
				itemHolder.priceText.setText(statut);
			}
			Logger.logInfo("LogisticsList", "getView Staut=="+statut);
		}catch (NullPointerException e) {
			// silent
		}
		return convertView;
	}
}
