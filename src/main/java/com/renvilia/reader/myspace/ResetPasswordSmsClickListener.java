/*
 * Click listener that opens an SMS composer addressed to the number in the smsto URI, then
 * finishes the reset password screen.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ResetPasswordSmsClickListener implements View.OnClickListener {

	final WLanResetPassword activity;

	ResetPasswordSmsClickListener(WLanResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("smsto:106580808");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		activity.startActivity(it);
		activity.finish();
	}
}
