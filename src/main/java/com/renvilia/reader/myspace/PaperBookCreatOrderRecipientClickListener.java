/*
 * Opens RecipientInfo for a result with request code 0. It passes the order's addressId,
 * contentId, type, cpId and server order id, plus moduserflag "true"; the reply arrives through
 * the owner's onActivityResult.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class PaperBookCreatOrderRecipientClickListener implements View.OnClickListener{

	final PaperBookCreatOrder owner;
	
	PaperBookCreatOrderRecipientClickListener(final PaperBookCreatOrder aOrder ) {
		owner = aOrder;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.mContext, RecipientInfo.class);
		intent.putExtra("addressId", owner.addressId);
		intent.putExtra("contentId", owner.contentId);
		intent.putExtra("type", owner.orderType);
		intent.putExtra("cpId", owner.cpId);
		intent.putExtra("moduserflag", "true");
		intent.putExtra("orderId", owner.serverOrderId);
		owner.startActivityForResult(intent, 0);
	}

}
