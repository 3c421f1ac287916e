/*
 * Turns a tap on a row of the owner's address list into a launch of the paper-book order screen.
 * The intent carries every field of the tapped address plus the owner's request type, content, cp
 * and order identifiers as extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AddressItemClickListener implements AdapterView.OnItemClickListener 
{
	final AddressManagement owner;
	
	AddressItemClickListener(final AddressManagement owner)
	{
		this.owner=owner;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{	
		AddressItem addressItem = (AddressItem) owner.addresses.get(position);
		Intent intent = new Intent(owner, PaperBookCreatOrder.class);
		intent.putExtra("addressId", addressItem.addressId);
		intent.putExtra("name", addressItem.name);
		intent.putExtra("phone", addressItem.phone);
		intent.putExtra("provinceId", addressItem.provinceId);
		intent.putExtra("cityId", addressItem.cityId);
		intent.putExtra("areaId", addressItem.areaId);
		intent.putExtra("address", addressItem.address);
		intent.putExtra("zipCode", addressItem.zipCode);
		intent.putExtra("type", owner.requestType);
		intent.putExtra("contentId", owner.contentId);
		intent.putExtra("cpId", owner.cpId);
		intent.putExtra("orderId", owner.orderId);
		// The first row is reported as the default address: position 0 sends "true", and any other
		// row sends "false".
		if(position == 0){
			intent.putExtra("defaultUserFlag", "true");
		}else{
			intent.putExtra("defaultUserFlag", "false");
		}
		owner.startActivity(intent);
	}
}
