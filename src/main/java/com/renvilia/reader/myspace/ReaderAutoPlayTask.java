/*
 * After login, marks the reader as uninitialized and rereads its intent data. In online mode it
 * then requests the chapter's part content with code 144 for the COMIC_READER screen and records
 * the request; in offline mode it only hides the loading bar. If login is cancelled, the reader
 * exits, but only while a ComicReader instance is registered.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderAutoPlayTask extends LoginCallback{

	final ComicReader reader;
	ReaderAutoPlayTask(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void execute() {
		NLog.debug("test_mag", "mTurnUserAgent");
		reader.hasInitialized = false;
		reader.readIntentData();
		// In online mode blockId must be a decimal integer string, or Integer.parseInt throws
		// before any request is sent.
		if(ComicReader.isOnLine){
			// 发请求
			String subUrl = ApiRequestBuilder.getInstance().buildPartContentXml("", reader.contentId, reader.chapterId,
					String.valueOf(reader.chapterNum), null,reader.pageId,Integer.parseInt(reader.blockId));
			CM_Utility.sendRequest(144,
					subUrl, ScreenType.COMIC_READER);
			reader.recordRequest();						
		} else {
			if ((reader.loadingBar != null)) {
				reader.loadingBar.hide();
			}
		}
	}
	@Override
	public void onCancel() {
		//如果用户登录操作被取消,则退出阅读界面
		if (ComicReader.getInstance() != null) {
			reader.exitReader();
		}
	}

}
