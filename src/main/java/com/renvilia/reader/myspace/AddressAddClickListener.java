/*
 * Opens RecipientInfo in "add" mode with the owning AddressManagement's cpId, but only when
 * checkNetworkError returns false; otherwise the click does nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class AddressAddClickListener implements View.OnClickListener {

	final AddressManagement management;

	AddressAddClickListener(AddressManagement management) {
		this.management = management;
	}

	@Override
	public void onClick(View v) {
		if (!management.checkNetworkError()) {
			Intent i = new Intent(management, RecipientInfo.class);
			i.putExtra("flag", "add");
			i.putExtra("cpId", management.cpId);
			management.startActivity(i);
		}
	}
}
