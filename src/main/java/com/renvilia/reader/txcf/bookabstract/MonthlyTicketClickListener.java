/*
 * On click, starts BoutiqueMonthDetail_New for a result with request code 6, passing the
 * magazine_pay_month label, the owner's block id, and its orderStatus under both the catalog-id
 * key and CATALOGID.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BoutiqueMonthDetail_New;
import com.renvilia.reader.myspace.R;

class MonthlyTicketClickListener implements View.OnClickListener {

	final BookAbstractView owner;
	
	MonthlyTicketClickListener(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}

	@Override
	public void onClick(View v) {

		// The cast below needs activityContext to be an Activity, since startActivityForResult is
		// not a Context method.
		Intent intent = new Intent(owner.activityContext, BoutiqueMonthDetail_New.class);
		intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", owner.activityContext.getString(R.string.magazine_pay_month));
		intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", owner.orderStatus);
		intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", owner.blockId);
		intent.putExtra("CATALOGID", owner.orderStatus);
		((Activity) owner.activityContext).startActivityForResult(intent, 6);
	}
	
}
