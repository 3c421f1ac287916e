/*
 * On click, opens the LogisticsInfo screen for the current order, passing orderId under the
 * ORDERID extra.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class OrderInfoLogisticsClickListener implements View.OnClickListener {
	 final OrderInfo mSelf;

	OrderInfoLogisticsClickListener(OrderInfo self){
			mSelf = self;
		}

	 @Override
	 public void onClick(View v) {
		  // The click is ignored while orderIdView is still null, so no screen starts.
		  if (mSelf.orderIdView != null) {
	          Intent intent = new Intent(mSelf.mContext, LogisticsInfo.class);
	          intent.putExtra("ORDERID", mSelf.orderId);
	          mSelf.startActivity(intent);
		 }
	 }
}
