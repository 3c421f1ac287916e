/*
 * Answers taps on the add-to-cart button of a book with no seller prices by showing a short toast
 * with the server_response_20079 string.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

class OutOfStockClickListener implements View.OnClickListener {
	final PhysicalBookAbstract2 page;

	OutOfStockClickListener(PhysicalBookAbstract2 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(
				page.context,
				page.context
						.getString(R.string.server_response_20079),
				Toast.LENGTH_SHORT).show();
	}
}
