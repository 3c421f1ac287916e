/*
 * Adapts a list of address entries for a list view, one row per entry showing name, full address
 * and phone. getView inflates a fresh row for each position and stores the found child views in an
 * ItemHolder as the row's tag. bindView then reads that tag back to fill in the text, so it relies
 * on getView having set the tag first. The host supplies the localized prefix strings for the
 * address and phone lines.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class AddressListAdapter extends BaseAdapter {
	final AddressManagement host;
	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * Raw list: getView casts each element to AddressItem, so an element of any other type fails
	 * with a ClassCastException.
	 */
	protected ArrayList items;

	public AddressListAdapter(AddressManagement addressManagement, Context context, ArrayList items) {
		super();
		this.host = addressManagement;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		
		// The row id is simply the position.
		return position;
	}


	protected void bindView(View view, AddressItem item, int position) {
	
		// The holder was attached by getView just before this call.
		ItemHolder holder = (ItemHolder)view.getTag();
		
		// Missing values are shown as empty text
		String name = item.name != null ? item.name : "";
		String province = item.provinceName != null ? item.provinceName : "";
		String city = item.cityName != null ? item.cityName : "";
		String county = item.areaName != null ? item.areaName : "";
		String address = item.address != null ? item.address : "";
		String phone = item.phone != null ? item.phone : "";
		holder.nameView.setText(name);
		// The address line is the prefix followed by province, city, county and street, joined
		// with no separator, so any missing part simply drops out.
		holder.priceView.setText(
			host.getString(R.string.address_management_add_pre) 
			+ province + city + county + address);
		holder.countView.setText(host.getString(R.string.recipient_info_phone)
			+ phone);
		// Only the first row shows the default-address marker; other rows keep whatever visibility
		// the layout gives it.
		if(0 == position){
		    holder.coverView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AddressItem item = (AddressItem) items.get(position);
		ItemHolder mHolder=new ItemHolder(this);
		// convertView is not reused; every call inflates a new row.
		convertView = inflater .inflate(R.layout.address_management_item, parent, false);
		
		mHolder.nameView=(TextView)convertView.findViewById(R.id.address_management_name_item);
		mHolder.priceView=(TextView)convertView.findViewById(R.id.address_management_address_item);
		mHolder.countView=(TextView)convertView.findViewById(R.id.address_management_phone_item);
		mHolder.coverView=(ImageView)convertView.findViewById(R.id.default_address_sign);

		convertView.setTag(mHolder);
		bindView(convertView, item, position);
		
		return convertView;
	}
	

}
