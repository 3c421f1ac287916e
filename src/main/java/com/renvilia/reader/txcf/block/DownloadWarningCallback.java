/*
 * Runs after the login step of a download tap: when the owner's hasFewItems returns false it shows
 * the download_warning toast; otherwise it calls downloadBook.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.login.LoginCallback;

class DownloadWarningCallback extends LoginCallback {

	DownloadWarningCallback(BookAbstractBlock2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void execute() {
		if (!owner.hasFewItems()) {
			Toast.makeText(owner.blockContext, owner.blockContext.getString(R.string.download_warning),
						Toast.LENGTH_SHORT).show();
		} else {
			owner.downloadBook();
		}
	}
	
	final BookAbstractBlock2 owner;

}
