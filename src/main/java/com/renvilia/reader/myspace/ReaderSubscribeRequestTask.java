/*
 * After login, shows the progress dialog and sends an uncached request with code 45, built from
 * the content id by identity5. The reply goes to the COMIC_READER screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderSubscribeRequestTask extends LoginCallback{

	final ComicReader reader;
	ReaderSubscribeRequestTask(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void execute() {
			reader.showProgressDialog();
			String suburl = ApiRequestBuilder.getInstance().identity5(reader.contentId);
			CM_Utility.sendRequestNoCache(45, suburl, ScreenType.COMIC_READER);
	}

}
