/*
 * Handles a buy tap in the price list. The button's tag is its row position, set by
 * PriceListAdapter. The chosen seller's id and name are stored on the page, then the page's order
 * task goes to LoginManager.loginOrExecute.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;
import android.widget.Button;

import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.CpPrice;

class BuyButtonClickListener implements View.OnClickListener {
	final PriceListBlock page;

	BuyButtonClickListener(PriceListBlock page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		Button temp = (Button) v;
		int position = (Integer) temp.getTag();
		page.selectedId = ((CpPrice) page.priceItems.get(position)).getCpId();
		page.selectedName = ((CpPrice) page.priceItems.get(position)).getCpName();
		// selectedId must be set before this call, because CreateOrderTask builds its request from
		// it.
		LoginManager.loginOrExecute(page.context, page.orderTask);
	}
}
