/*
 * A dialog button handler for MySubscriptionView whose click does nothing beyond what the dialog
 * itself does.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class EmptyDialogClickListener5 implements DialogInterface.OnClickListener{
	final MySubscriptionView activity;

	EmptyDialogClickListener5(MySubscriptionView activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}

}
