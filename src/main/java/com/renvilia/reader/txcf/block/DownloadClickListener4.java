/*
 * Click handler for the download button that passes the block's context and download callback to
 * LoginManager.loginOrExecute.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class DownloadClickListener4 implements View.OnClickListener {
	final FascicleBlock owner;

	DownloadClickListener4(FascicleBlock block) {
		owner =block;
	}

	public void onClick(View view) {
		LoginManager.loginOrExecute(owner.context, owner.downloadCallback);
	}
}
