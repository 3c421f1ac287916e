/*
 * After login, shows the reader's progress dialog and sends an uncached request with code 62,
 * built from the content id and "1". The reply goes to the COMIC_READER screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderBookmarkRequestTask extends LoginCallback{

	final ComicReader reader;
	ReaderBookmarkRequestTask(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void execute() {
			reader.showProgressDialog();
			// 发送添加书签的请求
			String subUrl = ApiRequestBuilder.getInstance().joinParts2(reader.contentId, "1");
			CM_Utility.sendRequestNoCache(62, subUrl, ScreenType.COMIC_READER);
	}

}
