/*
 * On each click, hands the reader's onLoginCallback to LoginManager.loginOrExecute with the
 * reader's context.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class ReaderOpenLinkClickListener implements View.OnClickListener{

	final ComicReader reader;
	ReaderOpenLinkClickListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(reader.context, reader.onLoginCallback);
	}

}
