/*
 * Handles a tap on a pay-month catalog button by opening the monthly detail screen for catalog
 * kinds 3, 4, 5, 7 and 8; other kinds do nothing. The item's catalog id and title are sent with
 * the owning block's page id, block id and catalog id.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BoutiqueMonthDetail_New;

class PayMonthClickListener implements View.OnClickListener{
	final PayMonthAdapter adapter; 
	final BlockItemInfo item;
	PayMonthClickListener(PayMonthAdapter adapter,BlockItemInfo item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		String saleType = item.catalogKind;
		String catalogId = item.catalogId;
		// A null or empty kind skips the switch, but non-numeric text makes parseInt throw
		// NumberFormatException out of onClick.
		if(saleType != null && saleType.length() > 0)
		switch(Integer.parseInt(saleType))
		{
		case 7:
		case 5:
		case 8:
		case 4:
		case 3:
			Intent i = new Intent(adapter.context, BoutiqueMonthDetail_New.class);
			i.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", catalogId);
			i.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", item.title);
			i.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", adapter.owner.subtitle);
			i.putExtra("CHANGE_TITLE", false);
			i.putExtra("PAGE_ID_TAG", adapter.owner.pageId);
			i.putExtra("BLOCK_ID_TAG", adapter.owner.subtitle);
			i.putExtra("CATALOGID", adapter.owner.catalogId);
			adapter.context.startActivity(i);
			break;
		default:
			break;
		}
	}

}
