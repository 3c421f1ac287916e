/*
 * Button click handler that calls submit on the NonMobileUserRetrievePassword screen it was built
 * with.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class RetrievePasswordClickListener implements  View.OnClickListener {
	final NonMobileUserRetrievePassword activity;

	RetrievePasswordClickListener(NonMobileUserRetrievePassword a) {
		this.activity = a;
	}

	public void onClick(View v) {
		activity.submit();
	}
}
